package ru.pelnetor.hto.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;

/**
 * In-process broadcast of socket events to EventListeners. sendBroadcast may be called from any
 * thread; delivery is posted to the main thread, where registering and unregistering also happen.
 * Each listener has one registration: a second registerReceiver replaces its filter. A listener
 * unregistered during a delivery does not get the event being delivered.
 */
public class SocketBroadcastManager {

    private static SocketBroadcastManager mInstance;

    private final Context mAppContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<EventListener<? extends SocketResponseBaseDTO>, IntentFilter> mReceivers =
            new LinkedHashMap<EventListener<? extends SocketResponseBaseDTO>, IntentFilter>();

    public static synchronized SocketBroadcastManager getInstance(Context context) {
        // A new application (as under Robolectric, one per test) starts with no receivers.
        if (mInstance == null || mInstance.mAppContext != context.getApplicationContext()) {
            mInstance = new SocketBroadcastManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private SocketBroadcastManager(Context appContext) {
        mAppContext = appContext;
    }

    public void registerReceiver(EventListener<? extends SocketResponseBaseDTO> listener, IntentFilter filter) {
        mReceivers.put(listener, filter);
    }

    public void unregisterReceiver(EventListener<? extends SocketResponseBaseDTO> listener) {
        mReceivers.remove(listener);
    }

    public void sendBroadcast(final Intent intent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(intent);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(Intent intent) {
        SocketBroadcastData data = intent.getParcelableExtra(SocketBroadcastData.EXTRA_KEY);
        for (EventListener<? extends SocketResponseBaseDTO> listener : new ArrayList<EventListener<? extends SocketResponseBaseDTO>>(mReceivers.keySet())) {
            IntentFilter filter = mReceivers.get(listener);
            if (filter != null && filter.matchAction(intent.getAction())) {
                // Each listener gets its own parse, so one listener's changes are not seen by another.
                ((EventListener<SocketResponseBaseDTO>) listener).onEvent(data.getData());
            }
        }
    }
}
