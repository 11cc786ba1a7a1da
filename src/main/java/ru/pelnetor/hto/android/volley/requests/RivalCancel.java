/*
 * Cancels a rival request with a GET to the RIVAL_CANCEL path. The session, the uid and the given
 * request id are sent as query parameters. The reply is passed on as a plain string by
 * AbsStringRequest.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestRivalCancelDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsStringRequest;

public class RivalCancel extends AbsStringRequest {

    public static RivalCancel get(int request_id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestRivalCancelDTO dto = new RequestRivalCancelDTO();
        dto.sid = SharedPrefs.getUserData().session;
        dto.uid = SharedPrefs.getUID();

        // request_id is sent exactly as given. It is the id the other rival requests carry in
        // requestId.
        dto.requestId = request_id;

        return new RivalCancel(listener, dto, errorListener);
    }

    public RivalCancel(Response.Listener<String> listener, RequestRivalCancelDTO dto,
                       Response.ErrorListener errorListener) {
        // The URL is fixed here, with the host read from SharedPrefs at construction time.
        super(Request.Method.GET, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.RIVAL_CANCEL, dto),
                listener, errorListener);
    }
}
