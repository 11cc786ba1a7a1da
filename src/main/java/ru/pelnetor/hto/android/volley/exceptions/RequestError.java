package ru.pelnetor.hto.android.volley.exceptions;

import com.android.volley.VolleyError;

/**
 * Request exception 
 */
public class RequestError extends VolleyError {

}
