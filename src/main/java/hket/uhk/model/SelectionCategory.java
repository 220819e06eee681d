/*
 * Immutable category option with an id, name and position; unlike SelectionDistrict it does not
 * implement AdvSearchConfigItem.
 */
package hket.uhk.model;

public class SelectionCategory {

	private final int catID;
	private final String name;
	private final int pos;
	
	public SelectionCategory(int $catID, String $name, int $pos) {
		this.catID = $catID;
		this.name = $name;
		this.pos = $pos;
	}

	public int getCatID() {
		return catID;
	}

	public String getName() {
		return name;
	}

	public int getPos() {
		return pos;
	}

}
