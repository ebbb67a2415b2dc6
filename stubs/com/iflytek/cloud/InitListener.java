package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK: told the result code of creating an engine, 0 for success.
 */
public interface InitListener {
	public void onInit(int code);
}
