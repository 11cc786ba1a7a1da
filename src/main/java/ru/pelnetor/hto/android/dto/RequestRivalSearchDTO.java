/*
 * Carries only sid and uid, the pair that each other rival request class repeats.
 */
package ru.pelnetor.hto.android.dto;

public class RequestRivalSearchDTO
{
    public String sid;
    public String uid;
}
