// Stand-in for the evvavo ad SDK's ExternalBannerController (a type ExternalBannerFactory names).
package com.evvavo.sdk.android.view.thirdParty;

public abstract class ExternalBannerController {
}
