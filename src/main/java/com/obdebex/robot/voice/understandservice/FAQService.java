/*
 * FAQ answers are parsed as in BaikeService, and their answer text is spoken.
 */
package com.obdebex.robot.voice.understandservice;

import org.json.JSONObject;

public class FAQService extends BaikeService {

	public FAQService(JSONObject jsonObj) {
		super(jsonObj);
	}

}
