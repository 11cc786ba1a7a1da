/*
 * Sends an SMS order as a POST whose body is the Gson JSON form of RequestSMSOrderDTO, and parses
 * the reply into ResponseSMSOrderDTO.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Response;
import com.google.gson.Gson;

import ru.pelnetor.hto.android.dto.RequestSMSOrderDTO;
import ru.pelnetor.hto.android.dto.ResponseSMSOrderDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonJsonRequest;

public class SMSOrderPostRequest extends AbsGsonJsonRequest<ResponseSMSOrderDTO> {

    public static SMSOrderPostRequest get(final Response.Listener<ResponseSMSOrderDTO> listener, String id, String phone,
                                           final Response.ErrorListener errorListener) {
        RequestSMSOrderDTO dto = new RequestSMSOrderDTO();
        dto.id = id;
        dto.phone = phone;
        return new SMSOrderPostRequest(listener, dto, errorListener);
    }

    public SMSOrderPostRequest(final Response.Listener<ResponseSMSOrderDTO> listener,
                             final RequestSMSOrderDTO dto,
                             final Response.ErrorListener errorListener) {
        super(
                Method.POST,
                "http://" + SharedPrefs.getIP() + Const.Urls.SMS_ORDER + "?sid=" + SharedPrefs.getUserData().session,
                new Gson().toJson(dto),
                ResponseSMSOrderDTO.class,
                listener,
                errorListener
        );
    }
}
