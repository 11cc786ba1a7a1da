/*
 * Socket payload carrying a single answer string, with no logic.
 */
package ru.pelnetor.hto.android.dto;

public class SocketDataAnswerDTO
{
    public String answer;
}
