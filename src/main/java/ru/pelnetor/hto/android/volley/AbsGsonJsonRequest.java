/*
 * Joins AbsGsonRequest's Gson parsing of the response with a JSON request body, giving the same
 * content type as AbsJsonRequest.
 */
package ru.pelnetor.hto.android.volley;

import com.android.volley.Response;

import java.nio.charset.Charset;

/**
 * AbsGsonRequest that sends jsonBody as the request body (application/json, UTF-8).
 */
public class AbsGsonJsonRequest<T> extends AbsGsonRequest<T> {
    private final String mBody;

    /**
     * A null jsonBody makes getBody return null, so the request goes out with no body.
     */
    public AbsGsonJsonRequest(int method, String url, String jsonBody, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, listener, errorListener);
        mBody = jsonBody;
    }

    @Override
    public String getBodyContentType() {
        // Reuses AbsJsonRequest's package-private constant, so both JSON request types send the
        // same header.
        return AbsJsonRequest.CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        return mBody == null ? null : mBody.getBytes(Charset.forName("UTF-8"));
    }
}
