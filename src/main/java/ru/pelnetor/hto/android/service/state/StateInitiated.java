/*
 * Connected but not in a game, with the socket tied to the activity: start reconnects with the
 * saved user data and stop disconnects. A wait-for-play or user-play event moves to
 * StateGameProgress, and connection lost returns to StateClosed. init does nothing here, so a
 * restart DTO passed to the context in this state is ignored.
 */
package ru.pelnetor.hto.android.service.state;

import android.content.Context;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;
import ru.pelnetor.hto.android.dto.SocketResponseConnectionLostDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.dto.SocketResponseWaitForPlayDTO;

public class StateInitiated implements SocketState {
    @Override
    public void init(SocketStateContext socketContext, ResponseInitDTO responseInitDTO) {
    }

    @Override
    public void onActivityStart(SocketStateContext socketContext) {
        HTOApplication.getInstance().getWatchSocketHolder().socketConnect();
    }

    @Override
    public void onActivityStop(SocketStateContext socketContext) {
        HTOApplication.getInstance().getWatchSocketHolder().socketDisconnect();
    }

    @Override
    public void onEvent(SocketStateContext socketContext, SocketResponseBaseDTO data) {
        if (data instanceof SocketResponseWaitForPlayDTO || data instanceof SocketResponseUserPlayDTO) {
            socketContext.setState(new StateGameProgress());
        } else if (data instanceof SocketResponseConnectionLostDTO) {
            // From StateClosed, a later activity start or init opens a new connection.
            socketContext.setState(new StateClosed());
        }
    }

    @Override
    public boolean isInGame() {
        return false;
    }

    @Override
    public void notifyUser(Context context) {

    }

    @Override
    public void playGameMusic(int type, boolean loop) {

    }
}
