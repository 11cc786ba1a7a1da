package ru.pelnetor.hto.android.service;

import ru.pelnetor.hto.android.dto.ResponseInitDTO;

/**
 * Класс хранилища данных для {@link ru.pelnetor.hto.android.service.WatchSocketTask}
 */
class WatchSocketData {

    /**
     * Очередь сообщений для {@link ru.pelnetor.hto.android.service.WatchSocketTask}
     */
    public WatchSocketHandler   handler;

    /**
     * Настройки соединения
     */
    public ResponseInitDTO      responseInitDTO;

    /**
     * Владелец соединения
     */
    public WatchSocketHolder    socketService;

    /**
     * Отправлять ли первое сообщение как переподключение
     */
    public boolean              reconnect;

}
