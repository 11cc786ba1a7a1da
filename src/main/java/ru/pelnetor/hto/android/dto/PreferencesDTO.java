/*
 * Six boolean settings: three auth flags, music, sound effects and notifications.
 */
package ru.pelnetor.hto.android.dto;

public class PreferencesDTO
{
    public boolean vkAuth;
    public boolean okAuth;
    public boolean gAuth;
    public boolean music;
    public boolean soundEffects;
    public boolean notifications;
}
