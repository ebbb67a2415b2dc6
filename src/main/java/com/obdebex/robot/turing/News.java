package com.obdebex.robot.turing;

/**
 * 新闻
 * 
 */
public class News {
	/**
	 * Filled by TuringService.getNews. An absent key gives an empty string.
	 */
	public String article; // 新闻标题

	public String source; // 新闻出处

	public String iconUrl; // 图标

	public String detailUrl; // 新闻详情
}
