/*
 * Plain holder for a page URL, a header and a headTts string, with no behaviour.
 */
package com.obdebex.robot.entity;

public class WebPage {
	public String url;

	public String header;

	public String headTts;
}
