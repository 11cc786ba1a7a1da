/*
 * Route response carrying a uid and an ip string.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseRouteDTO
{
    public String uid;
    public String ip;
}
