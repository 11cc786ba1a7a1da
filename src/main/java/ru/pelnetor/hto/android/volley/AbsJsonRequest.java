/*
 * Provides the request side only: a JSON content type, a UTF-8 body, and delivery to a success
 * listener. parseNetworkResponse is left to subclasses.
 */
package ru.pelnetor.hto.android.volley;

import com.android.volley.Response;

import java.nio.charset.Charset;

/**
 * Sends body as JSON (UTF-8); subclasses parse the response.
 */
public abstract class AbsJsonRequest<T> extends AbsRequest<T> {
    /**
     * Package-private so AbsGsonJsonRequest can send the same content type.
     */
    static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private final String mBody;
    private final Response.Listener<T> mListener;

    public AbsJsonRequest(int method, String url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mBody = body;
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // A null body yields null, so no body bytes are sent. Otherwise the string is encoded as
        // UTF-8, matching the declared charset.
        return mBody == null ? null : mBody.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected void responseDeliver(T response) {
        mListener.onResponse(response);
    }
}
