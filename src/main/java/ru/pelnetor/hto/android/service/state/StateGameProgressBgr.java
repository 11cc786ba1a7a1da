/*
 * Game in progress while the activity is stopped: the socket stays open, music still plays, and
 * notifyUser posts a notification through GcmIntentService. Starting the activity returns to
 * StateGameProgress. GameDone disconnects and moves to StateInitiated, and init is ignored.
 */
package ru.pelnetor.hto.android.service.state;

import android.content.Context;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;
import ru.pelnetor.hto.android.dto.SocketResponseGameDoneDTO;
import ru.pelnetor.hto.android.gcm.GcmIntentService;
import ru.pelnetor.hto.android.gcm.MessageData;

public class StateGameProgressBgr implements SocketState {

    @Override
    public void init(SocketStateContext socketContext, ResponseInitDTO responseInitDTO) {
    }

    @Override
    public void onActivityStart(SocketStateContext socketContext) {
        socketContext.setState(new StateGameProgress());
    }

    @Override
    public void onActivityStop(SocketStateContext socketContext) {
    }

    @Override
    public void onEvent(SocketStateContext socketContext, SocketResponseBaseDTO data) {
        if (data instanceof SocketResponseGameDoneDTO) {
            // The disconnect comes before the switch because StateInitiated keeps no socket while
            // the activity is stopped; its onActivityStart reconnects later.
            HTOApplication.getInstance().getWatchSocketHolder().socketDisconnect();
            socketContext.setState(new StateInitiated());
        }
    }

    @Override
    public boolean isInGame() {
        return true;
    }

    @Override
    public void notifyUser(Context context) {
        MessageData data = new MessageData();
        data.subtitle = "Ваш ход! Успей за 20 секунд";
        GcmIntentService.sendNotification(context, data, true);
    }

    @Override
    public void playGameMusic(int type, boolean loop) {
        HTOApplication.getInstance().getSound().play(type, loop);
    }
}
