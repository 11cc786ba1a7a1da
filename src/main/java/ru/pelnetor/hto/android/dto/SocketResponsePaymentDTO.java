/*
 * Payment event carrying order_id, a success flag, user_balance and an int error_code.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponsePaymentDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public String order_id;
        public boolean success;
        public int user_balance;
        public int error_code;
    }
}
