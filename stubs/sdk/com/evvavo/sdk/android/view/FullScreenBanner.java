// Stand-in for the evvavo ad SDK's FullScreenBanner: every load succeeds; show closes the banner at once.
package com.evvavo.sdk.android.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evvavo.sdk.android.IFullScreenBannerViewListener;

public class FullScreenBanner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IFullScreenBannerViewListener listener;
    private boolean ready;

    public FullScreenBanner(Activity activity, String placeId) {
    }

    public void setFullScreenBannerViewListener(IFullScreenBannerViewListener listener) {
        this.listener = listener;
    }

    public void loadBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBannerLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showBanner() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerClose();
            }
        });
    }
}
