/*
 * Stores objects as Gson JSON in shared preferences keyed by the simple class name, so each class
 * has one cached entry and a later putCache of the same class overwrites it.
 */
package ru.pelnetor.hto.android.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class Cache {

	public static void putCache(Object cacheObj) {
		String key = cacheObj.getClass().getSimpleName();
		SharedPrefs.putCacheString(key, new Gson().toJson(cacheObj));
	}

	public static <T> T getCache(Class<T> classOfT) {
		String key = classOfT.getSimpleName();
		String jsonString = SharedPrefs.getCacheString(key);
		// A missing or empty stored string yields null instead of being parsed.
		T cache = TextUtils.isEmpty(jsonString) ? null : new Gson().fromJson(
		        jsonString, classOfT);
		return cache;
	}

}
