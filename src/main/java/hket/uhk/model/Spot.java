/*
 * Immutable spot card that maps its id, name, photo, content and districts onto Card and adds a
 * tag list. Lists are stored as passed.
 */
package hket.uhk.model;

import java.util.List;

public class Spot extends Card {

	private final int spotID;
	private final String spotName;
	private final String photo;
	private final String content;
	private final List<District> district;
	private final List<Tag> tags;

	public Spot(int spotID, String spotName, String photo,
			String content, List<District> district, List<Tag> tags) {
		this.spotID = spotID;
		this.spotName = spotName;
		this.photo = photo;
		this.content = content;
		this.district = district;
		this.tags = tags;
	}

	public List<Tag> getTags() {
		return tags;
	}

	@Override
	public int getID() {
		return spotID;
	}

	@Override
	public String getTitle() {
		return spotName;
	}

	/**
	 * No subtitle is kept, so this is always null.
	 */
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
		return content;
	}

	@Override
	public List<District> getDistricts() {
		return district;
	}

	/**
	 * Spots carry no date, so this is always null and callers showing dates must allow for it.
	 */
	@Override
	public String getDates() {
		return null;
	}

}
