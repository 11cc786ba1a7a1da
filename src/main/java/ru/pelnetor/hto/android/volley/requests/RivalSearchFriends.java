/*
 * Searches for a rival among friends with a GET to the RIVAL_SEARCH_FRIENDS path, sending the
 * session and uid. The reply is parsed into ResponseRivalSearchDTO, the same type RivalSearch
 * returns. Callers can therefore handle both replies with one listener type.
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

public class RivalSearchFriends extends AbsGsonRequest<ResponseRivalSearchDTO> {
    public static RivalSearchFriends get(Response.Listener<ResponseRivalSearchDTO> listener, Response.ErrorListener errorListener) {
        RequestRivalSearchDTO dto = new RequestRivalSearchDTO();
        dto.sid = SharedPrefs.getUserData().session;
        // Both values come from SharedPrefs at the time get is called.
        dto.uid = SharedPrefs.getUID();

        return new RivalSearchFriends(listener, dto, errorListener);
    }

    public RivalSearchFriends(Response.Listener<ResponseRivalSearchDTO> listener, RequestRivalSearchDTO dto,
                       Response.ErrorListener errorListener) {
        // The query is built from the DTO, and the host IP is read at construction time.
        super(Request.Method.GET, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.RIVAL_SEARCH_FRIENDS, dto),
                ResponseRivalSearchDTO.class, listener, errorListener);
    }
}
