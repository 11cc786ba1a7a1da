/*
 * Holds text, url and img strings; the achievement and new-level messages embed it.
 */
package ru.pelnetor.hto.android.dto;

public class PostingDTO
{
    public String text;
    public String url;
    public String img;
}
