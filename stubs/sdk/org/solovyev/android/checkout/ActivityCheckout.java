// Stand-in for the Checkout billing library's ActivityCheckout: purchases are cancelled unless a test calls setPaid(true).
package org.solovyev.android.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ActivityCheckout {
    private static boolean paid;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ActivityCheckout() {
    }

    public static ActivityCheckout forActivity(Activity activity) {
        return new ActivityCheckout();
    }

    /** Only a test's own call may make purchases pay. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * start and stop do nothing; the real checkout binds to and unbinds from the billing service.
     */
    public void start() {
    }

    public void stop() {
    }

    public void startPurchaseFlow(final String sku, final RequestListener<Purchase> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onError(ResponseCodes.USER_CANCELED, new BillingException(ResponseCodes.USER_CANCELED));
                    return;
                }
                Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("orderId", "stand-in." + UUID.randomUUID());
                data.put("productId", sku);
                data.put("purchaseToken", purchase.token);
                purchase.intent = new Intent()
                        .putExtra("RESPONSE_CODE", ResponseCodes.OK)
                        .putExtra("INAPP_PURCHASE_DATA", new JSONObject(data).toString())
                        .putExtra("INAPP_DATA_SIGNATURE", "stand-in-signature");
                listener.onSuccess(purchase);
            }
        });
    }

    /**
     * Ignores the token and always succeeds; the real consume asks Google Play to consume that
     * purchase and can fail.
     */
    public void consume(String token, final RequestListener<Object> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(null);
            }
        });
    }

    /** The stand-in starts no billing activity, so no result is its own. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
