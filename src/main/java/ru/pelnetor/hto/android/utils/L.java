package ru.pelnetor.hto.android.utils;

import android.util.Log;

/**
 * Logging over android.util.Log under one tag. The Object overloads prefix the message with the
 * caller's class name. Null messages are logged as "null" (Log itself rejects them).
 */
public class L {
    private static final String TAG = "HTO";

    private static String prefix(Object o, String msg) {
        return o.getClass().getSimpleName() + ": " + msg;
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Object o, String msg) {
        Log.d(TAG, prefix(o, msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(Object o, String msg) {
        Log.e(TAG, prefix(o, msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(Object o, String msg) {
        Log.i(TAG, prefix(o, msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
