/*
 * Owns the single handler and the current WatchSocketTask, and gives the app open, close, restart
 * and send operations. Opening packs the handler, the settings and the holder itself into a
 * WatchSocketData. It starts a new task on the thread pool only when none is running. Sends,
 * closes and restarts are posted to the handler, so the running task carries them out.
 */
package ru.pelnetor.hto.android.service;

import android.os.AsyncTask;

import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class WatchSocketHolder {

    /**
     * Created once and shared with every task, so messages reach whichever task attached last.
     */
    private WatchSocketHandler handler = new WatchSocketHandler();
    private ResponseInitDTO responseInitDTO;
    private AsyncTask<WatchSocketData, Integer, Integer> watchSocket;

    void sendMsg(String mgs) {
        handler.sendMsg(mgs);
    }

    public void openConnection(ResponseInitDTO initDTO) {
        openConnection(initDTO, false);
    }

    public void openConnection(ResponseInitDTO initDTO, boolean reconnect) {
        responseInitDTO = initDTO;
        L.d(responseInitDTO.host);
        WatchSocketData watchSocketData = new WatchSocketData();
        watchSocketData.handler = handler;
        watchSocketData.responseInitDTO = responseInitDTO;
        watchSocketData.socketService = this;
        watchSocketData.reconnect = reconnect;
        // A running task is kept: responseInitDTO is updated, but that task goes on using its own
        // WatchSocketData.
        if ((watchSocket == null) || (!watchSocket.getStatus().equals(AsyncTask.Status.RUNNING))) {
            try {
                watchSocket = new WatchSocketTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, watchSocketData);
            } catch (Exception e) {
                L.e(e);
            }
        }
    }

    public void closeConnection() {
        handler.sendEmptyMessage(WatchSocketHandler.ACTION_CLOSE);
        // The reference is dropped right after posting the close, so the next openConnection
        // starts a new task even if the old one is still winding down.
        watchSocket = null;
    }

    public void socketDisconnect(){
        closeConnection();
    }

    public void socketConnect(){
        // Reconnects with the settings stored in SharedPrefs.
        openConnection(SharedPrefs.getUserData());
    }

    public void restartConnection(ResponseInitDTO responseInitDTO) {
        handler.restartConnection(responseInitDTO);
    }
}
