/*
 * Declares no fields; only the type itself sets it apart.
 */
package ru.pelnetor.hto.android.dto;

public class SocketDataGiveUpDTO
{
}
