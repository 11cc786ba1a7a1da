/*
 * Has the same single answer string field as SocketDataAnswerDTO.
 */
package ru.pelnetor.hto.android.dto;

public class SocketDataWaitForPlayDTO
{
    public String answer;
}
