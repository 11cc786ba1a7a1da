/*
 * Builds the friends list from two sources: the people visible to the signed-in account through
 * the Plus People API, and the game server's answer for those people's ids. load() reads the
 * person buffer into a map from person id to name and photo, then sends the id set with
 * FriendsGetRequest. On the response, friendsForDisplay turns the server entries into display
 * rows, joins them with that map and passes the result to the LoadListener. Nothing is delivered
 * if the player is not signed in, if the people request fails or if the server request gives no
 * response.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import com.android.volley.Response;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.dto.FriendDTO;
import ru.pelnetor.hto.android.dto.FriendsListHolderDTO;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.volley.requests.FriendsGetRequest;

public class FriendsDialogLoader {

    public void load(final MainActivity mainActivity, final LoadListener listener) {
        try {
            // When the player is not signed in, the method returns without calling the listener.
            if (mainActivity.getGameHelper().isSignedIn()) {
                Plus.PeopleApi.loadVisible(mainActivity.getGameHelper().getApiClient(), null).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                    @Override
                    public void onResult(People.LoadPeopleResult peopleData) {
                        // Status code 0 is the Play Services success code; any other status is
                        // only logged.
                        if (peopleData.getStatus().getStatusCode() == 0) {
                            final Map<String, PersonHolder> personsMap = new HashMap<String, PersonHolder>();
                            PersonBuffer personBuffer = peopleData.getPersonBuffer();
                            // Each person id maps to one holder, and a later entry with the same
                            // id replaces the earlier one. The buffer is closed in finally, so it
                            // is released even if reading a person throws.
                            try {
                                int count = personBuffer.getCount();
                                for (int i = 0; i < count; i++) {
                                    PersonHolder holder = new PersonHolder();
                                    holder.name = personBuffer.get(i).getDisplayName();
                                    if (personBuffer.get(i).hasImage())
                                        holder.photo = personBuffer.get(i).getImage().getUrl();
                                    personsMap.put(personBuffer.get(i).getId(), holder);
                                }
                            } finally {
                                personBuffer.close();
                            }

                            Person currentUser = Plus.PeopleApi.getCurrentPerson(mainActivity.getGameHelper().getApiClient());
                            PersonHolder holder = new PersonHolder();
                            holder.name = currentUser.getDisplayName();
                            if (currentUser.hasImage())
                                holder.photo = currentUser.getImage().getUrl();

                            // Only the person ids are sent; names and photos stay local and are
                            // joined back by gid in friendsForDisplay.
                            FriendsGetRequest.get(personsMap.keySet(), new Response.Listener<FriendDTO[]>() {
                                @Override
                                public void onResponse(FriendDTO[] friendDTOs) {
                                    listener.onLoaded(friendsForDisplay(friendDTOs, personsMap));
                                }
                            }, mainActivity).execute();

                            // Logs each id with the holder's name, which PersonHolder.toString
                            // returns.
                            for (Map.Entry entry : personsMap.entrySet()) {
                                L.i(entry.getKey() + " - " + entry.getValue());
                            }
                        } else {
                            L.e("Error requesting visible circles: " + peopleData.getStatus());
                        }
                    }
                });
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException thrown while starting the request is logged, and the
            // listener is not called.
            L.e(e);
        }
    }

    /**
     * Expands server entries into display rows. An entry with no uids gives one row that is not in
     * the game, with uid "". An entry with uids gives one in-game row per uid, all sharing the
     * gid's name and photo. For example, entries {gid A, uid null} and {gid B, uid [x, y]} give
     * three rows: B/x, B/y and A.
     */
    private FriendsListHolderDTO friendsForDisplay(FriendDTO[] friendDTOs, Map<String, PersonHolder> personMap) {
        List<FriendDTO.FriendUIDTO> ret = new ArrayList<FriendDTO.FriendUIDTO>();
        for (FriendDTO dto : friendDTOs) {
            if (dto.uid == null || dto.uid.length == 0) {
                FriendDTO.FriendUIDTO item = new FriendDTO.FriendUIDTO();
                item.inGame = false;
                item.uid = "";
                item.gid = dto.gid;
                item.name = personMap.get(item.gid).name;
                item.photo = personMap.get(item.gid).photo;
                ret.add(item);
            } else {
                for (String uid : dto.uid) {
                    FriendDTO.FriendUIDTO item = new FriendDTO.FriendUIDTO();
                    item.inGame = true;
                    item.uid = uid;
                    item.gid = dto.gid;
                    item.name = personMap.get(item.gid).name;
                    item.photo = personMap.get(item.gid).photo;
                    ret.add(item);
                }
            }
        }
        // The sort puts in-game rows first: Boolean orders false before true, and multiplying by
        // -1 flips that order. Collections.sort is stable, so rows keep the server's order within
        // each group.
        Collections.sort(ret, new Comparator<FriendDTO.FriendUIDTO>() {
            @Override
            public int compare(FriendDTO.FriendUIDTO f1, FriendDTO.FriendUIDTO f2) {
                return new Boolean(f1.inGame).compareTo(f2.inGame) * -1;
            }
        });
        FriendsListHolderDTO holder = new FriendsListHolderDTO();
        holder.list = ret;
        return holder;
    }

    /**
     * Name and optional photo URL of one visible person; photo stays null when the person has no
     * image.
     */
    private class PersonHolder {
        public String name;
        public String photo;

        @Override
        public String toString() {
            return name;
        }
    }

    public interface LoadListener {
        void onLoaded(FriendsListHolderDTO holder);
    }
}
