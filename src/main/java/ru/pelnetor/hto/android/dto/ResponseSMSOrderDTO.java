/*
 * Carries the order_id string and a success flag.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseSMSOrderDTO
{
    public String order_id;
    public boolean success;
}
