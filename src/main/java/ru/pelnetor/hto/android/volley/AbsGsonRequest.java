/*
 * Turns the raw response into T in parseNetworkResponse, along with cache entries from the
 * headers. The parsed value then reaches the listener through responseDeliver. Decoding and JSON
 * failures become a ParseError response instead of an exception.
 */
package ru.pelnetor.hto.android.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

import ru.pelnetor.hto.android.utils.L;

/**
 * Parses the response body (UTF-8 unless the server names a charset) with Gson into T. For Void
 * nothing is parsed and null is delivered.
 */
public class AbsGsonRequest<T> extends AbsRequest<T> {
    private final Class<T> mClass;
    private final Response.Listener<T> mListener;

    public AbsGsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, falling back to UTF-8
            // when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The whole body is logged at info level on every response.
            L.i(this, json);
            // For Void.class Gson is never called, so an empty or non-JSON body still succeeds
            // with null.
            T result = mClass == Void.class ? null : new Gson().fromJson(json, mClass);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void responseDeliver(T response) {
        mListener.onResponse(response);
    }
}
