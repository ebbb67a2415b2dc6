/*
 * Mood replies are parsed by BaikeService, speaking their answer text.
 */
package com.obdebex.robot.voice.understandservice;

import org.json.JSONObject;

public class MoodService extends BaikeService {

	public MoodService(JSONObject jsonObj) {
		super(jsonObj);
	}

}
