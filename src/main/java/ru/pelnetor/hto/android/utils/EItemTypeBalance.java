/*
 * Maps a payment's coin amount to its coin-pack drawable by exact match on coins; any amount not
 * listed, for example 75, yields money_1000.
 */
package ru.pelnetor.hto.android.utils;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.PaymentDTO;

public enum EItemTypeBalance{

	money_30(30, R.drawable.money_30),
	money_50(50, R.drawable.money_50),
	money_100(100, R.drawable.money_100),
	money_200(200, R.drawable.money_200),
	money_500(500, R.drawable.money_500),
	money_1000(1000, R.drawable.money_1000);
	
	public final int coins;
	public final int drawable;

	private EItemTypeBalance(int coins, int drawable) {
		this.coins = coins;
		this.drawable = drawable;
	}

	/**
	 * Overloads the built-in valueOf(String) with a PaymentDTO parameter.
	 */
	public static EItemTypeBalance valueOf(PaymentDTO paymentDTO) {
		for (EItemTypeBalance i : values()) {
			if (i.coins == paymentDTO.coins) {
				return i;
			}
		}
		return money_1000;
	}
}
