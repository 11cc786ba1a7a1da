/*
 * Use-help event whose Data holds only a success flag.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseUseHelpDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public boolean success;
    }
}
