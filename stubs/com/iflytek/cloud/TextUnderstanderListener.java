package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK: the answer to one text understanding request.
 */
public interface TextUnderstanderListener {
	public void onResult(UnderstanderResult result);
	public void onError(SpeechError error);
}
