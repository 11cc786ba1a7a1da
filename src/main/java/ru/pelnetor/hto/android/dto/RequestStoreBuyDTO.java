/*
 * Carries sid and the item string, with no uid field.
 */
package ru.pelnetor.hto.android.dto;

public class RequestStoreBuyDTO
{
    public String sid;
    public String item;
}
