/*
 * Carries sid and uid strings plus an int requestId.
 */
package ru.pelnetor.hto.android.dto;

public class RequestRivalCancelDTO
{
    public String sid;
    public String uid;
    public int requestId;
}
