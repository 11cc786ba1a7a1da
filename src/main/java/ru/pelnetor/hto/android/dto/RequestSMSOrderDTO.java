/*
 * Carries a String id and a phone, with no sid or uid.
 */
package ru.pelnetor.hto.android.dto;

public class RequestSMSOrderDTO
{
    public String id;
    public String phone;
}
