/*
 * Service message with a tpl string and a Content holding an id, money, a PostingDTO and an invite
 * flag.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseServiceMsgAchievementDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public String tpl;
        public Content content;
    }
    
    public static class Content
    {
        public int id;
        public int money;
        public PostingDTO posting;
        public boolean invite;
    }
}
