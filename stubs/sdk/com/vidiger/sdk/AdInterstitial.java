// Stand-in for the Vidiger SDK's AdInterstitial: every load succeeds; show opens and closes at once.
package com.vidiger.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    public boolean isReady;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(AdInterstitial interstitial);

        void onInterstitialFailed(AdInterstitial interstitial, int errorCode);

        void onInterstitialShown(AdInterstitial interstitial);

        void onInterstitialClicked(AdInterstitial interstitial);

        void onInterstitialClosed(AdInterstitial interstitial);
    }

    public AdInterstitial(Activity activity, String adUnitId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isReady = true;
                listener.onInterstitialLoaded(AdInterstitial.this);
            }
        });
    }

    public void show() {
        if (!isReady) {
            return;
        }
        isReady = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShown(AdInterstitial.this);
                listener.onInterstitialClosed(AdInterstitial.this);
            }
        });
    }
}
