/*
 * Reads a socket on a background thread and passes the text to the UI thread, where it is cut into
 * messages and dispatched. doInBackground reads chunks of up to 4096 chars, queues each with
 * putMessage and calls publishProgress; onProgressUpdate drains the queue, joins each chunk to the
 * leftover text in rest, splits on the "||" delimiter and passes every non-empty message to
 * acceptMessage. acceptMessage parses a message into SocketBroadcastData, feeds its DTO to the
 * application's socket state context, answers initial and reconnect events with a local
 * connection-ok message, then broadcasts the intent. messageQueue and the static
 * socketTestCloseCounter are touched by both threads; rest is touched only in onProgressUpdate.
 */
package ru.pelnetor.hto.android.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.regex.Pattern;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;
import ru.pelnetor.hto.android.dto.SocketResponseConnectionOkDTO;
import ru.pelnetor.hto.android.dto.SocketResponseInitialDTO;
import ru.pelnetor.hto.android.dto.SocketResponseReconnectDTO;
import ru.pelnetor.hto.android.utils.L;

public class PacketHandler extends AsyncTask<PacketData, Integer, Integer> {

	Socket mySock;
	char[] mData;
	WatchSocketHolder socketService;

	/**
	 * Static, so it counts across all instances; incremented on each progress update and set back
	 * to 0 by the reader once it exceeds 9.
	 */
	public static int socketTestCloseCounter = 0;

	LinkedList<String> messageQueue = new LinkedList<String>();

	/** Text after the last "||" so far: the start of a message that a later read ends. */
	private String rest = "";

	/**
	 * The state context gets the DTO, and the connection-ok message is issued, before the
	 * broadcast reaches any receiver.
	 */
	public static void acceptMessage(String msg) {

		SocketBroadcastData broadcastData = SocketBroadcastData
				.getBroadcastData(msg);
		// The action is the event string chosen by SocketBroadcastData, so receivers can filter by
		// event name.
		Intent intent = new Intent(broadcastData.dataEvent);
		intent.putExtra(SocketBroadcastData.EXTRA_KEY, broadcastData);

        SocketResponseBaseDTO sd = broadcastData.getData();

        HTOApplication.getInstance().getSocketStateContext().onEvent(sd);

        if (sd instanceof SocketResponseInitialDTO
                || sd instanceof SocketResponseReconnectDTO) {
            SocketResponseConnectionOkDTO connOkDTO = new SocketResponseConnectionOkDTO();
            connOkDTO.event = SocketConstants.getEventAction(connOkDTO
                    .getClass());
            SocketManager.sendLocalMsg(connOkDTO);
        }

		SocketBroadcastManager.getInstance(HTOApplication.getInstance())
				.sendBroadcast(intent);
	}

	/**
	 * Called on the reader thread; synchronized together with getMessage, which runs on the UI
	 * thread.
	 */
	private synchronized void putMessage(String msg) {
		messageQueue.addLast(msg);
	}

	private synchronized String getMessage() {
		return messageQueue.removeFirst();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		socketTestCloseCounter++;
		try {
			while (messageQueue.size() > 0) {
				// one read may carry several messages, each ending in "||", and may end inside one
				String message = rest + getMessage();
				// With rest "" and chunk "a||b||c", end is 4, rest becomes "c" and the parts are
				// "a" and "b"; a chunk with no "||" gives end -1, so all of it moves to rest and
				// the single empty part is skipped.
				int end = message.lastIndexOf("||");
				rest = message.substring(end < 0 ? 0 : end + 2);
				String[] parts = message.substring(0, Math.max(end, 0)).split(Pattern.quote("||"));

				for (String msg : parts) {
					if (!TextUtils.isEmpty(msg)) {
						L.d("part --> " + msg);
						// a part that fails is logged; the later parts still go out
						try {
							acceptMessage(msg);
						} catch (Exception e) {
							L.e(e);
						}
					}
				}

			}
		} catch (Exception e) {
			L.e(e);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
	}

	@Override
	protected void onCancelled(Integer result) {
	}

	@Override
	protected Integer doInBackground(PacketData... params) {
		mySock = params[0].sock;
		// Each read fills at most 4096 chars, so a longer message arrives in several chunks.
		mData = new char[4096];
		socketService = params[0].socketService;

		BufferedReader br;
		try {
			InputStreamReader isr = new InputStreamReader(
					mySock.getInputStream());
			br = new BufferedReader(isr);

			// isConnected stays true once the socket has connected, so the loop ends through end
			// of stream, cancellation or an exception.
			while (mySock.isConnected()) {

				int len = br.read(mData);

				if (len < 0 || isCancelled()) {
					break;
				}

				if (len > 0) {
					L.d(" --> " + len);
					// Only the len chars read are converted; onProgressUpdate joins a message that
					// reads cut apart.
					String msg = String.valueOf(mData, 0, len);
					putMessage(msg);

					// Schedules onProgressUpdate on the UI thread; several chunks may be queued
					// before it runs, which is why it drains the whole queue.
					publishProgress(len);

					if (socketTestCloseCounter > 9) {
						socketTestCloseCounter = 0;
					}
				}
			}
			br.close();

		} catch (SocketException e) {
			L.e(e.getMessage());
			return -1;
		} catch (IOException e) {
			L.e(e);
			return -1;
		} catch (Exception e) {
			L.e(e);
			return -1;
		}

		// Reached on end of stream or cancellation; every exception path above returns -1 instead.
		return 0;
	}
}
