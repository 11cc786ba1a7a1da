/*
 * Carries sid and uid strings, the same shape as RequestRivalSearchDTO.
 */
package ru.pelnetor.hto.android.dto;

public class RequestSocialLogoutDTO
{
    public String sid;
    public String uid;
}
