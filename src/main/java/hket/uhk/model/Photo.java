/*
 * Serializable photo reference holding two possible sources and a caption.
 */
package hket.uhk.model;

import java.io.Serializable;

public class Photo implements Serializable {
	
	private final String filepath;
	private final String photo;
	private final String caption;
	
	public Photo (String $filepath, String $photo, String $caption) {
		this.filepath=$filepath;
		this.photo=$photo;
		this.caption=$caption;
	}

	/**
	 * Falls back to photo only when filepath is null, so an empty filepath is still returned in
	 * preference.
	 */
	public String getPhoto() {
		return filepath==null?photo:filepath;
	}

	public String getCaption() {
		return caption;
	}
	
}
