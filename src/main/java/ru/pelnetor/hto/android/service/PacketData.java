/*
 * Bundles the socket and its holder handed to the background reader task.
 */
package ru.pelnetor.hto.android.service;

import java.net.Socket;

class PacketData {
	Socket sock;
	WatchSocketHolder socketService;
}
