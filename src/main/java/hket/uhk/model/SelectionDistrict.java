/*
 * Immutable district option exposed through AdvSearchConfigItem, where getID and getTitle return
 * the same values as getDistrictID and getName.
 */
package hket.uhk.model;

public class SelectionDistrict implements AdvSearchConfigItem {

	private final int districtID;
	private final String name;
	private final int pos;

	public SelectionDistrict(int $districtID, String name, int pos) {
		this.districtID = $districtID;
		this.name = name;
		this.pos = pos;
	}

	public int getDistrictID() {
		return districtID;
	}

	public String getName() {
		return name;
	}

	public int getPos() {
		return pos;
	}
	
	@Override
	public int getID() {
		return districtID;
	}

	@Override
	public String getTitle() {
		return name;
	}
}
