/*
 * One rating row with score held as a String, unlike the int score in ResponseRatingItemDTO.
 */
package ru.pelnetor.hto.android.dto;

public class RatingItemDTO
{
    public boolean self;
    public String name;
    public String avatar;
    public String score;
    public int position;
}
