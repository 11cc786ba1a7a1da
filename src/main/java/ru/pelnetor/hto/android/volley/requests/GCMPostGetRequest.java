/*
 * Sends the stored session id and GCM id as query parameters of a GET to the GCM_POST path. The
 * success listener is an empty stub typed Void, so only failures reach the caller, through
 * errorListener.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestGCMConfigurateGetDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class GCMPostGetRequest extends AbsGsonRequest<Void> {

    public static GCMPostGetRequest get(Response.ErrorListener errorListener) {
        RequestGCMConfigurateGetDTO req = new RequestGCMConfigurateGetDTO();
        req.sid = SharedPrefs.getUserData().session;
        // The push id is read from SharedPrefs when get is called; any later change is not picked
        // up by this request.
        req.push = SharedPrefs.getGCMId();
        return new GCMPostGetRequest(req, errorListener);
    }
    public GCMPostGetRequest(RequestGCMConfigurateGetDTO dto, Response.ErrorListener errorListener) {
        // Void.class is passed as the target type, and the inline listener ignores whatever is
        // delivered.
        super(Request.Method.GET, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.GCM_POST, dto), Void.class, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void aVoid) {
            }
        }, errorListener);
    }
}
