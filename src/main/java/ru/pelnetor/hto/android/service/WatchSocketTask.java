/*
 * Runs the connection loop in the background. Each pass resolves the host, opens a TCP socket on a
 * port picked at random from the settings and starts a PacketHandler task on it. It then attaches
 * itself as the handler's listener so queued strings are written to the socket, and sends an init
 * or reconnect message. When the reader stops, the pass either reports a lost connection and loops
 * to reconnect, or, after closeConnection, exits and passes any pending restart DTO to the state
 * context. The volatile isClosed, set from the handler thread, ends the loop; any exception
 * reports the loss and schedules a retry after 20000 ms.
 */
package ru.pelnetor.hto.android.service;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Random;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocketDataInitDTO;
import ru.pelnetor.hto.android.dto.SocketResponseConnectionLostDTO;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;

/**
 * Отправка и чтение сообщений сокета
 */
class WatchSocketTask extends AsyncTask<WatchSocketData, Integer, Integer> implements WatchSocketHandler.MessageListener {

    private static Random randomGenerator = new Random();
    /**
     * Returns 0 to max-1; an empty port array makes nextInt throw, which ends in the outer catch
     * as a lost connection.
     */
    private int randomPortIndex(int max) {
        return randomGenerator.nextInt(max);
    }

    WatchSocketHolder socketService;
    Socket mySock;
    PrintWriter out;
    boolean reconnect = false;
    PacketHandler pack;

    @Override
    protected Integer doInBackground(WatchSocketData... param) {
        try {
            param[0].handler.removeCallbacks(restartRunnable);
            while (!isClosed) {
                InetAddress serverAddress = InetAddress.getByName(param[0].responseInitDTO.host);
                // With three ports, for example, the index is 0, 1 or 2, picked anew on every
                // pass.
                mySock = new Socket(serverAddress, param[0].responseInitDTO.port[randomPortIndex(param[0].responseInitDTO.port.length)]);
                mySock.setTcpNoDelay(true);

                socketService = param[0].socketService;
                PacketData data = new PacketData();
                data.sock = mySock;
                data.socketService = socketService;
                SocketDataInitDTO socketInitData = new SocketDataInitDTO();
                socketInitData.uid = param[0].responseInitDTO.uid;
                L.e(socketInitData.uid);
                // The first pass uses the caller's flag; every later pass of this task sends a
                // reconnect, since the field is set true right after.
                socketInitData.reconnect = reconnect || param[0].reconnect;
                reconnect = true;
                socketInitData.session_id = param[0].responseInitDTO.session;
                pack = new PacketHandler();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    pack.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                else
                    pack.execute(data);

                try {
                    out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mySock.getOutputStream())), true);
                    param[0].handler.setMessageListener(this);
                } catch (Exception e) {
                    L.e(e);
                }

                // Sent only after the listener is attached, so the handler routes it to this
                // task's writer; the cb_name tells which of the two it is.
                if (socketInitData.reconnect) {
                    SocketManager.sendMsg(socketInitData, "reconnect", true);
                } else {
                    SocketManager.sendMsg(socketInitData, "initial", true);
                }

                L.e("!!!!!!!!!!!!!!!!!! WATCH SOCKET TASK !!!!!!!!!!!!!! start watch");

                // The stored socket status stays true while the reader task runs.
                SharedPrefs.setSocketStatus(true);
                // busy-wait until the reader task finishes
                while (pack.getStatus().equals(AsyncTask.Status.RUNNING)) {
                }

                L.e("!!!!!!!!!!!!!!!!!! WATCH SOCKET TASK !!!!!!!!!!!!!! finish watch");

                SharedPrefs.setSocketStatus(false);
                // A drop without closeConnection is broadcast as connection lost and the loop
                // opens a new socket; after a close the loop exits, and a stored restart DTO
                // re-inits the state context once.
                if (!isClosed) {
                    SocketResponseConnectionLostDTO connectionLostDTO = new SocketResponseConnectionLostDTO();
                    connectionLostDTO.event = SocketConstants.getEventAction(connectionLostDTO.getClass());
                    SocketManager.sendLocalMsg(connectionLostDTO);
                } else if (restartResponseInitDTO != null) {
                    HTOApplication.getInstance().getSocketStateContext().init(restartResponseInitDTO);
                    restartResponseInitDTO = null;
                }
                try {
                    mySock.close();
                } catch (Exception e) {
                    L.e(e);
                }
            }
        } catch (Exception e) {
            SocketResponseConnectionLostDTO connectionLostDTO = new SocketResponseConnectionLostDTO();
            connectionLostDTO.event = SocketConstants.getEventAction(connectionLostDTO.getClass());
            SocketManager.sendLocalMsg(connectionLostDTO);
            if (!isClosed) {
                // The retry is scheduled only for unplanned failures; after 20000 ms
                // restartRunnable re-inits from the saved user data.
                param[0].handler.postDelayed(restartRunnable, 20000L);
            }
            return -1;
        }
        return 1;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(Integer result) {
    }

    @Override
    protected void onCancelled(Integer result) {
    }

    @Override
    public void handleMessage(String msg) {
        // Strings arriving before the writer exists are dropped; the writer has autoflush, so each
        // println is flushed.
        if (out != null) {
            L.d(msg);
            out.println(msg);
        }
    }

    volatile boolean isClosed = false;

    @Override
    public void closeConnection() {
        // Set first so the background loop treats the reader's end as a deliberate close, not a
        // lost connection.
        isClosed = true;
        try {
            mySock.close();
            pack.cancel(true);
        } catch (Exception e) {
            L.e(e);
        }
        cancel(true);
    }

    ResponseInitDTO restartResponseInitDTO = null;

    @Override
    public void restartConnection(ResponseInitDTO responseInitDTO) {
        // Stored before closing so doInBackground finds it when the watch loop ends.
        restartResponseInitDTO = responseInitDTO;
        closeConnection();
    }

    final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            ResponseInitDTO initDTO = SharedPrefs.getUserData();
            // With no saved host there is nothing to reconnect to, so the retry does nothing.
            if (!TextUtils.isEmpty(initDTO.host)) {
                HTOApplication.getInstance().getSocketStateContext().init(initDTO);
            }
        }
    };
}
