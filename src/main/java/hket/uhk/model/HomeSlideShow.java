/*
 * Immutable slide record made of a title, a photo, pagetype and pageid values, and a position.
 */
package hket.uhk.model;

public class HomeSlideShow {

	private final String title;
	private final String photo;
	/**
	 * pagetype and pageid are returned unchanged and not checked here.
	 */
	private final int pagetype;
	private final int pageid;
	private final int pos;

	public HomeSlideShow(String title, String photo, int pagetype, int pageid,
			int pos) {
		this.title = title;
		this.photo = photo;
		this.pagetype = pagetype;
		this.pageid = pageid;
		this.pos = pos;
	}

	public String getTitle() {
		return title;
	}

	public String getPhoto() {
		return photo;
	}

	public int getPagetype() {
		return pagetype;
	}

	public int getPageid() {
		return pageid;
	}

	public int getPos() {
		return pos;
	}

}
