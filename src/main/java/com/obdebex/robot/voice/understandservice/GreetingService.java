/*
 * Greeting replies take the answer text from BaikeService as speech.
 */
package com.obdebex.robot.voice.understandservice;

import org.json.JSONObject;

public class GreetingService extends BaikeService {

	public GreetingService(JSONObject jsonObj) {
		super(jsonObj);
	}

}
