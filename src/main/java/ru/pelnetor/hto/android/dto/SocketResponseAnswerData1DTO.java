/*
 * Binds the data field to the boolean-answer Data1 shape.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseAnswerData1DTO extends SocketResponseAnswerDTO {
    public SocketResponseAnswerDTO.Data1 data;
}
