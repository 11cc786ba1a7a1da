/*
 * Wraps a single rating response, stored under the field global.
 */
package ru.pelnetor.hto.android.dto;

public class WrapperResponseRatingDTO {

    public ResponseRatingDTO global;

}
