/*
 * Shows the player leaderboard. Any cached copy is shown first, and a fresh copy is always
 * requested as well. On response the data is cached, the "your place: rank of total" line is set,
 * and the rows are rebuilt by buildData. If a VK session exists, the VK users request replaces the
 * name on the player's own rows with their VK last and first name before the list is shown. Failed
 * requests go to the host activity, which must implement Response.ErrorListener.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import java.util.ArrayList;
import java.util.List;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.RatingAdapter;
import ru.pelnetor.hto.android.dto.RatingItemDTO;
import ru.pelnetor.hto.android.dto.ResponseRatingDTO;
import ru.pelnetor.hto.android.dto.WrapperResponseRatingDTO;
import ru.pelnetor.hto.android.utils.Cache;
import ru.pelnetor.hto.android.volley.requests.RatingGetRequest;

public class RatingDialog extends HTODialog {
    private ListView listView;
    private RatingAdapter ratingAdapter;

    public static RatingDialog newInstance() {
        RatingDialog fragment = new RatingDialog();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.dialog_rating, null);
        buildDialog(rootView);

        listView = (ListView) rootView.findViewById(R.id.lv_rating_list);
        ratingAdapter = new RatingAdapter(getActivity(), listView,
                rootView.findViewById(R.id.list_progress), null);
        listView.setAdapter(ratingAdapter);

        WrapperResponseRatingDTO cache = Cache.getCache(WrapperResponseRatingDTO.class);
        // Cached data fills the screen only while the request below is pending; the response
        // replaces it.
        if (cache != null) {
            ResponseRatingDTO dto = cache.global;
            TextView tvPosition = ((TextView) rootView.findViewById(R.id.tv_position));
            tvPosition.setText("Ваше место: " + dto.my.rank + " из " + dto.total);
            List<RatingItemDTO> result = buildData(dto);
            ratingAdapter.updateList(result);
        }

        RatingGetRequest.get(new Response.Listener<WrapperResponseRatingDTO>() {
            @Override
            public void onResponse(WrapperResponseRatingDTO response) {
                Cache.putCache(response);
                ResponseRatingDTO dto = response.global;
                TextView tvPosition = ((TextView) rootView.findViewById(R.id.tv_position));
                tvPosition.setText("Ваше место: " + dto.my.rank + " из " + dto.total);
                final List<RatingItemDTO> result = buildData(dto);

                if (VKSdk.isLoggedIn()) {
                    VKApi.users().get().executeWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void onComplete(VKResponse response) {
                            super.onComplete(response);
                            // Takes the first user from the parsed list, the account the VK
                            // session belongs to.
                            VKApiUserFull user = ((VKList<VKApiUserFull>) response.parsedModel).get(0);
                            for(RatingItemDTO ratingItemDTO : result) {
                                if (ratingItemDTO.self) {
                                    ratingItemDTO.name = user.last_name + " " + user.first_name;
                                }
                            }
                            // Without VK the list updates straight away; with VK it waits for the
                            // users request, so the player's row first shows the server name.
                            ratingAdapter.updateList(result);
                        }
                    });
                } else {
                    ratingAdapter.updateList(result);
                }
            }
        }, (Response.ErrorListener) getActivity()).execute();

        return rootView;
    }

    /**
     * Row count starts as top50.length if that is 10 or less, else 10. It is extended to the
     * player's rank when they are in the top and ranked lower. For example, 50 entries with in_top
     * at rank 23 give 23 rows. If no row built is marked as the player's, a separate row from
     * dto.my is appended: rank 120 outside the top gives 10 rows plus row 120. Indexing top50 up
     * to size relies on the in-top rank not exceeding top50.length.
     */
    private List<RatingItemDTO> buildData(ResponseRatingDTO dto) {
        boolean hadSelfInTop = false;
        List<RatingItemDTO> ret = new ArrayList<>();
        // 10 пользоваталей если не в топ, или если .size < 10
        int size = 10;
        if (dto.top50.length <= 10) {
            size = dto.top50.length;
        }
        if (dto.my.in_top && dto.my.rank > size) {
            size = dto.my.rank;
        }
        for(int i = 0; i < size; i++) {
            RatingItemDTO item = new RatingItemDTO();
            item.position = dto.top50[i].rank;
            item.score = String.valueOf(dto.top50[i].score);
            item.name = dto.top50[i].data.name;
            item.self = dto.top50[i].my;
            item.avatar = dto.top50[i].data.avatar_url;
            // hadSelfInTop becomes true at the first row marked as the player's and stays true
            // after that.
            if(!hadSelfInTop && !dto.top50[i].my) {
                hadSelfInTop = false;
            } else {
                hadSelfInTop = true;
            }
            ret.add(item);
        }
        if (!hadSelfInTop) {
            RatingItemDTO item = new RatingItemDTO();
            item.position = dto.my.rank;
            item.name = dto.my.data.name;
            item.score = String.valueOf(dto.my.score);
            item.avatar = dto.my.data.avatar_url;
            item.self = true;
            ret.add(item);
        }
        return ret;
    }
}
