/*
 * Payment outcome holding a success flag and the resulting current_balance.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseGooglePaymentDTP
{
    public boolean success;
    public int current_balance;
}
