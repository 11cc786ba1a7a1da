/*
 * AbsRequest.deliverResponse builds it through the Throwable constructor, wrapping whatever
 * responseDeliver threw. The wrapped error is passed to the request's error listener, so callers
 * can tell delivery failures apart from network or parse failures.
 */
package ru.pelnetor.hto.android.volley.exceptions;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Error which, occurs in {@link com.android.volley.Request#deliverResponse}
 */
public class DeliverError extends VolleyError {

	public DeliverError() {
	}

	public DeliverError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public DeliverError(Throwable cause) {
		super(cause);
	}

}
