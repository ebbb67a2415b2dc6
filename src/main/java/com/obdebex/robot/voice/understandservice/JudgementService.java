/*
 * Judgement replies reuse BaikeService parsing; the answer text is spoken.
 */
package com.obdebex.robot.voice.understandservice;

import org.json.JSONObject;

public class JudgementService extends BaikeService {

	public JudgementService(JSONObject jsonObj) {
		super(jsonObj);
	}

}
