package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the speech SDK's text understanding, which asks the vendor's cloud. There is no
 * cloud here: each text gets the answer the service gives when it has no semantic scene for it
 * (rc 4 and the text), unless a run has handed {@link #answerNext(String)} the service's JSON
 * answer for the next text, or {@link #failNext(SpeechError)} the error it fails the next text
 * with. Callbacks come on the main looper.
 */
public class TextUnderstander {

	private static String nextAnswer;
	private static SpeechError nextError;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean understanding = false;

	public static TextUnderstander createTextUnderstander(Context context, InitListener initListener) {
		return new TextUnderstander();
	}

	/** The service's JSON answer to the next text understood. */
	public static void answerNext(String json) {
		nextAnswer = json;
	}

	/** The error the service fails the next text with, as when there is no network. */
	public static void failNext(SpeechError error) {
		nextError = error;
	}

	public int understandText(String text, final TextUnderstanderListener listener) {
		String json = nextAnswer != null ? nextAnswer : "{\"rc\":4,\"text\":" + JSONObject.quote(text) + "}";
		nextAnswer = null;
		final UnderstanderResult result = new UnderstanderResult(json);
		final SpeechError error = nextError;
		nextError = null;
		understanding = true;
		handler.post(() -> {
			understanding = false;
			if (error != null) {
				listener.onError(error);
			} else {
				listener.onResult(result);
			}
		});
		return 0;
	}

	public boolean isUnderstanding() {
		return understanding;
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
		understanding = false;
	}

	public void destroy() {
		cancel();
	}
}
