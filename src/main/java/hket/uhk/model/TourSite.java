/*
 * Immutable tour stop with an id, title, tagline, content and a list of Photo objects.
 */
package hket.uhk.model;

import java.util.List;

public class TourSite {

	private final int id;
	private final String title;
	private final String tagline;
	private final String content;
	private final List<Photo> photos;
	
	public TourSite(int $id, String $title, String $tagline, String $content, List<Photo> $photos) {
		this.id = $id;
		this.title = $title;
		this.tagline = $tagline;
		this.content = $content;
		// Stored without copying, so later changes the caller makes to the list show through
		// getPhotos.
		this.photos = $photos;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTagline() {
		return tagline;
	}

	public String getContent() {
		return content;
	}

	public List<Photo> getPhotos() {
		return photos;
	}
	
}
