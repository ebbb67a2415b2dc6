package com.obdebex.robot.turing;

/**
 * 菜谱
 * 
 */
public class CookBook {
	/**
	 * Filled by TuringService.getCookBooks. An absent key gives an empty string.
	 */
	public String name; // 菜名

	public String iconUrl; // 菜谱图标

	public String info; // 简要介绍

	public String detailUrl; // 菜谱详情
}
