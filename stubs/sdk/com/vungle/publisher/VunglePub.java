// Stand-in for the Vungle Publisher SDK: an ad is playable once initialised and plays to the end at once.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private static final int VIDEO_MILLIS = 15000;

    private EventListener[] listeners = new EventListener[0];
    private boolean initialized;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean init(Context context, String appId) {
        initialized = true;
        return true;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
    }

    public boolean isAdPlayable() {
        return initialized;
    }

    public void playAd() {
        final EventListener[] current = listeners;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : current) {
                    listener.onAdStart();
                    listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
                    listener.onAdEnd(false);
                }
            }
        });
    }

    /**
     * These do nothing here; the real SDK uses these lifecycle calls to pause and resume its ad
     * playback.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
