/*
 * Static helpers for the UI: formatting times and zero-padded counters, showing and hiding the
 * soft keyboard, opening a URL, measuring the full display size, converting dp to pixels, checking
 * Play Services and picking a plural word form. None of them keeps state apart from the request
 * code constant.
 */
package ru.pelnetor.hto.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class UIUtils {

    static public String formatTimeMinutes(long msecs){

        // Each part is taken modulo its unit, so whole days are dropped: 90,000,000 ms gives hours
        // 1 and prints "01:00:00".
        int secs = (int)(msecs / 1000) % 60;
        int mins = (int)((msecs / (1000*60)) % 60);
        int hours   = (int)((msecs / (1000*60*60)) % 24);
        int days = (int)((msecs / (1000*60*60*24)) % 7);
        int weeks = (int)(msecs / (1000*60*60*24*7));

        StringBuilder s = new StringBuilder();

        // The hour part appears only when it is non-zero. For example, 65,000 ms prints "01:05"
        // and 3,725,000 ms prints "01:02:05".
        if (hours > 0){
            if (hours > 9){
                s.append(String.valueOf(hours));
            }else if (hours > 0){
                s.append("0").append(String.valueOf(hours));
            }else {
                s.append("00");
            }
            s.append(":");
        }

        // Minutes and seconds are padded to two digits; a zero or negative part prints "00".
        if (mins > 9){
            s.append(String.valueOf(mins));
        }else if (mins > 0){
            s.append("0").append(String.valueOf(mins));
        }else {
            s.append("00");
        }
        s.append(":");

        if (secs > 9){
            s.append(String.valueOf(secs));
        }else if (secs > 0){
            s.append("0").append(String.valueOf(secs));
        }else {
            s.append("00");
        }


        return s.toString();

    }

    /**
     * Left-pads to four digits: 42 gives "0042" and 7 gives "0007". Values above 999 print
     * unchanged, and zero or negative values give "0000".
     */
    static public String formatDigits(int num){
        StringBuilder s = new StringBuilder();

        if (num > 999){
            s.append(String.valueOf(num));
        }else if (num > 99){
            s.append("0").append(String.valueOf(num));
        }else if (num > 9){
            s.append("00").append(String.valueOf(num));
        }else if (num > 0){
            s.append("000").append(String.valueOf(num));

        }else {
            s.append("0000");
        }

        return s.toString();
    }

    /**
     * Показать клавиатуру для конкретной EditText
     */
    public static void showKeyboard ( Activity activity, View editText ) {
        // Does nothing for a null view; otherwise it focuses the view, moves the caret to the end
        // for an EditText, forces the soft keyboard open and keeps the window's soft input mode on
        // always visible.
        if ( editText != null ) {
            requestFocus ( editText );
            if ( editText instanceof EditText )
                ((EditText) editText).setSelection ( ((EditText) editText).getText ().length () );

            ((InputMethodManager) activity.getSystemService ( Context.INPUT_METHOD_SERVICE ))
                .showSoftInput ( editText, InputMethodManager.SHOW_FORCED );
            activity.getWindow ()
                .setSoftInputMode ( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
        }
    }

    /**
     * Дать фокус для EditText
     */
    public static void requestFocus ( View view ) {
        if ( view != null ) {
            try {
                // A NullPointerException from requestFocus is swallowed, so the caller never sees
                // it.
                view.requestFocus ();
            } catch ( NullPointerException e ) {

            }
        }
    }

    /**
     * Спрятать клавиатуру
     */
    public static void hideKeyboard ( View view ) {
        if ( view != null ) {
            // The view is made visible before its focus is cleared and the keyboard is hidden
            // through its window token, and it is left INVISIBLE afterwards whatever its
            // visibility was before.
            view.setVisibility ( View.VISIBLE );
            view.clearFocus ();
            InputMethodManager imm = (InputMethodManager) view.getContext ().getSystemService (
                Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow ( view.getWindowToken (), 0 );
            view.setVisibility ( View.INVISIBLE );
        }
    }

    public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            // If no activity can handle the VIEW intent, the ActivityNotFoundException is logged
            // and the call returns normally.
            context.startActivity(i);
        }
        catch (ActivityNotFoundException e) {
            L.e(e);
        }

    }

    public static Point getRealDeviceSizeInPixels(Display display) {
        Point ret = new Point();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Starts from the metrics size; each reflective step below replaces it only when its call
        // succeeds.
        ret.set(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // API 14 to 16 read getRawWidth and getRawHeight by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ret.set((Integer) Display.class.getMethod("getRawWidth").invoke(display),
                    (Integer) Display.class.getMethod("getRawHeight").invoke(display));
            } catch (Exception e) {
            }
        }
        // API 17 and above use getRealSize, and on any exception the earlier value is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                ret = realSize;
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dipToPix (Context context, int dp) {
        float pixels;
        DisplayMetrics metrics = context.getResources ().getDisplayMetrics ();
        float fpixels = metrics.density * dp;
        // Adding 0.5 before the int cast rounds a non-negative result to the nearest pixel: at
        // density 1.5, 15 dp gives 22.5 + 0.5 = 23, while 10 dp gives 15.5 and truncates to 15.
        pixels = (fpixels + 0.5f);
        return (int) pixels;
    }

    /**
     * Request code handed to the Play Services error dialog for the resolution activity it starts.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only on SUCCESS; a user-recoverable error first shows the error dialog and then
     * returns false, and any other error returns false at once.
     */
    public static boolean checkPlayServices(Activity ctx) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, ctx,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Picks one of three word forms from the last digits of n, so endings needs at least three
     * elements: index 1 for "one", 2 for "two to four", 0 for the rest.
     */
    public static<T> T numEnding(int n, T[] endings)
    {
        int n100 = (n % 100);
        int n10 = (n % 10);

        // Any n ending in 5 to 20 takes endings[0], which covers 11 to 14: 11 and 112 give
        // endings[0], while 21 gives endings[1] and 23 gives endings[2].
        if (n100 >= 5 && n100 <= 20)
        {
            return endings[0];
        }
        else
        {
            if (n10 == 0)
            {
                return endings[0];
            }
            else if (n10 == 1)
            {
                return endings[1];
            }
            else if (n10 >= 2 && n10 <= 4)
            {
                return endings[2];
            }
            else if (n10 >= 5 && n10 <= 9)
            {
                return endings[0];
            }
            else
            {
                // Reached only for negative n, since n10 is then negative: -1 returns endings[2].
                return endings[2];
            }
        }
    }


}
