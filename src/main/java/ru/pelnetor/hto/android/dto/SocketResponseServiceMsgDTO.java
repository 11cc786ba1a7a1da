/*
 * Service message whose Data holds only the tpl string.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseServiceMsgDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public String tpl;
    }
}
