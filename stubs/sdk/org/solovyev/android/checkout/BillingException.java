// Stand-in for the Checkout billing library's BillingException.
package org.solovyev.android.checkout;

public class BillingException extends Exception {
    private final int response;

    public BillingException(int response) {
        super("Billing response " + response);
        this.response = response;
    }

    public int getResponse() {
        return response;
    }
}
