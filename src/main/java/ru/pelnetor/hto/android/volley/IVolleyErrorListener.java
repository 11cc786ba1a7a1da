/*
 * Declares a single callback taking a VolleyError, shaped like Volley's Response.ErrorListener.
 */
package ru.pelnetor.hto.android.volley;

import com.android.volley.VolleyError;

public interface IVolleyErrorListener {
	public void onErrorResponse(VolleyError error);
}
