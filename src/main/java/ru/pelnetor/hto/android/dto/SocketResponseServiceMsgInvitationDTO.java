/*
 * Service message whose Content carries an ingame_friends count plus noreward and shareme flags.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseServiceMsgInvitationDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public String tpl;
        public Content content;
    }
    
    public static class Content
    {
        public int ingame_friends;
        public boolean noreward;
        public boolean shareme;
    }
}
