// Stand-in for the evvavo ad SDK's ExternalVideoBannerController: base of the per-network video controllers.
package com.evvavo.sdk.android.view.thirdParty;

import android.os.Handler;
import android.os.Looper;

import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;

public abstract class ExternalVideoBannerController {
    /** How long a network may take to offer an ad before the load counts as failed. */
    private static final long FAIL_DELAY_MILLIS = 10000;

    protected Handler handler;
    protected ExternalVideoAdListener adListener;
    /** True from loadBanner until the load's one result has been reported. */
    protected volatile boolean shouldNotify;
    protected ExternalBannerInfo externalBannerInfo;

    public abstract void loadBanner(ExternalVideoAdListener adListener);

    public abstract void showBanner();

    protected void postReceivedAd() {
        postResult(true, 0);
    }

    protected void postFailedToReceived() {
        postResult(false, 0);
    }

    protected void postDelayFailedToReceived() {
        postResult(false, FAIL_DELAY_MILLIS);
    }

    private void postResult(final boolean received, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!shouldNotify) {
                    return;
                }
                shouldNotify = false;
                if (received) {
                    adListener.onReceiveAd();
                } else {
                    adListener.onFailedToReceiveAd();
                }
            }
        }, delayMillis);
    }
}
