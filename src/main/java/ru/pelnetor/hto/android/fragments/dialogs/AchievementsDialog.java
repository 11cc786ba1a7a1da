/*
 * Lists the player's achievements with a progress line. onCreateView builds an AchievementsAdapter
 * over the list view, renders any cached raw response at once, then starts AchievementsGetRequest.
 * Each successful reply is cached and rendered through the same handleResponse, so cached data
 * appears first and the fresh reply then replaces it. Request errors go to the hosting activity,
 * which must implement Response.ErrorListener.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.AchievementsAdapter;
import ru.pelnetor.hto.android.dto.AchievementItemDTP;
import ru.pelnetor.hto.android.dto.ResponseAchievementsGetDTO;
import ru.pelnetor.hto.android.utils.Cache;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.volley.requests.AchievementsGetRequest;

public class AchievementsDialog extends HTODialog {


    private ListView listView;
    private AchievementsAdapter achievementsAdapter;

    public static AchievementsDialog newInstance() {
        AchievementsDialog fragment=new AchievementsDialog();
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater) {
        final View rootView=inflater.inflate(R.layout.dialog_achivements,null);

        buildDialog(rootView);

        listView = (ListView) rootView.findViewById(R.id.lv_achivements_list);
        achievementsAdapter = new AchievementsAdapter(getActivity(), listView, rootView.findViewById(R.id.list_progress), null);
        listView.setAdapter(achievementsAdapter);

        // List already cached
        String cache = Cache.getCache(String.class);
        // With no cache the list stays empty until the request answers.
        if (cache != null) {
            handleResponse(rootView, cache);
        }

        AchievementsGetRequest.get(
         new Response.Listener<String>() {
             @Override
             public void onResponse(String response) {
                 Cache.putCache(response);
                 handleResponse(rootView, response);
             }
         },
         (Response.ErrorListener)getActivity()
        ).execute();




        return rootView;
    }

    /**
     * Parses the achievements response and fills the list and the progress text.
     *
     * @param rootView dialog view
     * @param response raw JSON response
     */
    private void handleResponse(View rootView, String response) {

        // Lenient reading lets Gson accept JSON that strict mode rejects, such as unquoted names
        // or trailing text after the top-level value.
        JsonReader reader = new JsonReader(new StringReader(response));
        reader.setLenient(true);
        ResponseAchievementsGetDTO achievementsGetDTO = new Gson().fromJson(reader, ResponseAchievementsGetDTO.class);

        try {
            // init receives both the parsed DTO and the raw string. A JSONException is only
            // logged, so the list is still filled from whatever Gson parsed.
            ResponseAchievementsGetDTO.init(achievementsGetDTO, response);
        } catch (JSONException e) {
            L.e(e);
        }

        // Sort achievements by priority, then by active state where priorities tie
        List<AchievementItemDTP> list = Arrays.asList(achievementsGetDTO.achievements);
        Collections.sort(list, new Comparator<AchievementItemDTP>() {
            @Override
            public int compare(AchievementItemDTP ach1, AchievementItemDTP ach2) {
                int byPriority = ach1.priority.compareTo(ach2.priority);
                return byPriority != 0 ? byPriority : new Boolean(ach1.active).compareTo(ach2.active);
            }
        });
        achievementsAdapter.updateList(list);


        ((TextView)rootView.findViewById(R.id.tv_progress)).setText("Выполнено: " + achievementsGetDTO.my_ach_count + " из " + achievementsGetDTO.ach_total);
    }


}
