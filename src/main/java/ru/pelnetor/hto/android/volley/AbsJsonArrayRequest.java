/*
 * Turns a Volley network response into a JSONArray for GET requests. The body bytes are decoded
 * with the charset from the response headers and parsed as an array. The cache entry is built from
 * the same headers. Decoding or JSON failures become a ParseError, which Volley routes to the
 * error listener instead of the success listener.
 */
package ru.pelnetor.hto.android.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelnetor.hto.android.utils.L;

public class AbsJsonArrayRequest extends AbsJsonRequest<JSONArray> {

	/**
	 * Always issues a GET and hands null as the third argument to AbsJsonRequest.
	 */
	public AbsJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, null, listener, errorListener);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> parsed;
		try {
			// parseCharset takes the charset from Content-Type and falls back to ISO-8859-1 when
			// none is given; an unknown charset name throws UnsupportedEncodingException.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			L.i(this, jsonString);

			// A body that is a JSON object rather than an array, such as {"a":1}, throws
			// JSONException here and yields an error response.
			parsed = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			parsed = Response.error(new ParseError(e));
		} catch (JSONException je) {
			parsed = Response.error(new ParseError(je));
		}
		return parsed;
	}
}
