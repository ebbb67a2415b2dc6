/*
 * Receives VoiceUnderstanderManager's outcome: text to speak plus the parsed service, or an error
 * message.
 */
package com.obdebex.robot.voice;

import com.obdebex.robot.voice.understandservice.BaseService;

public interface VoiceUnderstanderListener {
	public void onUnderstanderResult(String speakText, BaseService baseService);
	public void onUnderstanderError(String errorMsg);
}
