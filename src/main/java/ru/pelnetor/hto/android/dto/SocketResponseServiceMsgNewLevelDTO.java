/*
 * Service message whose Content holds the level number, a PostingDTO and a levelgroup string.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseServiceMsgNewLevelDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public String tpl;
        public Content content;
    }
    
    public static class Content
    {
        public int level;
        public PostingDTO posting;
        public String levelgroup;
    }
}
