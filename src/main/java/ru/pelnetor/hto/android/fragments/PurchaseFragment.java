/*
 * Overlay shown in R.id.progress_container while CheckoutEngine runs the purchase whose id is
 * passed in the arguments. The checkout listener keeps the Purchase from onPurchased; when
 * onConsumed follows, it sends that purchase with GooglePayment and updates the balance from a
 * successful reply. An error or a sent purchase removes the overlay, and while resumed the back
 * key handler returns true.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;

import org.solovyev.android.checkout.Purchase;

import ru.pelnetor.hto.android.CheckoutEngine;
import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseGooglePaymentDTP;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.volley.requests.GooglePayment;
import ru.pelnetor.hto.android.widget.BalanceLevelView;

public class PurchaseFragment extends Fragment implements IBackKeyListener {

    public static void show(FragmentManager fragmentManager, String id) {
        PurchaseFragment fragment = new PurchaseFragment();
        Bundle args = new Bundle();
        // The id goes into the arguments bundle, which the framework keeps when it re-creates the
        // fragment.
        args.putString("id", id);
        L.d(id);
        fragment.setArguments(args);
        fragmentManager.beginTransaction()
                .replace(R.id.progress_container, fragment, PurchaseFragment.class.getName())
                .addToBackStack(PurchaseFragment.class.getName())
                .commitAllowingStateLoss();
    }

    private void exit() {
        try {
            // commit throws once state is saved and getFragmentManager is null after detach;
            // either failure is logged rather than raised.
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            L.e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_purchase, container, false);
        CheckoutEngine.process((MainActivity)getActivity(), getArguments().getString("id"), new CheckoutEngine.CheckoutExecuteListener() {

            // Holds the result of onPurchased until onConsumed needs it.
            private Purchase purchase = null;

            @Override
            public void onError(int response, Exception e) {
                exit();
                L.e(e);
            }

            @Override
            public void onConsumed() {
                // Nothing is sent unless onPurchased delivered a purchase earlier in this same
                // flow.
                if(purchase!=null) {
                    GooglePayment.get(purchase, new Response.Listener<ResponseGooglePaymentDTP>() {
                        @Override
                        public void onResponse(ResponseGooglePaymentDTP responseGooglePaymentDTP) {
                            if(responseGooglePaymentDTP.success) {
                                // Only a successful reply changes the balance; the static
                                // updateBalance does not need this fragment to still exist.
                                BalanceLevelView.updateBalance(responseGooglePaymentDTP.current_balance);
                            }
                        }
                    }, (Response.ErrorListener)getActivity()).execute();
                    // The overlay is removed right after the request is queued, without waiting
                    // for the server reply.
                    exit();
                }
            }

            @Override
            public void onPurchased(Purchase purchase) {
                this.purchase = purchase;
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HTOApplication.getInstance().setBackKeyListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HTOApplication.getInstance().removeBackKeyListener(this);
    }

    @Override
    public boolean handleBackKey() {
        // Returns true for every back press while this overlay is resumed.
        return true;
    }
}
