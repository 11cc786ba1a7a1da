// Stand-in for the evvavo ad SDK's AdColony controller: the AdColony stand-in has no ads, so each load fails.
package com.evvavo.sdk.android.view.thirdParty;

import android.app.Activity;

import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;
import com.evvavo.sdk.android.view.BannerConfiguration;

public class AdColonyBannerController extends ExternalVideoBannerController {
    /** One controller serves every AdColony entry; ExternalBannerFactory reuses it. */
    public static AdColonyBannerController instance;

    public AdColonyBannerController(Activity activity, ExternalBannerInfo externalBannerInfo, BannerConfiguration configuration) {
        this.externalBannerInfo = externalBannerInfo;
        instance = this;
    }

    public void setExternalBannerInfo(ExternalBannerInfo externalBannerInfo) {
        this.externalBannerInfo = externalBannerInfo;
    }

    @Override
    public void loadBanner(ExternalVideoAdListener parentAdListener) {
        adListener = parentAdListener;
        shouldNotify = true;
        postFailedToReceived();
    }

    @Override
    public void showBanner() {
    }
}
