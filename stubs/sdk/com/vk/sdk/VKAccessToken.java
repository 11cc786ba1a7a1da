// Stand-in for VK SDK 1.x VKAccessToken, stored in the default SharedPreferences.
package com.vk.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

public class VKAccessToken {
    public final String accessToken;
    public final String userId;

    VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (saved == null) {
            return null;
        }
        String[] parts = saved.split(" ");
        return new VKAccessToken(parts[0], parts[1]);
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        // Keeps only token and user id, space-joined; the real one also stores expiry.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, accessToken + " " + userId).apply();
    }
}
