/*
 * Service message with a long to, current_balance and a PaymentDTO array, like the Action message
 * but without items or title.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseServiceMsgStarterPackDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public String tpl;
        public Content content;
    }
    
    public static class Content
    {
        public long to;
        public int current_balance;
        public PaymentDTO[] payments;
    }
}
