/*
 * Plain holder for a recipe's cuisine, ingredients, source and links, with no behaviour.
 */
package com.obdebex.robot.entity;

public class CookBook {
	public String cuisine;

	public String accessory;

	public String ingredient;

	public String source;

	public String imgUrl;

	public String url;
}
