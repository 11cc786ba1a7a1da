/*
 * Builds the GET request that buys a store item, carrying the item id and session id and parsing
 * the reply into ResponseStoreBuyDTO.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestStoreBuyDTO;
import ru.pelnetor.hto.android.dto.ResponseStoreBuyDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class StoreBuyRequest extends AbsGsonRequest<ResponseStoreBuyDTO> {

    public static StoreBuyRequest get(final Response.Listener<ResponseStoreBuyDTO> listener,
                                       String itemId, final Response.ErrorListener errorListener) {
        RequestStoreBuyDTO req = new RequestStoreBuyDTO();
        req.item = itemId;
        // The session id is taken from SharedPrefs now, so the request uses whatever session is
        // stored when get runs; the item id is passed through unchanged.
        req.sid = SharedPrefs.getUserData().session;
        return new StoreBuyRequest(listener, req, errorListener);
    }

    /**
     * Called directly with a prepared DTO, the constructor skips the SharedPrefs lookups of get,
     * though the host is still read from SharedPrefs.
     */
    public StoreBuyRequest(final Response.Listener<ResponseStoreBuyDTO> listener,
                       final RequestStoreBuyDTO sdto,
                       final Response.ErrorListener errorListener) {
        super(
                Method.GET,
                POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.STORE_BUY, sdto),
                ResponseStoreBuyDTO.class,
                listener,
                errorListener
        );
    }
}
