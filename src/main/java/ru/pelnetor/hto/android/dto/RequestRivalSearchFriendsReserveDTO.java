/*
 * Adds fid and an int requestId to the sid and uid pair.
 */
package ru.pelnetor.hto.android.dto;

public class RequestRivalSearchFriendsReserveDTO
{
    public String sid;
    public String uid;
    public String fid;
    public int requestId;
}
