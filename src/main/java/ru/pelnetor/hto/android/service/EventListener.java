/*
 * Callback that receives one socket response DTO of type T per event.
 */
package ru.pelnetor.hto.android.service;

import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;

public interface EventListener<T extends SocketResponseBaseDTO> {
    void onEvent(T data);
}
