// Stand-in for the Checkout billing library's Purchase; intent holds the billing result extras.
package org.solovyev.android.checkout;

import android.content.Intent;

public final class Purchase {
    public final String sku;
    public final String token;
    public Intent intent;

    public Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }
}
