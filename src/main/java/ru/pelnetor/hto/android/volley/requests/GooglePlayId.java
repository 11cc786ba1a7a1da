/*
 * Sends the session, the uid and a Google account id to the GOOGLE_PLAY_ID path as query
 * parameters of a POST. The reply is a plain string delivered through AbsStringRequest.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestGooglePlayIdDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsStringRequest;

public class GooglePlayId extends AbsStringRequest {

    public static GooglePlayId get(String google_id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestGooglePlayIdDTO dto = new RequestGooglePlayIdDTO();
        dto.sid = SharedPrefs.getUserData().session;
        dto.uid = SharedPrefs.getUID();

        // google_id is copied as given; no check is made for null or empty values before it is
        // encoded by POJO2Params.
        dto.gid = google_id;

        return new GooglePlayId(listener, dto, errorListener);
    }

    public GooglePlayId(Response.Listener<String> listener, RequestGooglePlayIdDTO dto,
                        Response.ErrorListener errorListener) {
        // No body argument is passed; all three values travel only in the URL that
        // POJO2Params.buildUrl builds.
        super(Request.Method.POST, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.GOOGLE_PLAY_ID, dto),
                listener, errorListener);
    }
}
