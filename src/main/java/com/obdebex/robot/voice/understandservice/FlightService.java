/*
 * Reads flight-search slots from the reply's semantic.slots object into a FlightSlots holder, then
 * speaks one fixed found message.
 */
package com.obdebex.robot.voice.understandservice;

import com.obdebex.robot.entity.DateTime;
import com.obdebex.robot.entity.Location;

import org.json.JSONObject;

public class FlightService extends BaseService {
	
	public FlightSlots flightSlots;

	public FlightService(JSONObject jsonObj) {
		super(jsonObj);
	}
	
	@Override
	public void parse(JSONObject jsonObject){
		JSONObject semantic = jsonObject.optJSONObject("semantic");
		// semantic and its slots must both exist, or a NullPointerException stops construction.
		JSONObject slots = semantic.optJSONObject("slots");
		// flightSlots has no initializer, so the value set here, during the BaseService
		// constructor, is kept.
		flightSlots = getFlightSlots(slots);
		setSpeakText("已为您查找到航班");
	}
	
	private FlightSlots getFlightSlots(JSONObject slots){
		FlightSlots flightSlots = new FlightSlots();
		JSONObject locJson = slots.optJSONObject("startLoc");
		// startLoc, startDate and endDate stay null when their slot is missing, but endLoc is
		// always a Location, left empty when there is no endLoc slot.
		Location startLoc = null;
		if (locJson != null) {
			startLoc = new Location();
			startLoc.parseLocation(locJson);
		}
		Location endLoc = new Location();
		locJson = slots.optJSONObject("endLoc");
		if (locJson != null) {
			endLoc = new Location();
			endLoc.parseLocation(locJson);
		}
		JSONObject dateJson = slots.optJSONObject("startDate");
		DateTime startDate = null;
		if (dateJson != null) {
			startDate = new DateTime();
			startDate.parseDateTime(dateJson);
		}
		dateJson = slots.optJSONObject("endDate");
		DateTime endDate = null;
		if (dateJson != null) {
			endDate = new DateTime();
			endDate.parseDateTime(dateJson);
		}
		String airLine = slots.optString("airLine");
		// The seat comes from the slot named type; FlightSlots.type is left null here.
		String seat = slots.optString("type");
		
		flightSlots.startLoc = startLoc;
		flightSlots.endLoc = endLoc;
		flightSlots.startDate = startDate;
		flightSlots.endDate = endDate;
		flightSlots.airLine = airLine;
		flightSlots.seat = seat;
		return flightSlots;
	}
	
	/**
	 * Plain holder for the slots; airLine and seat are empty strings when absent.
	 */
	public static class FlightSlots{

		public String airLine;
		public DateTime startDate;
		public DateTime endDate;
		public String type;
		public Location startLoc;
		public Location endLoc;
		public String seat;
	}

}
