package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the speech SDK's dictation engine. There is no microphone here: a run hands the
 * words the user says to {@link #hear(String)}, and the listening session gets them as its last
 * dictation result. Callbacks come on the main looper.
 */
public class SpeechRecognizer {

	/** Error code of a session in which nobody spoke. */
	private static final int ERROR_NO_SPEECH = 1;

	private static SpeechRecognizer recognizer;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The session's listener, null while not listening. */
	private RecognizerListener listener;
	private int sn = 0;

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		return recognizer = new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(RecognizerListener listener) {
		this.listener = listener;
		return 0;
	}

	public void stopListening() {
		listener = null;
	}

	public void cancel() {
		listener = null;
	}

	public void destroy() {
		listener = null;
		if (recognizer == this) {
			recognizer = null;
		}
	}

	/**
	 * The user says {@code words} to the microphone. Returns false when no session is listening.
	 * Otherwise the session ends with the words as a dictation result in the service's JSON form,
	 * or, for no words, with a SpeechError.
	 */
	public static boolean hear(String words) {
		final SpeechRecognizer r = recognizer;
		if (r == null || r.listener == null) {
			return false;
		}
		final RecognizerListener l = r.listener;
		r.listener = null;
		if (words == null || words.isEmpty()) {
			r.handler.post(() -> l.onError(new SpeechError(ERROR_NO_SPEECH, "没有听到说话")));
			return true;
		}
		final RecognizerResult result;
		try {
			JSONObject word = new JSONObject().put("w", words);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
			result = new RecognizerResult(new JSONObject().put("sn", ++r.sn).put("ls", true)
					.put("ws", new JSONArray().put(ws)).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		r.handler.post(() -> {
			l.onBeginOfSpeech();
			l.onEndOfSpeech();
			l.onResult(result, true);
		});
		return true;
	}
}
