// Stand-in for the Vungle Publisher SDK's EventListener.
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasCallToActionClicked);

    void onAdStart();

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);
}
