/*
 * Plain holder for one store item's identifiers, title, prices and count.
 */
package ru.pelnetor.hto.android.dto;

public class StoreItemDTO {
    public int item_id;
    public String title;
    public String category_id;
    public String id;
    public int price;
    /**
     * Starts at -1 rather than 0 when nothing assigns it.
     */
    public int price_old = -1;
    public int count;
}
