/*
 * Callbacks that TTSManager forwards from the synthesizer: start, pause, resume, end and error.
 */
package com.obdebex.robot.voice;

public interface TTSListener {
	public void onSpeakStarted();
	public void onSpeakResumed();
	public void onSpeakPaused();
	public void onSpeakEnd();
	public void onSpeakError(String error);
}
