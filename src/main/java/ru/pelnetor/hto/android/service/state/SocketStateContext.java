/*
 * Holds the current SocketState, starting with StateClosed, and forwards every call to it, passing
 * itself so the state can switch it through setState. Each forwarding method logs the current
 * state first, and setState logs the new state's simple class name.
 */
package ru.pelnetor.hto.android.service.state;

import android.content.Context;

import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;
import ru.pelnetor.hto.android.utils.L;

public class SocketStateContext {
    private SocketState state;

    public SocketStateContext() {
        state = new StateClosed();
    }

    public void setState(SocketState newState) {
        L.e(getState(), newState.getClass().getSimpleName());
        this.state = newState;
    }

    public SocketState getState() {
        return state;
    }

    public void init(ResponseInitDTO responseInitDTO) {
        L.e(getState(), responseInitDTO.uid);
        // The state is read at call time, so a switch made inside this call takes effect only for
        // later calls.
        this.getState().init(this, responseInitDTO);
    }

    public void onActivityStart() {
        L.e(getState(), "");
        this.getState().onActivityStart(this);
    }

    public void onActivityStop() {
        L.e(getState(), "");
        this.getState().onActivityStop(this);
    }

    public void onEvent(SocketResponseBaseDTO data) {
        L.e(getState(), data.getClass().getSimpleName());
        this.getState().onEvent(this, data);
    }

    public boolean isInGame() {
        L.e(getState(), "");
        return this.getState().isInGame();
    }

    public void notifyUser(Context context) {
        L.e(getState(), "");
        this.getState().notifyUser(context);
    }

    public void playGameMusic(int type, boolean loop) {
        L.e(getState(), "");
        this.getState().playGameMusic(type, loop);
    }
}
