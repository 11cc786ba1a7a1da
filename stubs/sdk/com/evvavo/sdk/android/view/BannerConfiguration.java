// Stand-in for the evvavo ad SDK's BannerConfiguration: what a banner request carries.
package com.evvavo.sdk.android.view;

import android.content.Context;

public class BannerConfiguration {
    private String bannerId;
    private String eventName;
    private BannerSize bannerSize;
    private BannerType bannerType;
    private volatile String token;

    public BannerConfiguration(Context context) {
    }

    /** Refreshes the device data sent with requests; the stand-in ad server reads none. */
    public void update(Context context) {
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setBannerType(BannerType bannerType) {
        this.bannerType = bannerType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
