/*
 * Game in progress with the app in the foreground: music plays and isInGame is true. Stopping the
 * activity moves to the background variant, and GameDone returns to StateInitiated. init reopens
 * the socket with reconnect set, so the first message sent is a reconnect.
 */
package ru.pelnetor.hto.android.service.state;

import android.content.Context;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;
import ru.pelnetor.hto.android.dto.SocketResponseGameDoneDTO;

public class StateGameProgress implements SocketState {

    @Override
    public void init(SocketStateContext socketContext, ResponseInitDTO responseInitDTO) {
        HTOApplication.getInstance().getWatchSocketHolder().openConnection(responseInitDTO, true);
    }

    @Override
    public void onActivityStart(SocketStateContext socketContext) {

    }

    @Override
    public void onActivityStop(SocketStateContext socketContext) {
        // The socket stays open here, unlike StateInitiated.onActivityStop, which disconnects.
        socketContext.setState(new StateGameProgressBgr());
    }

    @Override
    public void onEvent(SocketStateContext socketContext, SocketResponseBaseDTO data) {
        if (data instanceof SocketResponseGameDoneDTO) {
            socketContext.setState(new StateInitiated());
        }
    }

    @Override
    public boolean isInGame() {
        return true;
    }

    @Override
    public void notifyUser(Context context) {

    }

    @Override
    public void playGameMusic(int type, boolean loop) {
        HTOApplication.getInstance().getSound().play(type, loop);
    }
}
