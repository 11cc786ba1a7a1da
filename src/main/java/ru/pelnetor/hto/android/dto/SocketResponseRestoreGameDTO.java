/*
 * Restore-game event that declares nothing beyond the type it extends.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseRestoreGameDTO extends SocketResponseUserPlayDTO
{
}
