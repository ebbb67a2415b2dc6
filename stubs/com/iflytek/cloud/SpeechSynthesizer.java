package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the speech SDK's synthesis engine. There is no speaker here: each text is logged
 * under the tag "SpeechSynthesizer" and "spoken" for a time that grows with its length, then
 * completes. Callbacks come on the main looper.
 */
public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";
	/** How long one character takes to speak. */
	private static final long MS_PER_CHAR = 250;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SynthesizerListener listener;
	/** Ends the current text, null while nothing is spoken. */
	private Runnable completion;
	private long endTime;
	/** Time left of a paused text, -1 while not paused. */
	private long remaining = -1;

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		stopSpeaking();
		Log.i(TAG, text);
		this.listener = listener;
		completion = () -> {
			completion = null;
			listener.onCompleted(null);
		};
		handler.post(listener::onSpeakBegin);
		schedule(MS_PER_CHAR * text.length());
		return 0;
	}

	private void schedule(long time) {
		endTime = SystemClock.uptimeMillis() + time;
		handler.postDelayed(completion, time);
	}

	public boolean isSpeaking() {
		return completion != null && remaining < 0;
	}

	/** Ends the current text with no completion. */
	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
		completion = null;
		remaining = -1;
	}

	public void pauseSpeaking() {
		if (isSpeaking()) {
			handler.removeCallbacksAndMessages(null);
			remaining = endTime - SystemClock.uptimeMillis();
			handler.post(listener::onSpeakPaused);
		}
	}

	public void resumeSpeaking() {
		if (completion != null && remaining >= 0) {
			schedule(remaining);
			remaining = -1;
			handler.post(listener::onSpeakResumed);
		}
	}

	public void destroy() {
		stopSpeaking();
	}
}
