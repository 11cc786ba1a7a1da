/*
 * Fetches the rating with a GET to the RATING path, putting the stored session id in the URL
 * query. AbsGsonRequest parses the reply into WrapperResponseRatingDTO and passes it to the
 * listener. get reads the session when it is called, and the constructor reads the host IP.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestStoreGetDTO;
import ru.pelnetor.hto.android.dto.WrapperResponseRatingDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class RatingGetRequest extends AbsGsonRequest<WrapperResponseRatingDTO> {
    public static RatingGetRequest get(Response.Listener<WrapperResponseRatingDTO> listener, Response.ErrorListener errorListener) {
        RequestStoreGetDTO req = new RequestStoreGetDTO();
        // Only sid is set; the other RequestStoreGetDTO fields keep their defaults.
        req.sid = SharedPrefs.getUserData().session;
        return new RatingGetRequest(listener, req, errorListener);
    }
    public RatingGetRequest(Response.Listener<WrapperResponseRatingDTO> listener, RequestStoreGetDTO dto, Response.ErrorListener errorListener) {
        super(Request.Method.GET, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.RATING, dto), WrapperResponseRatingDTO.class, listener, errorListener);
    }
}
