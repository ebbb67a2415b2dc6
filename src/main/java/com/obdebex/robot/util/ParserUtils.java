/*
 * Turns JSON text from speech services into plain values: recognized words joined into one string,
 * the top-level fields of an understanding response copied into a caller-owned
 * VoiceUnderstanderResult, and an answer object copied into an Answer. Parse failures are only
 * printed, so callers get partial or default values instead of an exception.
 */
package com.obdebex.robot.util;

import com.obdebex.robot.entity.Answer;
import com.obdebex.robot.entity.VoiceUnderstanderResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ParserUtils {
	/**
	 * Walks every "ws" entry in order and appends the "w" of its first "cw" item; ws
	 * [{cw:[{w:"ab"}]},{cw:[{w:"c"}]}] gives "abc". If an exception occurs, the words appended
	 * before it are still returned.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject recog = new JSONObject(tokener);

			JSONArray words = recog.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i)
						.getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
	
	public static void parseUnderstanderResult(String json, VoiceUnderstanderResult parseResult) {
		// Reset comes first, so a failed parse leaves the result as reset() left it rather than
		// holding values from an earlier call.
		parseResult.reset();
		try {
			JSONObject jsonResult = new JSONObject(json);
			
			String rc = jsonResult.optString("rc");
			JSONObject error = jsonResult.optJSONObject("error");
			String text = jsonResult.optString("text");
			String service = jsonResult.optString("service");
			String operation = jsonResult.optString("operation");
			JSONObject semantic = jsonResult.optJSONObject("semantic");
			JSONObject data = jsonResult.optJSONObject("data");
			JSONObject webPage = jsonResult.optJSONObject("webPage");
			JSONObject answer = jsonResult.optJSONObject("answer");
			JSONObject tips = jsonResult.optJSONObject("tips");
			JSONObject moreResults = jsonResult.optJSONObject("moreResults");
			
			// A missing "rc" gives "" from optString, which makes Integer.valueOf throw
			// NumberFormatException; the catch then skips every setter below.
			parseResult.setResponseCode(Integer.valueOf(rc));
			parseResult.setErrorMsg(error);
			parseResult.setUserInputText(text);
			parseResult.setService(service);
			parseResult.setOperation(operation);
			parseResult.setSemantic(semantic);
			parseResult.setData(data);
			parseResult.setWebPage(webPage);
			parseResult.setAnswer(answer);
			parseResult.setTips(tips);
			parseResult.setMoreResults(moreResults);
			
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	public static void parseAnswerResult(JSONObject answerResuslt,  Answer parseResult) {
		// optString gives "" for a missing key, so an absent field becomes an empty string.
		parseResult.type = answerResuslt.optString("type");
		parseResult.text = answerResuslt.optString("text");
		parseResult.imgUrl = answerResuslt.optString("imgUrl");
		parseResult.imgDesc = answerResuslt.optString("imgDesc");
		parseResult.url = answerResuslt.optString("url");
		parseResult.urlDesc = answerResuslt.optString("urlDesc");
	}
}
