package hket.uhk.model;

/**
 * Page type present in a global search result; ids as CommonUtil.getSection maps them.
 */
public class PageType {

	private final int id;

	public PageType(int $id) {
		this.id = $id;
	}

	public int getId() {
		return id;
	}

}
