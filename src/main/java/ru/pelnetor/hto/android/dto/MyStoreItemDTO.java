/*
 * Pairs a numeric item_id with a title string, with no logic.
 */
package ru.pelnetor.hto.android.dto;

public class MyStoreItemDTO
{
    public int item_id;
    public String title;
}
