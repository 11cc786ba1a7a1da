/*
 * Carries two strings, sid and push, with no logic.
 */
package ru.pelnetor.hto.android.dto;

public class RequestGCMConfigurateGetDTO
{
    public String sid;
    public String push;
}
