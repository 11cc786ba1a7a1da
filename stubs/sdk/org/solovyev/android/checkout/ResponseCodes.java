// Stand-in for the Checkout billing library's ResponseCodes (Google Play billing codes).
package org.solovyev.android.checkout;

public final class ResponseCodes {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private ResponseCodes() {
    }
}
