package ru.pelnetor.hto.android.volley.exceptions;

import com.android.volley.VolleyError;

/**
 * Response error
 */
public class ResponseError extends VolleyError {

}
