/*
 * Reports a store purchase to the GOOGLE_PAYMENT path. Session and uid travel in the URL query,
 * and the purchase travels in the POST body as JSON built from GooglePurchaseDTO. The server reply
 * is parsed into ResponseGooglePaymentDTP. get reads the credentials from SharedPrefs, and the
 * constructor takes the DTOs already built.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import org.solovyev.android.checkout.Purchase;

import ru.pelnetor.hto.android.dto.GooglePurchaseDTO;
import ru.pelnetor.hto.android.dto.RequestGooglePaymentDTO;
import ru.pelnetor.hto.android.dto.ResponseGooglePaymentDTP;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonJsonRequest;

public class GooglePayment extends AbsGsonJsonRequest<ResponseGooglePaymentDTP> {

    public static GooglePayment get(Purchase purch, Response.Listener<ResponseGooglePaymentDTP> listener, Response.ErrorListener errorListener) {
        RequestGooglePaymentDTO dto = new RequestGooglePaymentDTO();
        dto.sid = SharedPrefs.getUserData().session;
        // sid and uid are read at the moment get runs.
        dto.uid = SharedPrefs.getUID();

        // Only the purchase's intent field is converted by GooglePurchaseDTO.from; a null purch
        // throws NullPointerException before any request exists.
        return new GooglePayment(listener, dto, GooglePurchaseDTO.from(purch.intent), errorListener);
    }

    public GooglePayment(Response.Listener<ResponseGooglePaymentDTP> listener,
                         RequestGooglePaymentDTO dto, GooglePurchaseDTO purch, Response.ErrorListener errorListener) {
        // The purchase object is serialized with a fresh Gson instance using default settings, so
        // its field names become the JSON keys.
        super(Request.Method.POST, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.GOOGLE_PAYMENT, dto),
                new Gson().toJson(purch), ResponseGooglePaymentDTP.class, listener, errorListener);
    }

}
