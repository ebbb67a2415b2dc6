package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK: one semantic understanding answer, as JSON.
 */
public class UnderstanderResult {

	private final String json;

	public UnderstanderResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
