/*
 * Queries the invoice for a rival search with a GET to the RIVAL_SEARCH_INVOICE path. The session,
 * the uid and a request id are sent as query parameters. The reply is parsed into
 * ResponseRivalSearchDTO. Unlike RivalSearchFriendsReserve, the caller passes the request id
 * directly as an int.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestRivalSearchInvoiceDTO;
import ru.pelnetor.hto.android.dto.ResponseRivalSearchDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class RivalSearchInvoice extends AbsGsonRequest<ResponseRivalSearchDTO> {

    public static RivalSearchInvoice get(int request_id, Response.Listener<ResponseRivalSearchDTO> listener,
                                         Response.ErrorListener errorListener) {
        RequestRivalSearchInvoiceDTO dto = new RequestRivalSearchInvoiceDTO();
        dto.sid = SharedPrefs.getUserData().session;
        dto.uid = SharedPrefs.getUID();

        // The int is copied as given. Nothing checks that it came from an earlier search.
        dto.requestId = request_id;

        return new RivalSearchInvoice(listener, dto, errorListener);
    }

    public RivalSearchInvoice(Response.Listener<ResponseRivalSearchDTO> listener, RequestRivalSearchInvoiceDTO dto,
                              Response.ErrorListener errorListener) {
        // The host is read from SharedPrefs when the request is constructed.
        super(Request.Method.GET, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() +
                        Const.Urls.RIVAL_SEARCH_INVOICE, dto),
                ResponseRivalSearchDTO.class, listener, errorListener);
    }

}
