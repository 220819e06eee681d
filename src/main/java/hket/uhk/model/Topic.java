/*
 * Immutable topic card that maps its id, name, photo and content onto Card and adds a tag list; it
 * holds no districts or dates.
 */
package hket.uhk.model;

import java.util.List;

public class Topic extends Card {

	private final int topicID;
	private final String topicName;
	private final String photo;
	private final String content;
	private final List<Tag> tags;

	public Topic(int topicID, String topicName, String photo,
			String content, List<Tag> tags) {
		this.topicID = topicID;
		this.topicName = topicName;
		this.photo = photo;
		this.content = content;
		this.tags = tags;
	}

	public List<Tag> getTags() {
		return tags;
	}

	@Override
	public int getID() {
		return topicID;
	}

	@Override
	public String getTitle() {
		return topicName;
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
		return content;
	}

	/**
	 * Returns null rather than an empty list, so callers that iterate districts must check for
	 * null first.
	 */
	@Override
	public List<District> getDistricts() {
		return null;
	}

	@Override
	public String getDates() {
		// Always null; topics hold no date.
		return null;
	}

}
