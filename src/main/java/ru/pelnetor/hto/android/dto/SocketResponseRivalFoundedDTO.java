/*
 * Rival-found event whose Data gives the requestId and the roomId.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseRivalFoundedDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public int requestId;
        public int roomId;
    }
}
