/*
 * Binds the data field to the object-answer Data2 shape.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseAnswerData2DTO extends SocketResponseAnswerDTO {
    public SocketResponseAnswerDTO.Data2 data;
}
