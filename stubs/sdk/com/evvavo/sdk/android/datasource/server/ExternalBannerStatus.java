// Stand-in for the evvavo ad SDK's ExternalBannerStatus (a network's load result reported to the ad server).
package com.evvavo.sdk.android.datasource.server;

public enum ExternalBannerStatus {
    OK, ERROR
}
