package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the speech SDK: the callbacks of one synthesis; onCompleted gets null when the text
 * was spoken to its end.
 */
public interface SynthesizerListener {
	public void onSpeakBegin();
	public void onBufferProgress(int percent, int beginPos, int endPos, String info);
	public void onSpeakPaused();
	public void onSpeakResumed();
	public void onSpeakProgress(int percent, int beginPos, int endPos);
	public void onCompleted(SpeechError error);
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
