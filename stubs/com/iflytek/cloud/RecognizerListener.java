package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the speech SDK: the callbacks of one dictation session.
 */
public interface RecognizerListener {
	public void onVolumeChanged(int volume, byte[] data);
	public void onBeginOfSpeech();
	public void onEndOfSpeech();
	public void onResult(RecognizerResult result, boolean isLast);
	public void onError(SpeechError error);
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
