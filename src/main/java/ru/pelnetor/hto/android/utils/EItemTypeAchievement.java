/*
 * Maps server achievement ids to their drawables; ids not listed, such as 2, 4 or 18, fall back to
 * the ach_closed image.
 */
package ru.pelnetor.hto.android.utils;

import ru.pelnetor.hto.android.R;

public enum EItemTypeAchievement {

	ach0(0, R.drawable.ach0),
	ach1(1, R.drawable.ach1),
	ach3(3, R.drawable.ach3),
	ach6(6, R.drawable.ach6),
	ach7(7, R.drawable.ach7),
	ach8(8, R.drawable.ach8),
	ach10(10, R.drawable.ach10),
	ach11(11, R.drawable.ach11),
	ach12(12, R.drawable.ach12),
	ach13(13, R.drawable.ach13),
	ach14(14, R.drawable.ach14),
	ach15(15, R.drawable.ach15),
	ach16(16, R.drawable.ach16),
	ach17(17, R.drawable.ach17),
	ach19(19, R.drawable.ach19),
	ach20(20, R.drawable.ach20),
	ach21(21, R.drawable.ach21),
	ach22(22, R.drawable.ach22),
	ach23(23, R.drawable.ach23),
	ach24(24, R.drawable.ach24),
	ach25(25, R.drawable.ach25),
	ach26(26, R.drawable.ach26),
	ach27(27, R.drawable.ach27),
	
	/**
	 * Shares id 27 with ach27, and since valueOf scans in declaration order, valueOf(27) returns
	 * ach27, so ach_closed is reached only through the fallback.
	 */
	ach_closed(27, R.drawable.ach_closed);


	public final int id;
	public final int drawable;

	private EItemTypeAchievement(int id, int drawable) {
		this.id = id;
		this.drawable = drawable;
	}

	/**
	 * Linear scan over all constants; the first match wins.
	 */
	public static EItemTypeAchievement valueOf(int id) {
		for (EItemTypeAchievement i : values()) {
			if (i.id == id) {
				return i;
			}
		}
		return ach_closed;
	}
}
