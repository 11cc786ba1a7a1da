/*
 * Store data: user_balance plus StoreItemDTO, PaymentDTO and MyStoreItemDTO arrays.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseStoreGetDTO
{
    public int user_balance;
    public StoreItemDTO[] items;
    public PaymentDTO[] payment;
    public MyStoreItemDTO[] items_my;
}
