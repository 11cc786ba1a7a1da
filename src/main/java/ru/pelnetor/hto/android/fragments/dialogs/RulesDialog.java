/*
 * Shows the game rules list and records a screen view each time the view is created. Rules come
 * from the cache if present. Otherwise they are requested once, cached and shown, so after the
 * first load the dialog makes no request. Request errors go to the host activity, which must
 * implement Response.ErrorListener.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;

import java.util.Arrays;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.RulesAdapter;
import ru.pelnetor.hto.android.dto.ResponseRulesDTO;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.Cache;
import ru.pelnetor.hto.android.volley.requests.RulesGetRequest;

public class RulesDialog extends HTODialog {
    private ListView listView;
    private RulesAdapter rulesAdapter;

    public static RulesDialog newInstance() {
        RulesDialog fragment = new RulesDialog();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.dialog_rules, null);
        Analytics.trackScreen("Rules dialog");

        buildDialog(rootView);

        listView = (ListView) rootView.findViewById(R.id.lv_rules_list);
        rulesAdapter = new RulesAdapter(getActivity(), listView,
                rootView.findViewById(R.id.list_progress), null);
        listView.setAdapter(rulesAdapter);

        ResponseRulesDTO cache = Cache.getCache(ResponseRulesDTO.class);
        if (cache != null) {
            // When cached data exists no request is made, so the rules stay as they were first
            // fetched until the cache changes.
            rulesAdapter.updateList(Arrays.asList(cache.rules));
        } else {
            RulesGetRequest.get(new Response.Listener<ResponseRulesDTO>() {
                @Override
                public void onResponse(ResponseRulesDTO responseRulesDTO) {
                    Cache.putCache(responseRulesDTO);
                    rulesAdapter.updateList(Arrays.asList(responseRulesDTO.rules));
                }
            }, (Response.ErrorListener) getActivity()).execute();
        }

        return rootView;
    }
}
