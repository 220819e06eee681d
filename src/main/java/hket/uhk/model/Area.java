/*
 * Immutable area record that also serves as an AdvSearchConfigItem, where getID returns the area
 * id and getTitle returns the name.
 */
package hket.uhk.model;

public class Area implements AdvSearchConfigItem {

	private final int areaID;
	private final String name;
	private final int highlight;
	private final int pos;
	
	public Area(int $areaID, String $name, int highlight, int $pos) {
		this.areaID = $areaID;
		this.name = $name;
		this.highlight = highlight;
		this.pos = $pos;
	}

	public int getAreaID() {
		return areaID;
	}

	public String getName() {
		return name;
	}

	public int getHighlight() {
		return highlight;
	}

	public int getPos() {
		return pos;
	}

	/**
	 * Same value as getAreaID, so the interface view and the specific getter always agree.
	 */
	@Override
	public int getID() {
		return areaID;
	}

	@Override
	public String getTitle() {
		return name;
	}

}
