/*
 * Builds a Volley GET request for a rival-search revanche in a given room, whose reply
 * AbsGsonRequest parses into ResponseRivalSearchDTO. The static get factory fills the request DTO
 * from SharedPrefs plus the room id, and the constructor hands that DTO to POJO2Params.buildUrl
 * with the stored host.
 */
package ru.pelnetor.hto.android.volley.requests;

import com.android.volley.Response;

import ru.pelnetor.hto.android.dto.RequestRivalSearchRevancheDTO;
import ru.pelnetor.hto.android.dto.ResponseRivalSearchDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.POJO2Params;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.AbsGsonRequest;

public class RivalSearchRevanche extends AbsGsonRequest<ResponseRivalSearchDTO> {

    public static RivalSearchRevanche get(final int roomId,
                           final Response.Listener<ResponseRivalSearchDTO> listener,
                           final Response.ErrorListener errorListener) {
        RequestRivalSearchRevancheDTO dto = new RequestRivalSearchRevancheDTO();
        // Session id and uid are read from SharedPrefs when get runs, so the request carries
        // whatever was stored at that moment.
        dto.sid = SharedPrefs.getUserData().session;
        dto.uid = SharedPrefs.getUID();
        dto.roomId = roomId;
        return new RivalSearchRevanche(listener, dto, errorListener);
    }

    public RivalSearchRevanche(final Response.Listener<ResponseRivalSearchDTO> listener,
                            final RequestRivalSearchRevancheDTO DTO,
                            final Response.ErrorListener errorListener) {
        super(
                Method.GET,
                POJO2Params.buildUrl("http://" + SharedPrefs.getIP() + Const.Urls.RIVAL_SEARCH_REVANCHE, DTO),
                ResponseRivalSearchDTO.class,
                listener,
                errorListener
        );
    }
}
