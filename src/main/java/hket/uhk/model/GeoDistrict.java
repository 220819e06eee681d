package hket.uhk.model;

/**
 * District the server names for a position.
 */
public class GeoDistrict {

	private final int districtID;
	private final String name;

	public GeoDistrict(int $districtID, String $name) {
		this.districtID = $districtID;
		this.name = $name;
	}

	public int getDistrictID() {
		return districtID;
	}

}
