/*
 * Carries uid and sid, both typed String, unlike the int sid of InitDTO.
 */
package ru.pelnetor.hto.android.dto;

public class RequestGooglePaymentDTO
{
    public String uid;
    public String sid;
}
