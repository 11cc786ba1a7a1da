/*
 * Drives one purchase through the Checkout library: process builds an engine for the activity, and
 * purchase registers it and opens the purchase flow. A successful purchase is reported, then
 * consumed, and the consume result or the first error ends the run. Every ending goes through
 * finish, which stops the Checkout and takes the engine off the activity, so the activity holds it
 * only for the length of one run. Meanwhile the activity must pass its activity results to
 * onActivityResult, because the purchase flow's answer arrives through them.
 */
package ru.pelnetor.hto.android;

import android.content.Intent;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

import ru.pelnetor.hto.android.utils.L;

/**
 * Runs one in-app purchase: buy, report it, consume it, report that. The holder keeps the engine
 * meanwhile, so activity results reach it.
 */
public class CheckoutEngine {

    public interface CheckoutHolder {
        void setCheckout(CheckoutEngine checkout);

        void removeCheckout();
    }

    public interface CheckoutExecuteListener {
        void onError(int response, Exception e);

        void onPurchased(Purchase purchase);

        void onConsumed();
    }

    private final MainActivity activity;
    private final CheckoutExecuteListener listener;
    private final ActivityCheckout checkout;

    /**
     * Private, so process is the only way to build and start an engine.
     */
    private CheckoutEngine(MainActivity activity, CheckoutExecuteListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.checkout = ActivityCheckout.forActivity(activity);
    }

    public static void process(MainActivity activity, String productId, CheckoutExecuteListener listener) {
        L.d(productId);
        new CheckoutEngine(activity, listener).purchase(productId);
    }

    private void purchase(String productId) {
        // Registered before the flow opens, so the activity result from the purchase screen finds
        // this engine.
        activity.setCheckout(this);
        checkout.start();
        checkout.startPurchaseFlow(productId, new RequestListener<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase) {
                // onPurchased is sent before consuming, so a listener can get onPurchased followed
                // by onError if the consume request fails.
                listener.onPurchased(purchase);
                checkout.consume(purchase.token, new RequestListener<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        listener.onConsumed();
                        finish();
                    }

                    @Override
                    public void onError(int response, Exception e) {
                        fail(response, e);
                    }
                });
            }

            @Override
            public void onError(int response, Exception e) {
                fail(response, e);
            }
        });
    }

    /**
     * Both failure paths share this: the listener hears the error first, then the engine releases
     * the Checkout and leaves the activity.
     */
    private void fail(int response, Exception e) {
        listener.onError(response, e);
        finish();
    }

    private void finish() {
        checkout.stop();
        activity.removeCheckout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the Checkout but, unlike finish, does not remove the engine from the activity.
     */
    public void onDestroy() {
        checkout.stop();
    }
}
