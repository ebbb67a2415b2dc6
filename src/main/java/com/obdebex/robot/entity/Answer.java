/*
 * Plain holder for one reply's text, links, image and their descriptions, plus the string codes
 * for the reply types.
 */
package com.obdebex.robot.entity;

public class Answer {
	public String text;
	public String url;
	public String type;
	public String imgUrl;
	public String imgDesc;
	public String urlDesc;
	// 回复类型
	public static final String TYPE_T = "T"; // 文本信息
	public static final String TYPE_U = "url"; // 网址信息
	public static final String TYPE_IT = "IT"; // 图文信息
	public static final String TYPE_TU = "TU"; // 文本+网址
	public static final String TYPE_ITU = "ITU"; // 图文+网址
}
