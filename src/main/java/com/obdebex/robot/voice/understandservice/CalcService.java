/*
 * Speaks the reply's text followed directly by the answer text; without an answer object nothing
 * is set, so getSpeakText returns null.
 */
package com.obdebex.robot.voice.understandservice;

import org.json.JSONObject;

public class CalcService extends BaseService {
	
	String calcResult;

	public CalcService(JSONObject jsonObj) {
		super(jsonObj);
	}

	@Override
	public void parse(JSONObject jsonObject){
		JSONObject answerJson = jsonObject.optJSONObject("answer");
		if (answerJson == null) {
			return;
		}
		calcResult = answerJson.optString("text");
		setSpeakText(getText() + calcResult);
	}
}
