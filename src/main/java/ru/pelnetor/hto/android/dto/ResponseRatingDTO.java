/*
 * Rating response with a total, the my entry and a top50 array.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseRatingDTO
{
    public int total;
    public ResponseRatingItemDTO my;
    public ResponseRatingItemDTO[] top50;
}
