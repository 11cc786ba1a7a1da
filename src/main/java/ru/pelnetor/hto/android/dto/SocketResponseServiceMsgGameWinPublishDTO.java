/*
 * Service message whose Content holds only the int win_num beside the tpl string.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseServiceMsgGameWinPublishDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public String tpl;
        public Content content;
    }
    
    public static class Content
    {
        public int win_num;
    }
}
