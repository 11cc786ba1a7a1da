/*
 * Payment option fields; old defaults to -1, which keeps an unset value distinct from zero.
 */
package ru.pelnetor.hto.android.dto;

public class PaymentDTO
{
    public int coins;
    public String id;
    public int oks;
    public String scode;
    public boolean popular;
    public boolean profitable;
    public boolean bcoins;
    public String in_app_id;
    public int old = -1;
}
