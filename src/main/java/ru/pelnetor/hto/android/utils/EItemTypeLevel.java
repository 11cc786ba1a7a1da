/*
 * Maps a level number from 1 to 35 to its badge drawable; the drawable names pad single digits
 * with a zero, so level 7 uses l_07.
 */
package ru.pelnetor.hto.android.utils;

import ru.pelnetor.hto.android.R;

public enum EItemTypeLevel {

	l_1(1, R.drawable.l_01),
	l_2(2, R.drawable.l_02),
	l_3(3, R.drawable.l_03),
	l_4(4, R.drawable.l_04),
	l_5(5, R.drawable.l_05),
	l_6(6, R.drawable.l_06),
	l_7(7, R.drawable.l_07),
	l_8(8, R.drawable.l_08),
	l_9(9, R.drawable.l_09),
	l_10(10, R.drawable.l_10),
	l_11(11, R.drawable.l_11),
	l_12(12, R.drawable.l_12),
	l_13(13, R.drawable.l_13),
	l_14(14, R.drawable.l_14),
	l_15(15, R.drawable.l_15),
	l_16(16, R.drawable.l_16),
	l_17(17, R.drawable.l_17),
	l_18(18, R.drawable.l_18),
	l_19(19, R.drawable.l_19),
	l_20(20, R.drawable.l_20),
	l_21(21, R.drawable.l_21),
	l_22(22, R.drawable.l_22),
	l_23(23, R.drawable.l_23),
	l_24(24, R.drawable.l_24),
	l_25(25, R.drawable.l_25),
	l_26(26, R.drawable.l_26),
	l_27(27, R.drawable.l_27),
	l_28(28, R.drawable.l_28),
	l_29(29, R.drawable.l_29),
	l_30(30, R.drawable.l_30),
	l_31(31, R.drawable.l_31),
	l_32(32, R.drawable.l_32),
	l_33(33, R.drawable.l_33),
	l_34(34, R.drawable.l_34),
	l_35(35, R.drawable.l_35);



	public final int id;
	public final int drawable;

	private EItemTypeLevel(int id, int drawable) {
		this.id = id;
		this.drawable = drawable;
	}

	/**
	 * Scans every constant for a matching id and falls back to l_1 for anything outside 1 to 35,
	 * such as 0, a negative number or 36, so callers always get a drawable and never null.
	 */
	public static EItemTypeLevel valueOf(int id) {
		for (EItemTypeLevel i : values()) {
			if (i.id == id) {
				return i;
			}
		}
		return l_1;
	}
}
