/*
 * Adapts the Vungle publisher SDK to the video banner controller contract. Loading initializes the
 * shared VunglePub with the app id from the network settings and registers one event listener. It
 * then reports availability at once or posts a delayed failure. Showing just asks VunglePub to
 * play. The inner listener turns Vungle's start, view, end and availability events into listener
 * callbacks posted to the handler, with per-play flags that skip the first end event and repeat
 * view reports.
 */
package com.evvavo.sdk.android.view.thirdParty;

import android.app.Activity;
import android.os.Handler;

import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;
import com.evvavo.sdk.android.view.BannerConfiguration;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleBannerController extends ExternalVideoBannerController {
    String vungleId;
    private Activity activity;
    /**
     * Taken from VunglePub.getInstance(), so every controller uses the same publisher object.
     */
    final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * One listener serves every play; its flags are reset when each ad starts.
     */
    private final EventListener vungleListener = new MyVungleEventListener();

    public VungleBannerController (Activity activity, ExternalBannerInfo externalBannerInfo, BannerConfiguration configuration) {
        this.activity = activity;
        this.externalBannerInfo = externalBannerInfo;
        // app_id must be a String in the network settings; any other type fails this cast in the
        // constructor.
        vungleId= (String) externalBannerInfo.getNetworkSettings().get("app_id");
        // The handler is created only if the inherited field is still null, and a new Handler
        // binds to the looper of the constructing thread.
        if ( handler == null )
            handler = new Handler();
    }

    @Override
    public void showBanner() {
        vunglePub.playAd();
    }

    @Override
    public void loadBanner(ExternalVideoAdListener parentAdListener) {
        adListener = parentAdListener;
        shouldNotify = true ;

        try {
            // Initialization and listener registration repeat on every load.
            vunglePub.init(activity, vungleId);
            vunglePub.setEventListeners(vungleListener);
        } catch (Exception e) {
            AdsLogger.error("Vungle Banner Controller initialization error: ", e);
            // Called directly on this thread, unlike the posted callbacks, and ends the load.
            adListener.onFailedToReceiveAd();
            return;
        }
        // If nothing is playable yet, a delayed failure is posted; onAdPlayableChanged can still
        // post success meanwhile while shouldNotify stays true.
        if (vunglePub.isAdPlayable()) {
            postReceivedAd();
            AdsLogger.Log("Vungle Available ");
        } else {
            postDelayFailedToReceived();
        }
    }

    private class MyVungleEventListener implements EventListener {
        boolean isReportClosed;
        boolean isCompleted;

        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
            // The first end event is skipped; close is reported from the next one
            if (!isReportClosed) {
                isReportClosed = true;
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        adListener.onClose();
                    }
                });
            }
            AdsLogger.Log("Vungle AdEnd");
        }

        @Override
        public void onAdStart() {
            // Both flags reset at the start of each play, so the end-event skip and the view
            // de-duplication apply per ad.
            isReportClosed = false;
            isCompleted = false;
            handler.post(new Runnable() {
                public void run() {
                    adListener.onShow();
                    adListener.onVideoStarted();
                }
            });
            AdsLogger.Log("Vungle AdStart");
        }

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            // Reported once per play. It also sends onClose, so close can come both from here
            // and from onAdEnd.
            if (!isCompleted) {
                handler.post(new Runnable() {
                    public void run() {
                        if (isCompletedView) {
                            adListener.onVideoFinished();
                        }
                        adListener.onClose();
                    }
                });
                // Set after posting so later view reports in the same play post nothing.
                isCompleted = true;
            }
            AdsLogger.Log("Vungle video was view");
        }

        @Override
        public void onAdUnavailable(String reason) {
            // Unavailability is reported only while shouldNotify is set, which loadBanner turns
            // on.
            if(shouldNotify) {
                postFailedToReceived();
            }
            AdsLogger.Log("Vungle is unavailable bacause: " + reason);

        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            if(shouldNotify && isAdPlayable) {
                postReceivedAd();
                }

            AdsLogger.Log("Vungle Available ");
        }
    }
}
