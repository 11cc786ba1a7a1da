// Stand-in for VK SDK 1.x VKSdk: authorization signs in a stand-in VK user at once.
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VKSdk {
    private static final String USER_ID = "100000002";

    private static VKSdkListener listener;
    private static VKAccessToken token;

    private VKSdk() {
    }

    public static void initialize(VKSdkListener sdkListener, String appId, VKAccessToken savedToken) {
        listener = sdkListener;
        token = savedToken;
    }

    public static void setSdkListener(VKSdkListener sdkListener) {
        listener = sdkListener;
    }

    public static VKAccessToken getAccessToken() {
        return token;
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void authorize(String[] scope) {
        authorize(scope, false, false);
    }

    /**
     * Scope and both flags are ignored; the real call opens VK's login screen and can end in
     * onAccessDenied.
     */
    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                token = new VKAccessToken(UUID.randomUUID().toString().replace("-", ""), USER_ID);
                listener.onReceiveNewToken(token);
            }
        });
    }

    public static void logout() {
        token = null;
    }
}
