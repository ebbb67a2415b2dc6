package com.obdebex.robot.turing;

/**
 * 歌曲
 * 
 */
public class Song {
	/**
	 * Filled by TuringService.getSongs. An absent key gives an empty string.
	 */
	public String singer; // 歌手

	public String song; // 歌名
}
