// Stand-in for the evvavo ad SDK's ExternalBannerInfo: one third-party network entry of an ad-server answer.
package com.evvavo.sdk.android.datasource.dataobjects;

import java.util.Map;

public class ExternalBannerInfo {
    private final String network;
    private final Map<String, Object> networkSettings;

    public ExternalBannerInfo(String network, Map<String, Object> networkSettings) {
        this.network = network;
        this.networkSettings = networkSettings;
    }

    public String getNetwork() {
        return network;
    }

    public Map<String, Object> getNetworkSettings() {
        return networkSettings;
    }
}
