/*
 * Immutable event card that maps its id, name, photo and content onto the Card accessors and adds
 * a tag list. getSubtitle always returns null, while getDates returns the date string passed to
 * the constructor. The lists are stored as given, so the caller's later changes show through the
 * getters.
 */
package hket.uhk.model;

import java.util.List;

public class Event extends Card {

	private final int eventID;
	private final String eventName;
	private final String photo;
	private final String content;
	private final List<District> district;
	private final List<Tag> tags;
	private final String date;

	public Event(int eventID, String eventName, String photo,
			String content, List<District> district, List<Tag> tags, String date) {
		this.eventID = eventID;
		this.eventName = eventName;
		this.photo = photo;
		this.content = content;
		this.district = district;
		this.tags = tags;
		this.date = date;
	}

	public List<Tag> getTags() {
		return tags;
	}

	@Override
	public int getID() {
		return eventID;
	}

	@Override
	public String getTitle() {
		return eventName;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getPhotoUrl() {
		return photo;
	}

	@Override
	public String getContentPreview() {
		// The full content string serves as the preview; nothing is shortened here.
		return content;
	}

	@Override
	public List<District> getDistricts() {
		return district;
	}

	@Override
	public String getDates() {
		return date;
	}

}
