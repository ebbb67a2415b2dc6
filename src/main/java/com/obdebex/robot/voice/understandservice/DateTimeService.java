/*
 * Date and time answers reuse BaikeService parsing, speaking the answer text.
 */
package com.obdebex.robot.voice.understandservice;

import org.json.JSONObject;

public class DateTimeService extends BaikeService {

	public DateTimeService(JSONObject jsonObj) {
		super(jsonObj);
	}

}
