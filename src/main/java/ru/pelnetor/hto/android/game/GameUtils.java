/*
 * Picks display names for the two players, replacing an empty name or any casing of "undefined"
 * with a fixed fallback.
 */
package ru.pelnetor.hto.android.game;

import android.text.TextUtils;

public class GameUtils {
	public static String getMyName(String in) {
		return TextUtils.isEmpty(in) || in.toLowerCase().equals("undefined") ? "Я"
				: in;
	}

	public static String getRivalName(String in) {
		return TextUtils.isEmpty(in) || in.toLowerCase().equals("undefined") ? "Гость"
				: in;
	}
}
