/*
 * Sends outgoing socket requests and spreads incoming responses inside the app. sendMsg finds the
 * event key mapped to the data's class in SocketConstants.dataRequestMap and wraps the data in a
 * SocketRequestDTO. It serializes the DTO to JSON with Gson and hands the string to the
 * application's WatchSocketHolder. sendLocalMsg feeds a response first to the state context and
 * then broadcasts it as an Intent whose action is the event name. Listeners subscribe by DTO class
 * through registerLocalBroadcastListener.
 */
package ru.pelnetor.hto.android.service;

import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;

import java.util.Map;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.dto.SocketRequestDTO;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;
import ru.pelnetor.hto.android.utils.L;

public class SocketManager {

    public static void sendMsg(Object data, String cb_name, boolean callback) {
        // Precondition: the data's class must be a value of the map; otherwise this throws before
        // anything is built or sent.
        if (!SocketConstants.dataRequestMap.values().contains(data.getClass())) {
            throw new RuntimeException("No dataRequestMap");
        }

        String action = "";
        // The loop does not break, so if several keys map to the same class, the last entry
        // iterated decides the event.
        for (Map.Entry<String, Class<?>> e : SocketConstants.dataRequestMap.entrySet()) {
            if (e.getValue().equals(data.getClass())) {
                action = e.getKey();
            }
        }

        SocketRequestDTO socketRequestDTO = new SocketRequestDTO();
        socketRequestDTO.event = action;
        socketRequestDTO.data = data;
        socketRequestDTO.cb_name = cb_name;
        socketRequestDTO.callback = callback;
        String mgs = new Gson().toJson(socketRequestDTO);

        // The JSON is only queued on the holder's handler; it reaches the socket only if a
        // WatchSocketTask has attached as listener by the time the message is handled.
        HTOApplication.getInstance().getWatchSocketHolder().sendMsg(mgs);
    }

    /**
     * The filter action comes from SocketConstants.getEventAction(dataClass), so the listener gets
     * only broadcasts whose action equals the one for that class.
     */
    public static <T extends SocketResponseBaseDTO> void registerLocalBroadcastListener(final Class<T> dataClass, EventListener<T> listener) {
        SocketBroadcastManager.getInstance(HTOApplication.getInstance())
                .registerReceiver(listener, new IntentFilter(SocketConstants.getEventAction(dataClass)));
    }

    public static void unregisterLocalBroadcastListener(EventListener<? extends SocketResponseBaseDTO> listener) {
        SocketBroadcastManager.getInstance(HTOApplication.getInstance()).unregisterReceiver(listener);
    }

    public static void sendLocalMsg(SocketResponseBaseDTO obj) {
        try {
            // getBroadcastData builds the payload from the JSON form of obj; its dataEvent becomes
            // the Intent action, and the whole payload travels in the extra under "EXTRA_KEY".
            final SocketBroadcastData broadcastData = SocketBroadcastData.getBroadcastData(new Gson().toJson(obj));
            Intent intent = new Intent(broadcastData.dataEvent);
            intent.putExtra("EXTRA_KEY", broadcastData);
            // The state context is updated before the broadcast is sent.
            HTOApplication.getInstance().getSocketStateContext().onEvent(broadcastData.getData());
            SocketBroadcastManager.getInstance(HTOApplication.getInstance()).sendBroadcast(intent);
            L.d("Action:" + broadcastData.dataEvent + " --> " + broadcastData.dataString);
        } catch (Exception e) {
            L.e(e);
        }
    }

}
