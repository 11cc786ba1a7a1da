/*
 * Service message whose Content holds a long to, current_balance, payment and store item arrays,
 * and a title.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseServiceMsgActionDTO extends SocketResponseBaseDTO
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
        public StoreItemDTO[] items;
        public String title;
    }
}
