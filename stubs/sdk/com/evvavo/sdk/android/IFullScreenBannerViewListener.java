// Stand-in for the evvavo ad SDK's IFullScreenBannerViewListener.
package com.evvavo.sdk.android;

import com.evvavo.sdk.android.datasource.responce.BaseResponse;

public interface IFullScreenBannerViewListener {
    void onBannerLoaded();

    void onBannerLoadError(BaseResponse response);

    void onBannerClick();

    void onBannerClose();
}
