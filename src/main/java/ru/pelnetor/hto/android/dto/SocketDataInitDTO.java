/*
 * Socket init payload with a reconnect flag, a uid and a session_id.
 */
package ru.pelnetor.hto.android.dto;

public class SocketDataInitDTO
{
    public boolean reconnect;
    public String uid;
    public String session_id;
}
