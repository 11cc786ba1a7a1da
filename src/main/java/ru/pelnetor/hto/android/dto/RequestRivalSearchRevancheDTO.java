/*
 * Holds sid and uid with an int roomId instead of a requestId.
 */
package ru.pelnetor.hto.android.dto;

public class RequestRivalSearchRevancheDTO
{
    public String sid;
    public String uid;
    public int roomId;
}
