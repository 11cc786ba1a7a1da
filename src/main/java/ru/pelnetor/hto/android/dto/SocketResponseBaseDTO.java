/*
 * Socket response base; event starts as EMPTY_EVENT rather than null until it is reassigned.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseBaseDTO
{
    public static final String EMPTY_EVENT = "EMPTY_EVENT";
    
    public String event = EMPTY_EVENT;
    public boolean callback;
}
