/*
 * Plain holder for a track's name, singer, download link and source name.
 */
package com.obdebex.robot.entity;

public class Music {
	public String name;
	
	public String singer;

	public String downloadUrl;

	public String sourceName;
}
