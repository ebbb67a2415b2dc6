/*
 * Common base for parsed understanding replies: it reads service, rc and text from the reply JSON,
 * then calls the subclass's parse, which sets the text to speak.
 */
package com.obdebex.robot.voice.understandservice;

import com.obdebex.robot.entity.WebPage;

import org.json.JSONObject;

public abstract class BaseService {
	private String service;
	private int responseCode;
	private String text;
	private String operation;
	protected String speakText;
	
	public BaseService(JSONObject jsonObj) {
		service = jsonObj.optString("service");
		String rc = jsonObj.optString("rc");
		// rc must hold an integer; if it is missing, optString gives an empty string and parseInt
		// throws NumberFormatException, so no service object is built.
		responseCode = Integer.parseInt(rc);
		text = jsonObj.optString("text");
		// parse runs inside this constructor, after service, rc and text are set but before any
		// subclass field initializers run, so subclasses can use getText and getResponseCode
		// there.
		parse(jsonObj);
	}

	/**
	 * Returns null when there is no webPage object; missing keys inside it become empty strings,
	 * and headTts is read from the headerTts key.
	 */
	public WebPage getWebPage(JSONObject jsonObject){
		WebPage webPage = null;
		JSONObject webPageObject = jsonObject.optJSONObject("webPage");
		if (webPageObject != null) {
			webPage = new WebPage();
			webPage.header = webPageObject.optString("header");
			webPage.url = webPageObject.optString("url");
			webPage.headTts = webPageObject.optString("headerTts");
		}
		return webPage;
	}
	
	protected void setSpeakText(String speakText) {
		this.speakText = speakText;
	} 
	
	public String getSpeakText(){
		return speakText;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getText() {
		return text;
	}

	/**
	 * Writes speakText, not text, so BaikeService and its subclasses use it to set what gets
	 * spoken.
	 */
	public void setText(String text) {
		this.speakText = text;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	public abstract void parse(JSONObject jsonObject);
}
