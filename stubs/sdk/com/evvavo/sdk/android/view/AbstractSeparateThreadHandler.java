// Stand-in for the evvavo ad SDK's ad-server client: answers each banner request itself, on this handler's thread.
package com.evvavo.sdk.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;
import com.evvavo.sdk.android.datasource.responce.BannerResponse;
import com.evvavo.sdk.android.datasource.responce.BaseResponse;
import com.evvavo.sdk.android.datasource.server.ExternalBannerStatus;
import com.evvavo.sdk.android.view.thirdParty.ExternalAdaptersConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class AbstractSeparateThreadHandler extends Handler {
    /**
     * The stand-in server's waterfall. applifier has no controller here, so VideoBanner moves on to
     * vungle, which has a controller and a stand-in SDK.
     */
    private static final String[] NETWORKS = {"applifier", "vungle", "adcolony"};

    private final BannerConfiguration bannerConfiguration;
    private String currentToken;

    public AbstractSeparateThreadHandler(Looper looper, Context context, BannerConfiguration bannerConfiguration) {
        super(looper);
        this.bannerConfiguration = bannerConfiguration;
    }

    abstract void processEvvaVoBannerResponse(BannerResponse result);

    abstract void processExternalBannerResponse(BannerResponse result);

    abstract void processErrorResponse(BaseResponse result);

    /** Answers with the server's networks that the client supports (ExternalAdaptersConfig), in waterfall order. */
    void scheduleBannerLoad(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<?> supported = ExternalAdaptersConfig.getSupportedAdapters();
                List<ExternalBannerInfo> infos = new ArrayList<ExternalBannerInfo>();
                for (String network : NETWORKS) {
                    if (supported.contains(network)) {
                        infos.add(new ExternalBannerInfo(network,
                                Collections.<String, Object>singletonMap("app_id", "stand-in-" + network)));
                    }
                }
                if (infos.isEmpty()) {
                    processErrorResponse(new BaseResponse());
                    return;
                }
                BannerResponse response = new BannerResponse();
                response.externalBannerInfo = infos.toArray(new ExternalBannerInfo[infos.size()]);
                bannerConfiguration.setToken(UUID.randomUUID().toString());
                AdsLogger.Log("Banner " + bannerConfiguration.getBannerId() + " answered with " + infos.size() + " networks");
                processExternalBannerResponse(response);
            }
        }, delayMillis);
    }

    void setCurrentToken(String token) {
        currentToken = token;
    }

    void registerExternalReport(String network, ExternalBannerStatus status) {
        AdsLogger.Log("Report " + network + " " + status + " for " + bannerConfiguration.getToken());
    }

    void registerImpression(String network) {
        AdsLogger.Log("Impression " + network + " for " + currentToken);
    }

    void registerClick(String network) {
        AdsLogger.Log("Click " + network + " for " + currentToken);
    }

    void registerVideoReport(String network) {
        AdsLogger.Log("Video completed " + network + " for " + currentToken);
    }
}
