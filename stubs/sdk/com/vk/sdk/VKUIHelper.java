// Stand-in for VK SDK 1.x VKUIHelper: the stand-in opens no VK screens, so the activity hooks have nothing to do.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {

    private VKUIHelper() {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
