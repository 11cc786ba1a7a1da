/*
 * Shows store items in a grid, with a balance and level view above it. Data comes from the cache
 * if present. Otherwise it is requested once, cached and shown. mData holds the response the
 * balance view was last given. The store adapter and balance view share the dialog's fragment
 * manager, and request errors go to the host activity, which must implement
 * Response.ErrorListener.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.android.volley.Response;

import java.util.Arrays;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.StoreAdapter;
import ru.pelnetor.hto.android.dto.ResponseStoreGetDTO;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.Cache;
import ru.pelnetor.hto.android.volley.requests.StoreGetRequest;
import ru.pelnetor.hto.android.widget.BalanceLevelView;

public class StoreDialog extends HTODialog {
    private GridView gridView;
    private StoreAdapter storeAdapter;
    private BalanceLevelView balanceLevelView;
    private ResponseStoreGetDTO mData;

    public static StoreDialog newInstance() {
        StoreDialog fragment = new StoreDialog();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.dialog_store, null);
        Analytics.trackScreen("Store dialog");

        buildDialog(rootView);

        balanceLevelView = (BalanceLevelView) rootView.findViewById(R.id.balance_level_view);
        balanceLevelView.setFragmentManager(getFragmentManager());
        // For a new instance mData has not been loaded yet, so the balance view first gets
        // whatever mData holds. The cache or response branch below gives it the real data.
        balanceLevelView.setResponseStoreGetDTO(mData);

        gridView = (GridView) rootView.findViewById(R.id.gv_items_grid);
        storeAdapter = new StoreAdapter(getActivity(), getFragmentManager(), gridView,
                rootView.findViewById(R.id.list_progress), null);
        gridView.setAdapter(storeAdapter);

        ResponseStoreGetDTO cache = Cache.getCache(ResponseStoreGetDTO.class);
        if (cache != null) {
            // With a cached response no request is made, so the balance and items shown are those
            // last cached.
            mData = cache;
            balanceLevelView.setResponseStoreGetDTO(mData);
            storeAdapter.updateList(Arrays.asList(cache.items));
        } else {
            StoreGetRequest.get(new Response.Listener<ResponseStoreGetDTO>() {
                @Override
                public void onResponse(ResponseStoreGetDTO responseStoreGetDTO) {
                    Cache.putCache(responseStoreGetDTO);
                    // The balance view is updated before the grid, with the same response that was
                    // just cached.
                    mData = responseStoreGetDTO;
                    balanceLevelView.setResponseStoreGetDTO(mData);
                    storeAdapter.updateList(Arrays.asList(responseStoreGetDTO.items));
                }
            }, (Response.ErrorListener) getActivity()).execute();
        }

        return rootView;
    }
}
