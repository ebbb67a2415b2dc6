/*
 * A BaikeService variant whose answer text becomes the spoken text.
 */
package com.obdebex.robot.voice.understandservice;

import org.json.JSONObject;

public class ChatService extends BaikeService {

	public ChatService(JSONObject jsonObj) {
		super(jsonObj);
	}

}
