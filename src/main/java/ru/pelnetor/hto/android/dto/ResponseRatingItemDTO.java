/*
 * One rating entry with uid, int score, rank and flags; name and avatar_url are grouped in the
 * nested Data.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseRatingItemDTO
{
    public String uid;
    public int score;
    public int rank;
    public boolean my;
    public boolean in_top;
    public Data data;
    public boolean best;

    public static class Data
    {
        public String name;
        public String avatar_url;
    }
}
