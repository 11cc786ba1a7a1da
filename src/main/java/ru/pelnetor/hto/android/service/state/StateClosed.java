/*
 * State with no connection. init opens one through the holder, and activity start does the same
 * with the saved user data when it has a host. A ConnectionOk event moves to StateInitiated. The
 * state reports not being in a game and ignores notifications and music.
 */
package ru.pelnetor.hto.android.service.state;

import android.content.Context;
import android.text.TextUtils;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;
import ru.pelnetor.hto.android.dto.SocketResponseConnectionOkDTO;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class StateClosed implements SocketState {

    @Override
    public void init(SocketStateContext socketContext, ResponseInitDTO responseInitDTO) {
        HTOApplication.getInstance().getWatchSocketHolder().openConnection(responseInitDTO);
    }

    @Override
    public void onActivityStart(SocketStateContext socketContext) {
        ResponseInitDTO responseInitDTO = SharedPrefs.getUserData();
        // With an empty saved host there is nothing to connect to, so the call does nothing.
        if (!TextUtils.isEmpty(responseInitDTO.host)) {
            HTOApplication.getInstance().getWatchSocketHolder().openConnection(responseInitDTO);
        }
    }

    @Override
    public void onActivityStop(SocketStateContext socketContext) {

    }

    @Override
    public void onEvent(SocketStateContext socketContext, SocketResponseBaseDTO data) {
        // Only a confirmed connection leaves this state; any other event keeps it closed.
        if (data instanceof SocketResponseConnectionOkDTO) {
            socketContext.setState(new StateInitiated());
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
