/*
 * Tour-end event reporting win and draw flags, canRate and bank_points, plus an Answer array of
 * index, points and answer text.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseTourEndDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public boolean my_win;
        public boolean draw;
        public boolean canRate;
        public int bank_points;
        public Answer[] answers;
    }
    
    public static class Answer
    {
        public int index;
        public int points;
        public String answer;
    }
}
