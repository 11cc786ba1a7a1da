// Stand-in for the evvavo ad SDK's IVideoBannerListener.
package com.evvavo.sdk.android;

import com.evvavo.sdk.android.datasource.responce.BaseResponse;

public interface IVideoBannerListener {
    void onBannerLoaded();

    void onBannerLoadError(BaseResponse response);

    void onBannerOpen();

    void onBannerClose();

    void onVideoStarted();

    void onVideoCompleted();
}
