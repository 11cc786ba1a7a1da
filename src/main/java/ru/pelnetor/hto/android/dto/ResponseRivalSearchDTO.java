/*
 * Rival search response that mixes status flags, a long timeout, the requestId and payment options
 * as a PaymentDTO array, with no logic.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseRivalSearchDTO
{
    public String friend;
    public boolean income;
    public boolean target;
    public long timeout;
    public String uid;
    public boolean success;
    public boolean expired;
    public boolean ban;
    public PaymentDTO[] payment;
    public int requestId;
    public int to_bonus;
    public boolean big_pay_info;
    public int current_balance;
    public boolean is_guest;
    public boolean revanche;
    public boolean avatar;
}
