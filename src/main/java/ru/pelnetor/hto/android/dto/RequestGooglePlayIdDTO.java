/*
 * Carries sid, uid and gid strings together in one object.
 */
package ru.pelnetor.hto.android.dto;

public class RequestGooglePlayIdDTO
{
    public String sid;
    public String uid;
    public String gid;
}
