/*
 * Tracks through statu whether the robot is playing music, telling a story, speaking a long text
 * in pieces, or nothing (-1). localRecognized sets the music or story state from keyword patterns.
 * speekLongText splits a text that getSplitText then hands out one piece per call.
 */
package com.obdebex.robot.util;

public class TalkManager {
	
	public static final int PLAY_MUSIC_STATU = 0;
	
	public static final int SPEEK_LONG_TEXT_STATU = 1;

	public static final int SPEEK_STORY_STATU = 2;
	
	private int statu = -1;
	
	private String[] splitText = null; 
	
	private int speakTextIndex = 0;
	
	//通过本地语义识别,如果语义在本地已存在,则进行相应处理
	public boolean localRecognized(String text) {
		boolean recognized = false;
		
		//如果是长文本则默认不进行本地识别
		if( text.length() > 50 ) return recognized;
		
		statu = -1;
		if( Tools.isRecognizePlayMusic(text) ){
			statu = PLAY_MUSIC_STATU;
			recognized = true;
		} else if( Tools.isRecognizeStory(text) ){
			statu = SPEEK_STORY_STATU;
			recognized = true;
		}
		
		return recognized;
	}
	
	//播放语音合成长文本
	public void speekLongText(String text) {
		statu = SPEEK_LONG_TEXT_STATU;
		splitText = Tools.splitText(text);
		speakTextIndex = 0;
	}
	
	//获得分割后的文本
	public String getSplitText() {
		String text = null;
		if( splitText == null ){
			statu = -1;
			speakTextIndex = 0;
		} else if( speakTextIndex < splitText.length ){
			// Pieces come out in order. The call after the last returns null and clears the state,
			// so a 1201-character text gives three pieces and then null.
			text = splitText[speakTextIndex++];
		} else {
			statu = -1;
			speakTextIndex = 0;
			splitText = null;
		}
		return text;
	}
	
	public int getStatu() {
		return statu;
	}
	
	public void resetStatu() {
		statu = -1;
	}
}
