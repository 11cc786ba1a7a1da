/*
 * Public fields for one achievement; progressTypeIsBoolean tells whether progressObjectValue holds
 * parsed percent and status values.
 */
package ru.pelnetor.hto.android.dto;

public class AchievementItemDTP
{
    public int id;
    public String title;
    public String descr;
    public String priority;
    public int money;
    public boolean active;
    public boolean progressTypeIsBoolean;
    public Progress progressObjectValue;

    public static class Progress
    {
        public String status;
        public int percent;
    }
}
