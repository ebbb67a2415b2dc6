package com.obdebex.robot.voice.understandservice;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音识别结果解析器服务管理员
 *
 */
public class VoiceServiceManager {

	private String understandResult;
	public void setUnderstandResult(String undstanderResult) {
		this.understandResult = undstanderResult;
	}
	
	/**
	 * Picks a parser from the result's rc and service fields. Returns null when the text is not
	 * valid JSON or when rc is not a number, or neither 0 nor 4.
	 */
	public BaseService getService() {
		BaseService service = null;
		
		try {
			JSONTokener jsonParser = new JSONTokener(understandResult);
			JSONObject understandResultJSON = new JSONObject(jsonParser);
			String rc = understandResultJSON.optString("rc");
			Log.e(getClass().getSimpleName(), "rc --> " + rc);
			
			if (rc == null) {
				service = null;
			} else {
				// A missing or non-numeric rc throws NumberFormatException, which the handler
				// below turns into no service.
				int r = Integer.parseInt(rc);
				if (r != 0 && r != 4) {
					service = null;
				} else {
					// rc 4 gets a generic service that only speaks the result's text.
					if (r == 4) {
						service = new BaseService(understandResultJSON) {

							@Override
							public void parse(JSONObject understandResult) {
								setSpeakText(getText());
							}
							
						};
					} else {
						String intention = understandResultJSON.optString("service");
						// An "ANSWER" operation goes to BaikeService whatever the service field
						// says.
						if (understandResultJSON.optString("operation").equals("ANSWER")) {
							service = new BaikeService(understandResultJSON);
						} else {
							// The service string must equal one of these literals exactly. Any
							// other value falls through to a service that speaks the raw text.
							service = 
								intention.equals("cookbook") ? new CookBookService(understandResultJSON) :
								intention.equals("filght") ? new FlightService(understandResultJSON) :
								intention.equals("music") ? new MusicService(understandResultJSON) :
								intention.equals("weather") ? new WeatherService(understandResultJSON) :
								intention.equals("pm25") ? new AirQualityService(understandResultJSON) :
							new BaseService(understandResultJSON) {
								
									@Override
									public void parse(JSONObject understandResult) {
										setSpeakText(getText());
									}
								};
						}
					}
				}
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			service = null;
		}
		return service;
	}
}
