package hket.uhk.model;

/**
 * Advanced-search channel choice; the id is a page type id, 0 for all.
 */
public class Channel implements AdvSearchConfigItem {

	private final int id;
	private final String title;

	public Channel(int $id, String $title) {
		this.id = $id;
		this.title = $title;
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public String getTitle() {
		return title;
	}

}
