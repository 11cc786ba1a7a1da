/*
 * Posts a set of ids to the FRIENDS_RATING path. The session id goes in the URL query, and the ids
 * go in the body as a JSON array. The reply is parsed by AbsGsonJsonRequest into a FriendDTO array
 * for the listener.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.Set;

import ru.pelnetor.hto.android.dto.FriendDTO;
import ru.pelnetor.hto.android.dto.RequestStoreGetDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonJsonRequest;

public class FriendsGetRequest extends AbsGsonJsonRequest<FriendDTO[]> {

    public static FriendsGetRequest get(Set<String> id_list, Response.Listener<FriendDTO[]> listener,
                                        Response.ErrorListener errorListener) {
        RequestStoreGetDTO req = new RequestStoreGetDTO();
        // The session comes from SharedPrefs at the time get is called.
        req.sid = SharedPrefs.getUserData().session;
        return new FriendsGetRequest(listener, req, id_list, errorListener);
    }
    public FriendsGetRequest(Response.Listener<FriendDTO[]> listener, RequestStoreGetDTO dto, Set<String> id_list,
                             Response.ErrorListener errorListener) {
        // Gson writes the set as an array: {"7","9"} becomes ["7","9"], an empty set becomes [],
        // and a null set becomes the literal null.
        super(Request.Method.POST, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.FRIENDS_RATING, dto),
                new Gson().toJson(id_list), FriendDTO[].class, listener, errorListener);
    }

}
