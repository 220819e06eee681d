/*
 * Immutable page card that maps its id, title, photo, content and districts onto Card and also
 * exposes the page type id, tags and raw content. getSubtitle always returns null and getDates
 * returns the single date string given. Lists are kept as passed, without copying.
 */
package hket.uhk.model;

import java.util.List;

public class Page extends Card {

	private final int pageID;
	private final int pagetypeID;
	private final String title;
	private final String content;
	private final String photo;
	private final List<District> district;
	private final List<Tag> tags;
	private final String date;

	public Page(int pageID, int $pagetypeID, String title, String content,
			String photo, List<District> district, List<Tag> tags, String date) {
		this.pageID = pageID;
		this.pagetypeID = $pagetypeID;
		this.title = title;
		this.content = content;
		this.photo = photo;
		this.district = district;
		this.tags = tags;
		this.date = date;
	}

	/**
	 * Extra to Card: the page type id passed at construction.
	 */
	public int getPagetypeID() {
		return pagetypeID;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public String getContent() {
		return content;
	}

	@Override
	public int getID() {
		return pageID;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getPhotoUrl() {
		return photo;
	}

	/**
	 * Same string as getContent; the preview is not shortened here.
	 */
	@Override
	public String getContentPreview() {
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
