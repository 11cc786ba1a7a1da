/*
 * Starts a rival search with a GET to the RIVAL_SEARCH path, sending the stored session id and
 * uid. AbsGsonRequest parses the reply into ResponseRivalSearchDTO. Its requestId is the value
 * that RivalSearchFriendsReserve later reads.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestRivalSearchDTO;
import ru.pelnetor.hto.android.dto.ResponseRivalSearchDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class RivalSearch extends AbsGsonRequest<ResponseRivalSearchDTO> {
    public static RivalSearch get(Response.Listener<ResponseRivalSearchDTO> listener, Response.ErrorListener errorListener) {
        RequestRivalSearchDTO dto = new RequestRivalSearchDTO();
        dto.sid = SharedPrefs.getUserData().session;
        // The session and uid are read from SharedPrefs when get runs.
        dto.uid = SharedPrefs.getUID();

        return new RivalSearch(listener, dto, errorListener);
    }

    public RivalSearch(Response.Listener<ResponseRivalSearchDTO> listener, RequestRivalSearchDTO dto,
                       Response.ErrorListener errorListener) {
        // Only the path constant differs from RivalSearchFriends; both parse into the same
        // response type.
        super(Request.Method.GET, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.RIVAL_SEARCH, dto),
                ResponseRivalSearchDTO.class, listener, errorListener);
    }
}
