/*
 * Adds only an empty Data type to the base event and callback fields.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseConnectionLostDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
    }
}
