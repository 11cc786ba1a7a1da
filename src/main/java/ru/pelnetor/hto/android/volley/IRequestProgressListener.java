/*
 * Progress callbacks that AbsRequest calls when a request starts and after it delivers.
 */
package ru.pelnetor.hto.android.volley;

public interface IRequestProgressListener {
	public static final int DEFAULT_PROGRESS_TEXT = -1;

	public void onRequestStarted(int pProgressText);

	public void onRequestFinished();
}
