/*
 * One chat entry: msgType picks one of the three int kinds below, msg holds its text and weathers
 * holds a forecast list.
 */
package com.obdebex.robot.entity;

import java.util.List;

public class MsgBean {
	// 文本消息
	public static final int ROBOT_MSG = 1; // 机器人的回答
	public static final int HUMAN_VOICE_MSG = 2; // 当前用户说的话
	public static final int LIST_WEATHER = 3;
	
	/**
	 * Defaults to HUMAN_VOICE_MSG with an empty msg, so a new entry counts as user speech until
	 * changed.
	 */
	public int msgType = HUMAN_VOICE_MSG; // 语音识别的文本消息
	public String msg = ""; // 回答与命令
	
	public List<Weather> weathers;
}
