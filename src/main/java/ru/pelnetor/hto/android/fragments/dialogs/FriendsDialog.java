/*
 * Dialog that lists the player's friends and starts a rival search against one of them. The list
 * path first fills a FriendsAdapter from the cached FriendsListHolderDTO and then from
 * FriendsDialogLoader, caching each fresh result. A tap on an in-game friend requests a rival
 * search, then swaps the container to GameRivalSearchFragment and removes this dialog.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;

import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.FriendsAdapter;
import ru.pelnetor.hto.android.dto.FriendDTO;
import ru.pelnetor.hto.android.dto.FriendsListHolderDTO;
import ru.pelnetor.hto.android.dto.ResponseRivalSearchDTO;
import ru.pelnetor.hto.android.fragments.GameRivalSearchFragment;
import ru.pelnetor.hto.android.utils.Cache;
import ru.pelnetor.hto.android.volley.requests.RivalSearchFriends;
import ru.pelnetor.hto.android.widget.BalanceLevelView;

public class FriendsDialog extends HTODialog implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private FriendsAdapter adapter;

    public static FriendsDialog newInstance() {
        FriendsDialog fragment = new FriendsDialog();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Uses the stash layout and only wires the shared close, fader and back controls through
        // buildDialog; no list or adapter is set up here.
        View rootView = inflater.inflate(R.layout.dialog_friends_stash, null);
        buildDialog(rootView);
        return rootView;
    }

    public View onOldCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.dialog_friends, null);
        buildDialog(rootView);

        // The list path requires the hosting activity to be a MainActivity, because the loader
        // call casts it.
        mListView = (ListView) rootView.findViewById(R.id.lv_rating_list);
        adapter = new FriendsAdapter(getActivity(), mListView, rootView.findViewById(R.id.list_progress), null);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
        // Cached data, if any, is shown at once so the list is not empty while the loader works;
        // the loader result then replaces it and refreshes the cache.
        FriendsListHolderDTO cache = Cache.getCache(FriendsListHolderDTO.class);
        if (cache != null) {
            adapter.updateList(cache.list);
        }
        new FriendsDialogLoader().load((MainActivity) getActivity(), new FriendsDialogLoader.LoadListener() {
            @Override
            public void onLoaded(FriendsListHolderDTO holder) {
                Cache.putCache(holder);
                adapter.updateList(holder.list);
            }
        });

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FriendsAdapter adapter = (FriendsAdapter) adapterView.getAdapter();
        final String fid = ((FriendDTO.FriendUIDTO) adapter.getItem(i)).uid;
        // Friends who are not in the game carry uid "" from FriendsDialogLoader, so tapping them
        // does nothing.
        if (!TextUtils.isEmpty(fid)) {
            // The hosting activity must implement Response.ErrorListener, because it is cast to
            // receive request errors.
            RivalSearchFriends.get(new Response.Listener<ResponseRivalSearchDTO>() {
                @Override
                public void onResponse(ResponseRivalSearchDTO responseRivalSearchDTO) {
                    BalanceLevelView.updateBalance(responseRivalSearchDTO.current_balance);
                    // Replacing the container and removing this dialog in one transaction makes
                    // the dialog disappear together with the screen switch.
                    getFragmentManager().beginTransaction().replace(R.id.container, GameRivalSearchFragment.newInstance(responseRivalSearchDTO, fid), GameRivalSearchFragment.class.getName()).remove(FriendsDialog.this).commit();
                }
            }, (Response.ErrorListener) getActivity()).execute();

        }
    }
}
