package com.obdebex.robot.voice.understandservice;

import com.obdebex.robot.entity.Answer;

import org.json.JSONObject;

/**
 * Reads the answer block, and several services reuse this parse unchanged.
 */
public class BaikeService extends BaseService {
	
	private Answer answer;

	public BaikeService(JSONObject jsonObj) {
		super(jsonObj);
	}

	public Answer getAnswer() {
		return answer;
	}
	
	@Override
	public void parse(JSONObject jsonObject) {
		// Without an answer object there is no answer and nothing to speak. Missing keys inside it
		// become empty strings through optString.
		JSONObject answerJson = jsonObject.optJSONObject("answer");
		if (answerJson == null) {
			return;
		}
		answer = new Answer();
		answer.type = answerJson.optString("type");
		answer.text = answerJson.optString("text");
		answer.imgUrl = answerJson.optString("imgUrl");
		answer.imgDesc = answerJson.optString("imgDesc");
		answer.url = answerJson.optString("url");
		answer.urlDesc = answerJson.optString("urlDesc");
		setText(answer.text);
	}

}
