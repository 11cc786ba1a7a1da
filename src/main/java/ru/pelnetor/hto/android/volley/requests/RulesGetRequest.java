/*
 * Fetches the rules as ResponseRulesDTO through a GET to the host stored in SharedPrefs, reusing
 * RequestStoreGetDTO to carry the session id.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestStoreGetDTO;
import ru.pelnetor.hto.android.dto.ResponseRulesDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class RulesGetRequest extends AbsGsonRequest<ResponseRulesDTO> {

    public static RulesGetRequest get(final Response.Listener<ResponseRulesDTO> listener,
                                           final Response.ErrorListener errorListener) {
        RequestStoreGetDTO req = new RequestStoreGetDTO();
        // Only sid is filled; any other fields of RequestStoreGetDTO keep their Java defaults when
        // the DTO goes to POJO2Params.buildUrl.
        req.sid = SharedPrefs.getUserData().session;
        return new RulesGetRequest(listener, req, errorListener);
    }

    /**
     * The host is read from SharedPrefs when this constructor runs, not when Volley sends the
     * request.
     */
    public RulesGetRequest(final Response.Listener<ResponseRulesDTO> listener,
                                 final RequestStoreGetDTO sdto,
                                 final Response.ErrorListener errorListener) {
        super(
                Method.GET,
                POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.RULES, sdto),
                ResponseRulesDTO.class,
                listener,
                errorListener
        );
    }
}
