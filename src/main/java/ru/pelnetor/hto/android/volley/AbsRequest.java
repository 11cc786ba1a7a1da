/*
 * Base for the app's Volley requests. execute adds the request to the application-wide
 * RequestQueue and then runs logRequest. An optional IRequestProgressListener is told
 * onRequestStarted before the request is queued, and onRequestFinished once a response or an error
 * has been delivered. Subclasses supply responseDeliver; if it throws, the exception is wrapped in
 * a DeliverError and sent to the error listener.
 */
package ru.pelnetor.hto.android.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.volley.exceptions.DeliverError;

public abstract class AbsRequest<T> extends Request<T> {
	/**
	 * Set only through the execute overloads; while it is null, no progress callbacks fire.
	 */
	private IRequestProgressListener mIRequestProgresListener = null;

	public AbsRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}

	protected static RequestQueue getRequestQueue() {
		return HTOApplication.getInstance().getRequestQueue();
	}

	public AbsRequest<T> execute() {
		// The request is queued before logRequest runs, so the log lines may appear after network
		// work has begun on Volley's threads.
		getRequestQueue().add(this);
		logRequest();
		return this;
	}

	public AbsRequest<T> execute(IRequestProgressListener pIRequestProgresListener, int pProgressText) {
		mIRequestProgresListener = pIRequestProgresListener;
		if (mIRequestProgresListener != null) {
			// Fired before the request is queued, so onRequestStarted always comes before the
			// matching onRequestFinished.
			mIRequestProgresListener.onRequestStarted(pProgressText);
		}
		return this.execute();
	}

	public AbsRequest<T> execute(IRequestProgressListener pIRequestProgresListener) {
		// DEFAULT_PROGRESS_TEXT (-1) is passed when the caller gives no text.
		return execute(pIRequestProgresListener, IRequestProgressListener.DEFAULT_PROGRESS_TEXT);
	}

	@Override
	public void deliverError(VolleyError error) {
		try {
			// super.deliverError hands the error to the ErrorListener given to the constructor.
			super.deliverError(error);
			if (mIRequestProgresListener != null) {
				mIRequestProgresListener.onRequestFinished();
			}
		} catch (Exception e) {
			L.e(e);
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// A null response is turned into the string "null" so that toString is never called on
		// null.
		L.i(AbsRequest.this, response == null ? "null" : response.toString());
		try {
			responseDeliver(response);
		} catch (Exception e) {
			L.e(e);
			// Calls super rather than this.deliverError; the override would also call
			// onRequestFinished, which the code below already does once.
			super.deliverError(new DeliverError(e));
		}
		if (mIRequestProgresListener != null) {
			mIRequestProgresListener.onRequestFinished();
		}
	}

	private void logRequest() {
		L.d(this, "=");

		// Volley's HEAD, OPTIONS, TRACE and PATCH constants have no case here and fall to UNKNOWN.
		switch (getMethod()) {
			case Method.DEPRECATED_GET_OR_POST:
				L.d(this, "Method: " + "DEPRECATED_GET_OR_POST");
				break;
			case Method.DELETE:
				L.d(this, "Method: " + "DELETE");
				break;
			case Method.GET:
				L.d(this, "Method: " + "GET");
				break;
			case Method.POST:
				L.d(this, "Method: " + "POST");
				break;
			case Method.PUT:
				L.d(this, "Method: " + "PUT");
				break;
			default:
				L.d(this, "Method: " + "UNKNOWN");
				break;
		}

		L.d(this, "URL: " + getUrl());
		L.d(this, "Body Content Type: " + getBodyContentType());

		// getHeaders and getBody may throw AuthFailureError, so both are wrapped; a failure skips
		// the remaining header and body lines.
		try {
			Map<String, String> headers = getHeaders();
			for (String key : headers.keySet()) {
				L.d(this, "Header: " + key + ", value: " + headers.get(key));
			}
			byte[] body = getBody();
			if (body != null) {
				// new String(body) decodes with the platform default charset, not the request's
				// content type.
				L.d(this, "Body: " + new String(body));
			}
		} catch (Exception e) {
			L.e(e);
		}
		L.d(this, "=");
	}

	/**
	 * Receives the parsed result from deliverResponse; any exception thrown here is turned into a
	 * DeliverError for the error listener.
	 */
	protected abstract void responseDeliver(T response);
}
