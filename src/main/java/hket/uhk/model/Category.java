package hket.uhk.model;

/**
 * Category attached to a detail, as the server sends it.
 */
public class Category {

	private final int catID;
	private final String name;

	public Category(int $catID, String $name) {
		this.catID = $catID;
		this.name = $name;
	}

}
