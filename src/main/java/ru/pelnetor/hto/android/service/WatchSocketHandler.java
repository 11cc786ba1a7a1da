/*
 * Carries commands to the active socket task through the Android message queue. sendMsg and
 * restartConnection put a string into the Message bundle under "mgs"; for a restart this string is
 * a ResponseInitDTO serialized as JSON. A close arrives as an empty message posted by the holder.
 * handleMessage runs on the thread whose Looper the handler was created with. It forwards each
 * command to the current MessageListener, the attached WatchSocketTask, and drops the command when
 * no listener is set.
 */
package ru.pelnetor.hto.android.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import ru.pelnetor.hto.android.dto.ResponseInitDTO;

/**
 * Очередь сообщений для передачи сокету
 */
class WatchSocketHandler extends Handler {

    /**
     * Distinct what codes matched in handleMessage; a message with any other code is ignored.
     */
    public static final int ACTION_MSG              = 38;
    public static final int ACTION_CLOSE            = 52;
    public static final int ACTION_RESTART          = 66;

    /**
     * Передать действие слушателю, если он существует
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_MSG:
                if (getMessageListener() != null) {
                    getMessageListener().handleMessage(msg.getData().getString("mgs"));
                }
                break;
            case ACTION_CLOSE:
                if (getMessageListener() != null) {
                    getMessageListener().closeConnection();
                }
                break;
            case ACTION_RESTART:
                if (getMessageListener() != null) {
                    // The DTO is rebuilt from JSON because the bundle carries only the string.
                    getMessageListener().restartConnection(new Gson().fromJson(msg.getData().getString("mgs"), ResponseInitDTO.class));
                }
                break;
        }
    }

    /**
     * Слушатель сообщений {@link ru.pelnetor.hto.android.service.WatchSocketHandler}
     */
    private MessageListener messageListener = null;

    /**
     * обертка отправки сообщений
     *
     * @param mgs отправляемое в сокет сообщение
     */
    void sendMsg(String mgs) {
        Message message = new Message();
        message.what = ACTION_MSG;
        // The key "mgs" must match the one handleMessage reads back.
        message.getData().putString("mgs", mgs);
        this.sendMessage(message);
    }

    /**
     * Интерфейс для связи {@link ru.pelnetor.hto.android.service.WatchSocketHandler}
     * и {@link ru.pelnetor.hto.android.service.WatchSocketTask}
     */
    interface MessageListener {

        /**
         * Отправить сообщение
         *
         * @param mgs отправляемое в сокет сообщение
         */
        void handleMessage(String mgs);

        void closeConnection();

        void restartConnection(ResponseInitDTO responseInitDTO);
    }

    MessageListener getMessageListener() {
        return messageListener;
    }

    /**
     * Each WatchSocketTask sets itself here once its writer exists, replacing the previous task as
     * the receiver of queued commands.
     */
    void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * The listener stores the DTO and closes the connection; the task hands the DTO to the state
     * context once its watch loop ends.
     */
    public void restartConnection(ResponseInitDTO responseInitDTO) {
        Message message = new Message();
        message.what = ACTION_RESTART;
        message.getData().putString("mgs", new Gson().toJson(responseInitDTO));
        this.sendMessage(message);
    }

}
