/*
 * Service message whose Content names the rival and gives an int reqId and a friend flag.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseServiceMsgGameRequestDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public String tpl;
        public Content content;
    }
    
    public static class Content
    {
        public String rival;
        public int reqId;
        public boolean friend;
    }
}
