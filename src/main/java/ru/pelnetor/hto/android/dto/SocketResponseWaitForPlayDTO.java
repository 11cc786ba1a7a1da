/*
 * Socket response whose data payload has no fields of its own.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseWaitForPlayDTO extends SocketResponseBaseDTO {

    public Data data;

    public static class Data {

    }
}
