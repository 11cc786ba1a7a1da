// Stand-in for the evvavo ad SDK's ExternalVideoAdListener (what a network controller reports to VideoBanner).
package com.evvavo.sdk.android.view.thirdParty;

public interface ExternalVideoAdListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onVideoStarted();

    void onClose();

    void onShow();

    void onClick();

    void onVideoFinished();
}
