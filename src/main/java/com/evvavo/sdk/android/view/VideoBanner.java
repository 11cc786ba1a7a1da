/*
 * Loads and shows one full-screen video ad per load cycle, picking either a direct-deal banner or
 * an ordered list of external ad networks from a server response. loadBanner asks a background
 * handler thread to fetch a BannerResponse. The handler's hooks store that response in mResponse
 * and post to the UI thread, where a controller is built and loaded with this object as its
 * ExternalVideoAdListener. The controller's callbacks set the ready and loading flags, report each
 * outcome per network through the handler, and move on to the next external network on failure.
 * Callers load, wait for onBannerLoaded, then call showBanner, and forward activity pause and
 * resume.
 */
package com.evvavo.sdk.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColony;
import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.IVideoBannerListener;
import com.evvavo.sdk.android.datasource.responce.BannerResponse;
import com.evvavo.sdk.android.datasource.responce.BaseResponse;
import com.evvavo.sdk.android.datasource.server.ExternalBannerStatus;
import com.evvavo.sdk.android.view.thirdParty.DirectDealsBannerController;
import com.evvavo.sdk.android.view.thirdParty.ExternalBannerFactory;
import com.evvavo.sdk.android.view.thirdParty.ExternalVideoAdListener;
import com.evvavo.sdk.android.view.thirdParty.ExternalVideoBannerController;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

public class VideoBanner implements ExternalVideoAdListener {
    /**
     * Controller for the ad now being loaded or shown; it is replaced for each new response or
     * fallback network and is used by showBanner.
     */
    private ExternalVideoBannerController bannerController;
    Activity mActivity;
    /**
     * Created by startHandler and cleared by stopHandler; load requests and all impression, click,
     * video and status reports go through it.
     */
    private SeparateHandler mHandler;
    /**
     * Latest server response, written on the handler thread before the UI-thread work runs;
     * onReceiveAd, onShow, onClick and onVideoFinished read it to pick the network key.
     */
    BannerResponse mResponse;
    /**
     * Position in mResponse.externalBannerInfo of the network being tried; it is reset to 0 for
     * each new response or retry.
     */
    int currentAdIndex;
    protected BannerConfiguration bannerConfiguration;
    /**
     * True only from a successful onReceiveAd until showBanner, a new load or a final error.
     */
    protected boolean ready;
    /**
     * True from a load request until onReceiveAd or a final error, and used to ignore overlapping
     * loadBanner calls.
     */
    protected boolean loading;
    private IVideoBannerListener videoAdListener;

    /**
     * The one-argument constructor runs first, so the handler thread is already started when a
     * null placeId throws.
     */
    public VideoBanner(Activity activity, String placeId) {
        this(activity);
        if (placeId == null)
            throw new IllegalArgumentException("Parameter placeId can't be null");
        bannerConfiguration.setBannerId(placeId);
    }

    /**
     * placeId is stored before eventName is checked, so a null eventName throws after the id is
     * already set.
     */
    public VideoBanner(Activity activity, String placeId, String eventName) {
        this(activity);
        if (placeId == null)
            throw new IllegalArgumentException("Parameter placeId can't be null");
        bannerConfiguration.setBannerId(placeId);
        if (eventName == null)
            throw new IllegalArgumentException("Parameter eventName can't be null");
        bannerConfiguration.setEventName(eventName);
    }

