/*
 * Holds sid and uid with an int requestId, the same shape as RequestRivalCancelDTO.
 */
package ru.pelnetor.hto.android.dto;

public class RequestRivalSearchInvoiceDTO
{
    public String sid;
    public String uid;
    public int requestId;
}
