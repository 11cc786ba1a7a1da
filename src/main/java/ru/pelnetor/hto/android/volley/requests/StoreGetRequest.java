/*
 * Loads the store contents as ResponseStoreGetDTO through a GET to the stored host, sending only
 * the session id.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestStoreGetDTO;
import ru.pelnetor.hto.android.dto.ResponseStoreGetDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class StoreGetRequest extends AbsGsonRequest<ResponseStoreGetDTO> {

    public static StoreGetRequest get(final Response.Listener<ResponseStoreGetDTO> listener,
                                       final Response.ErrorListener errorListener) {
        RequestStoreGetDTO req = new RequestStoreGetDTO();
        // The same RequestStoreGetDTO type also serves RulesGetRequest, so both requests send only
        // sid.
        req.sid = SharedPrefs.getUserData().session;
        return new StoreGetRequest(listener, req, errorListener);
    }

    public StoreGetRequest(final Response.Listener<ResponseStoreGetDTO> listener,
                                 final RequestStoreGetDTO sdto,
                                 final Response.ErrorListener errorListener) {
        // listener and errorListener go to AbsGsonRequest unchanged, together with
        // ResponseStoreGetDTO.class as the type to parse the reply into.
        super(
                Method.GET,
                POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.STORE, sdto),
                ResponseStoreGetDTO.class,
                listener,
                errorListener
        );
    }
}
