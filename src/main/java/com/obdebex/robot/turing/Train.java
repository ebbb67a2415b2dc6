package com.obdebex.robot.turing;

/**
 * 列车信息
 * 
 */
public class Train {
	/**
	 * Filled by TuringService.getTrains. An absent key gives an empty string.
	 */
	public String trainNum; // 列车编号，例如G212

	public String start; // 出发城市

	public String terminal; // 终点城市

	public String startTime; // 出发时间

	public String endTime; // 到达时间

	public String iconUrl; // 图标

	public String detailUrl; // 详情
}
