/*
 * Collects recipe entries from a successful reply and speaks a fixed found or not-found message;
 * the entries themselves are not part of the spoken text.
 */
package com.obdebex.robot.voice.understandservice;

import com.obdebex.robot.entity.CookBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookBookService extends BaseService {
	
	private List<CookBook> cookBooks;

	public CookBookService(JSONObject jsonObj) {
		super(jsonObj);
	}
	
	@Override
	public void parse(JSONObject jsonObject){
		// A zero response code means success; data and data.result must then both be present, or
		// the calls below throw NullPointerException.
		if (getResponseCode() == 0){
			JSONObject dataObject = jsonObject.optJSONObject("data");
			JSONArray rs = dataObject.optJSONArray("result");
			// parse runs from the BaseService constructor, so the list is created here; having no
			// initializer, it is not reset afterwards.
			if (cookBooks == null) {
				cookBooks = new ArrayList<CookBook>();
			}
			cookBooks.clear();
			JSONObject object;
			CookBook cookBook;
			int len = rs.length();
			for (int i = 0; i < len; i ++) {
				object = rs.optJSONObject(i);
				// Each array element must be an object, because a null element reaches getCookBook
				// and fails there.
				cookBook = getCookBook(object);
				cookBooks.add(cookBook);
			}			
			setSpeakText("已为您找到菜谱！");
		} else {
			setSpeakText("没有找到相关菜谱！");
		}
	}
	
	private CookBook getCookBook(JSONObject jsonObj){
		CookBook cookBook = new CookBook();
		cookBook.ingredient = jsonObj.optString("ingredient");
		cookBook.accessory = jsonObj.optString("accessory");
		cookBook.source = jsonObj.optString("source");
		cookBook.url = jsonObj.optString("url");
		cookBook.cuisine = jsonObj.optString("cuisine");
		cookBook.imgUrl = jsonObj.optString("imgUrl");
		return cookBook;
	}

}
