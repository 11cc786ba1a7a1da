/*
 * Maps a store item to its drawable by both category and count: the tip items share category 2 and
 * differ only by count, while every other category has one entry with count 1.
 */
package ru.pelnetor.hto.android.utils;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.StoreItemDTO;

public enum EItemTypeStore {

	first_move_day(0, 1, R.drawable.store_item_first_move_day),
	first_move_week(1, 1, R.drawable.store_item_first_move_week),
	tip_1(2, 1, R.drawable.store_item_tip_1),
	tip_3(2, 3, R.drawable.store_item_tip_3), 
	tip_5(2, 5, R.drawable.store_item_tip_5),
	tip_10(2, 10, R.drawable.store_item_tip_10),
	tip_20(2, 20, R.drawable.store_item_tip_20),
	tip_50(2, 50, R.drawable.store_item_tip_50),
	multiplication_x_2(3, 1, R.drawable.store_item_multiplication_x_2),
	multiplication_x_3(4, 1, R.drawable.store_item_multiplication_x_3), 
	multiplication_x_4(5, 1, R.drawable.store_item_multiplication_x_4),
	multiplication_x_5(6, 1, R.drawable.store_item_multiplication_x_5);

	public final int category_id;
	public final int count;
	public final int drawable;

	private EItemTypeStore(int category_id, int count, int drawable) {
		this.category_id = category_id;
		this.count = count;
		this.drawable = drawable;
	}

	public static EItemTypeStore valueOf(StoreItemDTO item) {
		for (EItemTypeStore i : values()) {
			// The DTO holds category_id as a string, so the enum's int is compared as its decimal
			// string; category "2" with count 5 gives tip_5, while count 4 matches nothing and
			// returns null.
			if (item.category_id.equals(String.valueOf(i.category_id)) && i.count == item.count) {
				return i;
			}
		}
		return null;
	}
}
