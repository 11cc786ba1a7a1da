/*
 * Shows the payment options grid with the balance level view and an optional back arrow.
 * newInstance stores the back flag and, when given, the store data serialized to JSON in the
 * fragment arguments. onCreateView takes the payment list from one source: that JSON, else the
 * cached store response, else a network request whose result is cached before it is shown.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.Arrays;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.PaymentAdapter;
import ru.pelnetor.hto.android.dto.ResponseStoreGetDTO;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.Cache;
import ru.pelnetor.hto.android.volley.requests.StoreGetRequest;
import ru.pelnetor.hto.android.widget.BalanceLevelView;

public class BalanceDialog extends HTODialog {

    private static final String FIELD_SHOW_BACK = "show_back";
    /**
     * Present only when newInstance received non-null data. Its absence is what sends onCreateView
     * to the cache or the network.
     */
    private static final String FIELD_STORE_DATA = "data";
    private GridView gridView;
    private PaymentAdapter balanceAdapter;
    private BalanceLevelView balanceLevelView;


    /**
     * Passes null data, so the list comes from the cache or from a request.
     */
    public static BalanceDialog newInstance(boolean showBack) {
        return newInstance(showBack, null);
    }

    public static BalanceDialog newInstance(boolean showBack, ResponseStoreGetDTO data) {
        BalanceDialog fragment=new BalanceDialog();
        Bundle b=new Bundle();
        b.putBoolean(FIELD_SHOW_BACK, showBack);
        if(data != null) {
            b.putString(FIELD_STORE_DATA, new Gson().toJson(data));
        }
        fragment.setArguments(b);
        return fragment;
    }




    @Override
    public View onCreateView(final LayoutInflater inflater) {
        View rootView=inflater.inflate(R.layout.dialog_balance,null);


        Analytics.trackScreen("Balance dialog");

        // The flag is read with a default of false, so the back arrow is hidden unless showBack
        // was true.
        if(!getArguments().getBoolean(FIELD_SHOW_BACK)){
            rootView.findViewById(R.id.iv_popup_back).setVisibility(View.GONE);
        }

        buildDialog(rootView);

        gridView = (GridView) rootView.findViewById(R.id.gv_items_grid);
        balanceAdapter = new PaymentAdapter(getActivity(), getFragmentManager(), gridView, rootView.findViewById(R.id.list_progress), null);
        gridView.setAdapter(balanceAdapter);

        balanceLevelView = (BalanceLevelView) rootView.findViewById(R.id.balance_level_view);


        // Use store data passed in arguments, else the cache, else request it
        if (getArguments().getString(FIELD_STORE_DATA) != null) {
            // The arguments hold only a JSON string, so Gson rebuilds the object, and only its
            // payment array is used.
            ResponseStoreGetDTO res = new Gson().fromJson(getArguments().getString(FIELD_STORE_DATA), ResponseStoreGetDTO.class);
            balanceAdapter.updateList(Arrays.asList(res.payment));
        } else {
            ResponseStoreGetDTO cache = Cache.getCache(ResponseStoreGetDTO.class);
            if (cache != null) {
                balanceAdapter.updateList(Arrays.asList(cache.payment));
            } else {
                // Request errors go to the host activity, which must implement
                // Response.ErrorListener. Until a reply arrives, the grid has no items.
                StoreGetRequest.get(new Response.Listener<ResponseStoreGetDTO>() {
                    @Override
                    public void onResponse(ResponseStoreGetDTO responseStoreGetDTO) {
                        Cache.putCache(responseStoreGetDTO);

                        balanceAdapter.updateList(Arrays.asList(responseStoreGetDTO.payment));
                    }
                }, (Response.ErrorListener) getActivity()).execute();
            }

        }

        return rootView;
    }


}
