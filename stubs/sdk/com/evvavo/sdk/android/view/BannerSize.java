// Stand-in for the evvavo ad SDK's BannerSize.
package com.evvavo.sdk.android.view;

public enum BannerSize {
    BANNER_SIZE_FULLSCREEN
}
