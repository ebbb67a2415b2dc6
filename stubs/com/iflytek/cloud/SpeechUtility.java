package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the speech SDK's entry point: the SDK and its cloud can't be had here, so there is
 * nothing to start; the parameters are not checked or sent anywhere.
 */
public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
