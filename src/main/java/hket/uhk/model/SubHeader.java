package hket.uhk.model;

/**
 * Sticky header over a run of list items: the district id, the position of its first item and
 * the district's name.
 */
public class SubHeader {

	private final int id;
	private final int pos;
	private final String title;

	public SubHeader(int $id, int $pos, String $title) {
		this.id = $id;
		this.pos = $pos;
		this.title = $title;
	}

	public int getPos() {
		return pos;
	}

	public String getTitle() {
		return title;
	}

}
