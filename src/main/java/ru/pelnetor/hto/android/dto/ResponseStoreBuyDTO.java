/*
 * Purchase result fields; balance is a PaymentDTO, not a number like current_balance.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseStoreBuyDTO
{
    public boolean success;
    public int money;
    public int current_balance;
    public String item_id;
    public boolean ingame;
    public boolean suggest;
    public int money_need;
    public PaymentDTO balance;
}
