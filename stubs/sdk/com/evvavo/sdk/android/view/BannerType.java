// Stand-in for the evvavo ad SDK's BannerType.
package com.evvavo.sdk.android.view;

public enum BannerType {
    VIDEO
}
