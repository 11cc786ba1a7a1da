/*
 * Decodes the response bytes into a String in parseNetworkResponse, attaching cache entries from
 * the headers. responseDeliver passes the text to the listener unchanged.
 */
package ru.pelnetor.hto.android.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Delivers the response body as text, UTF-8 unless the server names a charset.
 */
public class AbsStringRequest extends AbsRequest<String> {
    private final Response.Listener<String> mListener;

    public AbsStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Example: "Content-Type: text/plain; charset=windows-1251" decodes with that charset,
            // and a header with no charset decodes as UTF-8.
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not know becomes a ParseError, which Volley hands
            // to the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void responseDeliver(String response) {
        mListener.onResponse(response);
    }
}
