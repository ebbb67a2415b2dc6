/*
 * Holds one language-understanding response: a response code, the user's input text, service and
 * operation strings, and raw JSON sections for semantics, data, web page, answer, tips and more
 * results. Callers fill it through setters and reuse it via reset. getAnswerParseResult turns the
 * stored answer JSON into an Answer through ParserUtils.
 */
package com.obdebex.robot.entity;

import com.obdebex.robot.util.ParserUtils;

import org.json.JSONObject;

public class VoiceUnderstanderResult {

	private JSONObject errorMsg;

	/**
	 * -1 marks that no response code has been set yet; reset restores it.
	 */
	private int responseCode = -1;

	private String userInputText;

	private String history;

	private String service;

	private String operation;

	private JSONObject semantic;

	private JSONObject data;

	private JSONObject webPage;

	private JSONObject answer;

	private JSONObject tips;

	private JSONObject moreResults;

	/**
	 * Returns every field to its initial state (code -1, everything else null), so one instance
	 * can be reused without sections from a previous response carrying over.
	 */
	public void reset() {
		this.responseCode = -1;
		this.errorMsg = null;
		this.userInputText = null;
		this.history = null;
		this.service = null;
		this.operation = null;
		this.semantic = null;
		this.data = null;
		this.webPage = null;
		this.answer = null;
		this.tips = null;
		this.moreResults = null;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public JSONObject getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(JSONObject errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getUserInputText() {
		return userInputText;
	}

	public void setUserInputText(String userInputText) {
		this.userInputText = userInputText;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public JSONObject getSemantic() {
		return semantic;
	}

	public void setSemantic(JSONObject semantic) {
		this.semantic = semantic;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public JSONObject getWebPage() {
		return webPage;
	}

	public void setWebPage(JSONObject webPage) {
		this.webPage = webPage;
	}

	public JSONObject getAnswer() {
		return answer;
	}

	public void setAnswer(JSONObject answer) {
		this.answer = answer;
	}

	public JSONObject getTips() {
		return tips;
	}

	public void setTips(JSONObject tips) {
		this.tips = tips;
	}

	public JSONObject getMoreResults() {
		return moreResults;
	}

	public void setMoreResults(JSONObject moreResults) {
		this.moreResults = moreResults;
	}

	/**
	 * @return 文本识别结果信息
	 */
	public Answer getAnswerParseResult() {
		// With no answer section there is nothing to parse, so null is returned rather than an
		// empty Answer, and callers have to check for it.
		if (this.answer == null) {
			return null;
		}

		// A new Answer is built on each call and passed with the stored JSON to
		// ParserUtils.parseAnswerResult, so repeated calls return separate objects.
		Answer answer = new Answer();
		ParserUtils.parseAnswerResult(this.answer, answer);
		return answer;
	}
}
