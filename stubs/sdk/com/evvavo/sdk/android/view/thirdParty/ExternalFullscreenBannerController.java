// Stand-in for the evvavo ad SDK's ExternalFullscreenBannerController (a type ExternalBannerFactory names).
package com.evvavo.sdk.android.view.thirdParty;

public abstract class ExternalFullscreenBannerController {
}
