/*
 * Answer event whose answer value comes in two shapes: a plain boolean in Data1, or an
 * ObjectBoolean with answer, index and points in Data2.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseAnswerDTO extends SocketResponseBaseDTO
{
    /**
     * SocketBroadcastData sets this: true when the data came in the Data1 form, false for Data2.
     */
    public boolean dataTypeIsBoolean;
    
    public static class User
    {
        public String uid;
        public int points;
    }
    
    /**
     * Fields shared by both shapes: turn flags, turnDelay and timeDef, my and rival User entries,
     * tour_bank, tour_end and bonus.
     */
    public static class Data
    {
        public String raw_answer;
        public boolean now_my_turn;
        public int gameStep;
        public long turnDelay;
        public long timeDef;
        public User my;
        public User rival;
        public int tour_bank;
        public boolean tour_end;
        public BonusDTO bonus;
    }
    
    public static class ObjectBoolean
    {
        public String answer;
        public int index;
        public int points;
    }
    
    public static class Data1 extends Data
    {
        public boolean answer;
    }
    
    public static class Data2 extends Data
    {
        public ObjectBoolean answer;
    }
}
