/*
 * Builds a URL by appending an object's non-null field values to a base URL as query parameters,
 * each named after its field and valued with String.valueOf of the field.
 */
package ru.pelnetor.hto.android.utils;

import android.net.Uri;

import java.lang.reflect.Field;

/**
 *
 * Простой класс,
 * вспомогательный в генерации запросов типа
 *  /users?tour=1&trail=1&id=10101010&hash=asdasda&ts=dasdasdsa
 *  из POJO
 */
public class POJO2Params {

    public static String buildUrl(String baseUrl, Object dto) {
        Uri uri = Uri.parse(baseUrl);
        Uri.Builder builder = uri.buildUpon();
        if(dto != null) {
            // Only fields declared by the object's own class are read, not inherited ones; a field
            // whose read throws IllegalAccessException is logged and left out of the URL.
            for(Field f : dto.getClass().getDeclaredFields() ) {
                try {
                    if(f.get(dto) != null) {
                        builder.appendQueryParameter(f.getName(), String.valueOf(f.get(dto)));
                    }
                } catch (IllegalAccessException e) {
                    L.e("Error converting POJO to query params");
                }
            }
        }
        return builder.build().toString();
    }


}
