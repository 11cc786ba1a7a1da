/*
 * Reserves a chosen friend for an earlier search with a GET to the RIVAL_SEARCH_FRIENDS_RESERVE
 * path. The search reply's requestId, the friend id, the session and the uid are sent as query
 * parameters. The reply is parsed again into ResponseRivalSearchDTO, so a search response must
 * already exist before this request is built.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestRivalSearchFriendsReserveDTO;
import ru.pelnetor.hto.android.dto.ResponseRivalSearchDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class RivalSearchFriendsReserve extends AbsGsonRequest<ResponseRivalSearchDTO> {

    public static RivalSearchFriendsReserve get(ResponseRivalSearchDTO search_resp, String fid,
                                                Response.Listener<ResponseRivalSearchDTO> listener,
                                                Response.ErrorListener errorListener) {
        RequestRivalSearchFriendsReserveDTO dto = new RequestRivalSearchFriendsReserveDTO();
        dto.sid = SharedPrefs.getUserData().session;
        dto.uid = SharedPrefs.getUID();

        // requestId is taken from the earlier search response; a null search_resp throws
        // NullPointerException here.
        dto.requestId = search_resp.requestId;
        // fid is copied unchanged. A null value is passed to POJO2Params.buildUrl as is.
        dto.fid = fid;

        return new RivalSearchFriendsReserve(listener, dto, errorListener);
    }

    public RivalSearchFriendsReserve(Response.Listener<ResponseRivalSearchDTO> listener, RequestRivalSearchFriendsReserveDTO dto,
                                     Response.ErrorListener errorListener) {
        // The path constant is joined to the stored IP before the query is appended.
        super(Request.Method.GET, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() +
                        Const.Urls.RIVAL_SEARCH_FRIENDS_RESERVE, dto),
                ResponseRivalSearchDTO.class, listener, errorListener);
    }
}
