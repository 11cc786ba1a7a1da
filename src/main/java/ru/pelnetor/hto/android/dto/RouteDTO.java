/*
 * Route request fields, with mobile_id defaulting to 1 as in InitDTO.
 */
package ru.pelnetor.hto.android.dto;

public class RouteDTO
{
    public String uid;
    public String device_id;
    public int sid;
    public int mobile_id = 1;
}
