package ru.pelnetor.hto.android.volley.requests;

import android.text.TextUtils;

import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.ResponseRouteDTO;
import ru.pelnetor.hto.android.dto.RouteDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class RouteRequest extends AbsGsonRequest<ResponseRouteDTO> {

    public static RouteRequest get(final Response.Listener<ResponseRouteDTO> listener,
                                   final Response.ErrorListener errorListener) {
        RouteDTO rdto = new RouteDTO();
        rdto.device_id = SharedPrefs.getDeviceId();
        rdto.uid = SharedPrefs.getUID();
        // An empty uid becomes null, and sid is set only when the stored social id is zero or
        // more, so a negative id leaves sid at its default on the DTO.
        if(TextUtils.isEmpty(rdto.uid)) rdto.uid = null;
        if(SharedPrefs.getSocialId() >= 0) rdto.sid = SharedPrefs.getSocialId();
        L.e("" + SharedPrefs.getSocialId());
        return new RouteRequest(listener, rdto, errorListener);
    }

    public RouteRequest(final Response.Listener<ResponseRouteDTO> listener,
                         final RouteDTO sdto,
                         final Response.ErrorListener errorListener) {
        super(
                Method.GET,
                POJO2Params.buildUrl(Const.Urls.ROUTING, sdto),
                ResponseRouteDTO.class,
                listener,
                errorListener
        );
    }
}
