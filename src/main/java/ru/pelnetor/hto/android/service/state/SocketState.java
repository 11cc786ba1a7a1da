/*
 * Contract for the connection states held by SocketStateContext; each lifecycle or event method
 * receives the context so the state can replace itself.
 */
package ru.pelnetor.hto.android.service.state;

import android.content.Context;

import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;

public interface SocketState {
    void init(SocketStateContext socketContext, ResponseInitDTO responseInitDTO);

    void onActivityStart(SocketStateContext socketContext);

    void onActivityStop(SocketStateContext socketContext);

    void onEvent(SocketStateContext socketContext, SocketResponseBaseDTO data);

    boolean isInGame();

    void notifyUser(Context context);

    void playGameMusic(int type, boolean loop);
}
