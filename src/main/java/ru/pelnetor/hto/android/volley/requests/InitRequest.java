/*
 * Builds the initial GET to the INIT path from values stored in SharedPrefs. The reply is parsed
 * into ResponseInitDTO. device_id and uid are always sent. Social fields are filled only when a
 * social id is stored.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.InitDTO;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocialAttrDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class InitRequest extends AbsGsonRequest<ResponseInitDTO> {
    public static InitRequest get(Response.Listener<ResponseInitDTO> listener, Response.ErrorListener errorListener) {
        InitDTO idto = new InitDTO();
        idto.device_id = SharedPrefs.getDeviceId();
        idto.uid = SharedPrefs.getUID();

        // A negative social id leaves sid, gender, age, pictures and country at the defaults set
        // by InitDTO.
        if(SharedPrefs.getSocialId() >= 0) {
            // Unlike the other requests, sid here holds the social id, not the session.
            idto.sid = SharedPrefs.getSocialId();
            SocialAttrDTO attrs = SharedPrefs.getSocialAttrs();

            // A missing gender, age or country becomes "-". For example, gender null and age "25"
            // send gender "-" and age "25".
            if (attrs.gender != null)
                idto.gender = attrs.gender;
            else
                idto.gender = "-";

            if (attrs.age != null)
                idto.age = attrs.age;
            else
                idto.age = "-";

            // A missing pic_1 or pic_3 has no "-" fallback; the field stays at InitDTO's default.
            if (attrs.pic_1 != null)
                idto.pic_1 = attrs.pic_1;

            if (attrs.pic_3 != null)
                idto.pic_3 = attrs.pic_3;

            if (attrs.country != null)
                idto.country = attrs.country;
            else
                idto.country = "-";
        }

        return new InitRequest(listener, idto, errorListener);
    }
    public InitRequest(Response.Listener<ResponseInitDTO> listener, InitDTO dto, Response.ErrorListener errorListener) {
        // POJO2Params.buildUrl turns the filled DTO into the query string.
        super(Request.Method.GET, POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.INIT, dto), ResponseInitDTO.class, listener, errorListener);
    }
}
