/*
 * Carries just the sid string, with no other fields.
 */
package ru.pelnetor.hto.android.dto;

public class RequestStoreGetDTO
{
    public String sid;
}
