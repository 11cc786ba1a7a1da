/*
 * Reuses the store layout with its balance panel hidden, and fills the grid with the items array
 * passed to newInstance.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.StoreAdapter;
import ru.pelnetor.hto.android.dto.StoreItemDTO;

/**
 * Shows the given array of store items in a grid
 */
public class ActionStoreDialog extends HTODialog {

    private GridView gridView;
    private StoreAdapter storeAdapter;
    private StoreItemDTO[] items;

    public static ActionStoreDialog newInstance(StoreItemDTO[] items) {
        ActionStoreDialog fragment=new ActionStoreDialog();
        fragment.items = items;
        return fragment;
    }




    @Override
    public View onCreateView(final LayoutInflater inflater) {
        View rootView=inflater.inflate(R.layout.dialog_store,null);

        buildDialog(rootView);

        rootView.findViewById(R.id.balance_level_view).setVisibility(View.GONE);

        gridView = (GridView) rootView.findViewById(R.id.gv_items_grid);

        // The adapter starts with null extra arguments and no data, and updateList supplies the
        // items afterwards. Arrays.asList throws on a null array, so newInstance must receive an
        // array, which may be empty.
        storeAdapter = new StoreAdapter(getActivity(), getFragmentManager(), null, null, null);
        gridView.setAdapter(storeAdapter);

        storeAdapter.updateList(Arrays.asList(items));

        return rootView;
    }
}
