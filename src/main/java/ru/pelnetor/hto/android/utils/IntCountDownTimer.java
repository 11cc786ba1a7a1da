/*
 * Animates an int from a start to a finish value over a given time, reporting it to a listener
 * about every 100 ms; starting again cancels the previous run.
 */
package ru.pelnetor.hto.android.utils;

import android.os.CountDownTimer;

public class IntCountDownTimer {

	private CountDownTimer countDownTimer;

	public final void cancel() {
		if (countDownTimer != null) {
            countDownTimer.cancel();
        }
	}
	
	public synchronized void start (final int startValue, final int finishValue, final long time, final Listener listener) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		
		countDownTimer = new CountDownTimer(time, 100) {
			@Override
			public void onTick(long millis) {
				// millis is the time still remaining, so with start 0, finish 100, time 1000 and
				// millis 750 the value is 0 + (int)(100 * 0.25) = 25.
				int currentValue = startValue
						+ (int) ((finishValue - startValue) * (1 - (float) millis / time));
				listener.onTick(currentValue);
			}

			@Override
			public void onFinish() {
				// Ends exactly on finishValue, which the last tick may not have reached.
				listener.onTick(finishValue);
			}
		};
		
		
		countDownTimer.start();
	}
	
	public interface Listener {
		public void onTick (int value);
	}
	
}
