/*
 * Socket request envelope: an event name, a callback flag with cb_name, and an untyped data
 * payload.
 */
package ru.pelnetor.hto.android.dto;

public class SocketRequestDTO
{
    public String cb_name;
    public String event;
    public boolean callback;
    public Object data;
}
