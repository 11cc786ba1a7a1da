// Stand-in for the evvavo ad SDK's BannerResponse: third-party networks in waterfall order, or a direct-deal video.
package com.evvavo.sdk.android.datasource.responce;

import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;

public class BannerResponse extends BaseResponse {
    public ExternalBannerInfo[] externalBannerInfo;
    public VideoBannerInfo videoBannerInfo;
    public Banner banner;

    public static class Banner {
        public String html;

        public String getHtml() {
            return html;
        }
    }

    public static class VideoBannerInfo {
        public String network;
        public String htmlCode;

        public String getNetwork() {
            return network;
        }

        public String getHtmlCode() {
            return htmlCode;
        }
    }
}
