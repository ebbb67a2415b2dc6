package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK: an error code with its description.
 */
public class SpeechError {

	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorDescription() {
		return description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "（错误码：" + code + "）" : description;
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}
}
