/*
 * Sends a social logout as a GET with the session id and a caller-given uid, and passes the raw
 * response body to the listener as a String instead of parsing it into a DTO.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestSocialLogoutDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsStringRequest;

public class SocialLogout extends AbsStringRequest {

    public static SocialLogout get(final String uid,
                                               final Response.Listener<String> listener,
                                               final Response.ErrorListener errorListener) {
        RequestSocialLogoutDTO dto = new RequestSocialLogoutDTO();
        dto.sid = SharedPrefs.getUserData().session;
        // The uid comes from the caller rather than from SharedPrefs, unlike the session id on the
        // line above.
        dto.uid = uid;
        return new SocialLogout(listener, dto, errorListener);
    }

    public SocialLogout(final Response.Listener<String> listener,
                                     final RequestSocialLogoutDTO dto,
                                     final Response.ErrorListener errorListener) {
        super(
                Method.GET,
                POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.SOCIAL_LOGOUT, dto),
                listener,
                errorListener
        );
    }
}
