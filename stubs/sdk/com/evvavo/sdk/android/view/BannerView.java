// Stand-in for the evvavo ad SDK's BannerView (only named as a type by ExternalBannerFactory).
package com.evvavo.sdk.android.view;

public class BannerView {
}
