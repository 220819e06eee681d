/*
 * Immutable district record carrying its id and name plus the id and name of its area.
 */
package hket.uhk.model;

public class District {

	private final int districtID;
	private final String districtName;
	private final String areaID;
	private final String areaName;

	public District(int districtID, String districtName, String areaID,
			String areaName) {
		this.districtID = districtID;
		this.districtName = districtName;
		this.areaID = areaID;
		this.areaName = areaName;
	}

	public int getDistrictID() {
		return districtID;
	}

	public String getDistrictName() {
		return districtName;
	}

	/**
	 * areaID is stored as text: null gives -1, otherwise it is parsed, so "12" gives 12 and
	 * non-numeric text throws NumberFormatException.
	 */
	public int getAreaID() {
		return areaID==null?-1: Integer.valueOf(areaID);
	}

	public String getAreaName() {
		return areaName;
	}

}
