/*
 * Fetches achievements with a GET to the ACHIVEMENTS path on the host from SharedPrefs.getIP. The
 * stored session id is encoded into the URL query by POJO2Params.buildUrl. The result is delivered
 * as a plain string through AbsStringRequest. get fills the DTO from SharedPrefs, while the
 * constructor accepts a DTO that is already filled.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestStoreGetDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsStringRequest;

public class AchievementsGetRequest extends AbsStringRequest {

    public static AchievementsGetRequest get(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestStoreGetDTO req = new RequestStoreGetDTO();
        // The session is read when get is called, not when the request is sent.
        req.sid = SharedPrefs.getUserData().session;
        return new AchievementsGetRequest(listener, req, errorListener);
    }
    public AchievementsGetRequest(Response.Listener<String> listener, RequestStoreGetDTO dto,
                                  Response.ErrorListener errorListener) {
        // The host is read here, so a later change to the stored IP does not affect a request
        // already constructed.
        super(Request.Method.GET, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.ACHIVEMENTS, dto), listener, errorListener);
    }

}
