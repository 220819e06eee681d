/*
 * Immutable calendar entry holding an id, a name, districts, a list of date ranges and a
 * preformatted date string. Unlike Event it does not extend Card, and getSubtitle and
 * getContentPreview always return null.
 */
package hket.uhk.model;

import java.util.List;

public class CalendarEvent {

	private final int eventID;
	private final String eventName;
	private final List<District> district;
	/**
	 * Each entry is this package's Date (start, end, description), not java.util.Date.
	 */
	private final List<Date> date;
	private final String dateString;

	public CalendarEvent(int eventID, String eventName, String photo,
			List<District> district, List<Tag> tags, List<Date> date, String dateString) {
		this.eventID = eventID;
		this.eventName = eventName;
		this.district = district;
		this.date = date;
		this.dateString = dateString;
	}

	public int getID() {
		return eventID;
	}

	public String getTitle() {
		return eventName;
	}

	public String getSubtitle() {
		return null;
	}

	public String getContentPreview() {
		return null;
	}

	public List<District> getDistricts() {
		return district;
	}

	public List<Date> getDates() {
		return date;
	}
	
	/**
	 * A single ready-made string, kept apart from the structured ranges in getDates.
	 */
	public String getDateString() {
		return dateString;
	}

}
