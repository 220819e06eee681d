package hket.uhk.model;

/**
 * Tag attached to a card or detail, as the server sends it.
 */
public class Tag {

	private final int tagID;
	private final String name;

	public Tag(int $tagID, String $name) {
		this.tagID = $tagID;
		this.name = $name;
	}

}
