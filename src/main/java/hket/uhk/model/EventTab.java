/*
 * Immutable tab holding titled content with an id and an ordering value.
 */
package hket.uhk.model;

public class EventTab {
	
	private final int contentID;
	private final String title;
	private final String content;
	/**
	 * Only stored; nothing here sorts tabs by this value.
	 */
	private final int ordering;
	
	public EventTab(int $contentID, String $title, String $content, int $ordering) {
		this.contentID = $contentID;
		this.title = $title;
		this.content = $content;
		this.ordering = $ordering;
	}

	public int getContentID() {
		return contentID;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getOrdering() {
		return ordering;
	}

}
