/*
 * Callbacks from VoiceRecognizeManager: speech start and end, final dictation text, and errors.
 */
package com.obdebex.robot.voice;

public interface VoiceRecognizeListener {
	public void onBeginOfUserSpeech();
	public void onEndOfUserSpeech();
	public void onRecognizeResult(String result);
	public void onRecognizeError(String error);
}
