package com.obdebex.robot.turing;

/**
 * 航班
 * 
 */
public class Flight {
	/**
	 * Filled by TuringService.getFilights. An absent key gives an empty string.
	 */
	public String flight; // 航班名称

	public String startTime; // 起飞时间

	public String endTime; // 降落时间

	public String iconUrl; // 图标
}
