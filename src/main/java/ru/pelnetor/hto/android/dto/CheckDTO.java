/*
 * Check result whose ok and allow_game flags both default to true until overwritten.
 */
package ru.pelnetor.hto.android.dto;

public class CheckDTO
{
    public boolean ok = true;
    public boolean allow_game = true;
    public String redirect;
}