    /**
     * @deprecated to specify placeId use constructor public VideoBanner(Activity activity, String placeId)
     */
    @Deprecated
    public VideoBanner(Activity activity) {
        // The configuration is built before startHandler because SeparateHandler is constructed
        // with it.
        mActivity = activity;
        DirectDealsBannerController.clearCacheInBackground(mActivity);
        this.bannerConfiguration = new BannerConfiguration(activity);
        this.bannerConfiguration.setBannerSize(BannerSize.BANNER_SIZE_FULLSCREEN);
        this.bannerConfiguration.setBannerType(BannerType.VIDEO);
        startHandler();
    }
    /**
     * Builds a thread and handler only when none exists, so the calls from the constructor,
     * loadBanner and onResume share one thread; the thread is named after the runtime class's
     * simple name plus " handler".
     */
    private void startHandler(){
        if(mHandler==null) {
            AdsLogger.Log("HandlerThread started");
            HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName() + " handler");
            handlerThread.start();
            mHandler = new SeparateHandler(handlerThread.getLooper(), mActivity, bannerConfiguration);
        }
    }
    /**
     * Quitting the looper ends the thread; clearing the reference lets the next startHandler build
     * a new one.
     */
    private void stopHandler(){
        mHandler.getLooper().quit();
        mHandler = null;
    }
    /**
     * @deprecated to specify placeId use constructor public VideoBanner(Activity activity, String placeId)
     */
    @Deprecated
    public void setPlaceId(String placeId) {
        if (placeId == null)
            throw new IllegalArgumentException("Parameter placeId can't be null");
        bannerConfiguration.setBannerId(placeId);
    }

    public void setVideoBannerListener(IVideoBannerListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    /**
     * A loaded ad just fires onBannerLoaded again, a running load is ignored with a log, and only
     * otherwise is a fresh request scheduled with zero delay.
     */
    public void loadBanner() {
        startHandler();
        if (isReady()) {
            if (videoAdListener != null)
                videoAdListener.onBannerLoaded();
        } else if (isLoading())
            AdsLogger.Log("Video request cancelled: downloaded banner not shown");
        else {
            // The previous token is cleared before the fresh request is scheduled.
            this.bannerConfiguration.setToken(null);
            loading = true;
            ready = false;
            mHandler.scheduleBannerLoad(0);
        }

    }

    /**
     * Shows only when ready and not loading; ready is cleared even without a controller, so a
     * repeated call does nothing until a new load succeeds.
     */
    public void showBanner() {
        if (!isReady() || isLoading()) {
            AdsLogger.Log("Video showing cancelled: video is not ready.");
        } else {
            if (bannerController != null) {
                // The configuration's current token is handed to the handler before the controller
                // shows the ad.
                mHandler.setCurrentToken(bannerConfiguration.getToken());
                bannerController.showBanner();
            } else
                AdsLogger.Log("Cannot show ad. No suitable controller");
            bannerConfiguration.update(mActivity);
            ready = false;
        }
    }

    public boolean isReady() {
        return ready;
    }

    protected boolean isLoading() {
        return loading;
    }

    /**
     * Builds a controller for the entry at currentAdIndex and starts its load; when the factory
     * gives none, onFailedToReceiveAd moves on to the next entry or ends the cycle.
     */
    private void onExternalBanner(BannerResponse result) {

        if (bannerController != null) {
            bannerController = null;
        }

        // currentAdIndex must be a valid index into externalBannerInfo. This controller calls back
        // onReceiveAd or onFailedToReceiveAd on this object; a network without a controller counts
        // as failed.
        bannerController = ExternalBannerFactory.createVideoBannerController(mActivity, result.externalBannerInfo[currentAdIndex], bannerConfiguration);
        if (bannerController == null) {
            AdsLogger.Log("BannerFactory returned null.");
            onFailedToReceiveAd();
        } else {
            bannerController.loadBanner(this);
        }
    }

    /**
     * One controller wraps the whole response, so there is no list of networks to fall back
     * through.
     */
    private void onEvvaVoBanner(BannerResponse result) {
        if (bannerController != null) {
            bannerController = null;
        }
        bannerController = new DirectDealsBannerController(mActivity, result, bannerConfiguration);
        if (bannerController == null) {
            AdsLogger.Log("BannerFactory returned null.");
        } else {
            bannerController.loadBanner(this);
        }
    }

    /**
     * With retryGet the index and response are reset and a new request goes out at once; otherwise
     * the listener gets the error and both flags clear so loadBanner can start over.
     */
    private void onErrorResponse(BaseResponse result) {
        if (result.retryGet) {
            currentAdIndex = 0;
            mResponse = null;
            mHandler.scheduleBannerLoad(0);
        } else {
            if (videoAdListener != null)
                videoAdListener.onBannerLoadError(result);
            ready = false;
            loading = false;
        }
    }


    /**
     * Its hooks run on the background thread; each one posts the controller work to the UI thread
     * with runOnUiThread.
     */
    private class SeparateHandler extends AbstractSeparateThreadHandler {

        public SeparateHandler(Looper looper, Context context,
                               BannerConfiguration bannerConfiguration) {
            super(looper, context, bannerConfiguration);
        }

        @Override
        void processEvvaVoBannerResponse(final BannerResponse result) {
            // Index and response are set before posting, so the UI-thread work and later
            // controller callbacks read the new response from index 0.
            currentAdIndex = 0;
            mResponse = result;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onEvvaVoBanner(result);
                }
            });
        }

        @Override
        void processExternalBannerResponse(final BannerResponse result) {
            currentAdIndex = 0;
            mResponse = result;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onExternalBanner(result);
                }
            });
        }

        @Override
        void processErrorResponse(final BaseResponse result) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onErrorResponse(result);
                }
            });
        }

    }

    /**
     * Records OK for the current external network, or only logs when the response has no external
     * list, then marks the ad ready.
     */
    @Override
    public void onReceiveAd() {
        bannerConfiguration.update(mActivity);
        if (mResponse.externalBannerInfo != null) {
            String key = mResponse.externalBannerInfo[currentAdIndex].getNetwork();
            mHandler.registerExternalReport(key, ExternalBannerStatus.OK);
        } else {
            AdsLogger.Log("Direct Deals banner loaded");
        }

        ready = true;
        loading = false;
        if (videoAdListener != null)
            videoAdListener.onBannerLoaded();
    }

    /**
     * With three external entries, a failure at index 0 moves to index 1 and retries through
     * onExternalBanner; after index 2 fails, 2 + 1 is not below 3, so retryGet either restarts the
     * request from index 0 or the error goes to the listener.
     */
    @Override
    public void onFailedToReceiveAd() {
        bannerConfiguration.update(mActivity);
        if (mResponse.externalBannerInfo != null) {
            String key = mResponse.externalBannerInfo[currentAdIndex].getNetwork();
            // Every failed external network is reported as ERROR before the next one is tried.
            mHandler.registerExternalReport(key, ExternalBannerStatus.ERROR);

            if (currentAdIndex + 1 < mResponse.externalBannerInfo.length) {
                currentAdIndex++;
                onExternalBanner(mResponse);
            } else if (mResponse.retryGet) {
                currentAdIndex = 0;
                mResponse = null;
                mHandler.scheduleBannerLoad(0);
            } else {
                if (videoAdListener != null)
                    videoAdListener.onBannerLoadError(mResponse);
                ready = false;
                loading = false;
            }
        } else if (mResponse.videoBannerInfo != null) {
            if (mResponse.retryGet) {
                currentAdIndex = 0;
                mResponse = null;
                mHandler.scheduleBannerLoad(0);
            } else {
                if (videoAdListener != null) {
                    AdsLogger.Log("Direct Deals banner failed to receive");
                    videoAdListener.onBannerLoadError(mResponse);
                }
                ready = false;
                loading = false;
            }
        }

    }

    /**
     * Forwarded unchanged to the listener.
     */
    @Override
    public void onVideoStarted() {
        if (videoAdListener != null)
            videoAdListener.onVideoStarted();
    }

    @Override
    public void onClose() {
        // The handler thread stops after every closed ad, before the listener may load the next.
        stopHandler();
        if (videoAdListener != null)
            videoAdListener.onBannerClose();
        AdsLogger.Log("Banner closed");
    }

    /**
     * The listener hears of the opening first; then an impression is recorded under the external
     * network at currentAdIndex or, without an external list, the network of videoBannerInfo.
     */
    @Override
    public void onShow() {
        if (videoAdListener != null)
            videoAdListener.onBannerOpen();
        bannerConfiguration.update(mActivity);
        if (mResponse.externalBannerInfo != null) {
            String key = mResponse.externalBannerInfo[currentAdIndex].getNetwork();
            mHandler.registerImpression(key);
        } else {
            String key = mResponse.videoBannerInfo.getNetwork();
            mHandler.registerImpression(key);
        }
    }

    /**
     * The click is recorded under the same network key as onShow picks.
     */
    @Override
    public void onClick() {
        bannerConfiguration.update(mActivity);
        if (mResponse.externalBannerInfo != null) {
            mHandler.registerClick(mResponse.externalBannerInfo[currentAdIndex].getNetwork());
        } else {
            String key = mResponse.videoBannerInfo.getNetwork();
            mHandler.registerClick(key);
        }
    }

    /**
     * The listener gets the completion before the video report is registered.
     */
    @Override
    public void onVideoFinished() {
        if (videoAdListener != null)
            videoAdListener.onVideoCompleted();
        bannerConfiguration.update(mActivity);
        String key;
        if (mResponse.externalBannerInfo != null) {
            key = mResponse.externalBannerInfo[currentAdIndex].getNetwork();
        } else {
            key = mResponse.videoBannerInfo.getNetwork();
        }
        mHandler.registerVideoReport(key);
    }

    /**
     * Does nothing until a response with an external list exists; it then matches the current
     * network key exactly and case-sensitively, so a key not listed here pauses nothing.
     */
    public void onPause(){
        AdsLogger.Log("Video banner was paused");
        if(mResponse != null && mResponse.externalBannerInfo != null && mResponse.externalBannerInfo[currentAdIndex] != null) {
            String key = mResponse.externalBannerInfo[currentAdIndex].getNetwork();
            AdsLogger.Log(key);
            if (key.equals("applifier")) {
                // nothing to pause for this network
            } else if (key.equals("vungle")) {
                VunglePub vunglePub = VunglePub.getInstance();
                vunglePub.onPause();
            } else if (key.equals("adcolony")) {
                AdColony.pause();
            } else if (key.equals("chartboost")) {
                // The pause and stop calls here are undone in reverse order, start then resume, in
                // onResume.
                Chartboost.onPause(this.mActivity);
                Chartboost.onStop(this.mActivity);
            }
        }
    }

    /**
     * startHandler runs first because onClose stops the handler thread, and resuming rebuilds it.
     */
    public void onResume(){
        startHandler();
        AdsLogger.Log("Video banner was resumed");
        if(mResponse != null && mResponse.externalBannerInfo != null && mResponse.externalBannerInfo[currentAdIndex] != null) {
            String key = mResponse.externalBannerInfo[currentAdIndex].getNetwork();
            AdsLogger.Log(key);
            if (key.equals("applifier")) {
                // For this key the SDK is handed the current activity instead of a resume call.
                UnityAds.changeActivity(this.mActivity);
            } else if (key.equals("vungle")) {
                VunglePub vunglePub = VunglePub.getInstance();
                vunglePub.onResume();
            } else if (key.equals("adcolony")) {
                AdColony.resume(mActivity);
            } else if (key.equals("chartboost")) {
                Chartboost.onStart(this.mActivity);
                Chartboost.onResume(mActivity);
            }
        }
    }

}
