/*
 * Payload carrying one int answer_id, with no other fields.
 */
package ru.pelnetor.hto.android.dto;

public class SocketDataUseHelpDTO
{
    public int answer_id;
}
