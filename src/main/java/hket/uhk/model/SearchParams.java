/*
 * Mutable search filter that extends CardParams and turns its set fields into request name-value
 * pairs. Callers set channel, district, location and keyword, then call getParams, which appends
 * these filters to the list built by the superclass.
 */
package hket.uhk.model;

import android.util.Pair;

import java.io.Serializable;
import java.util.List;

public class SearchParams extends CardParams implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Zero, the default, means no filter; getParams sends an id only when it is greater than zero,
	 * so negative ids are skipped too.
	 */
	private int channelId = 0;
	private int districtId = 0;
	private int locationId = 0;
	/**
	 * Only carried along for callers; getParams never sends it.
	 */
	private String locationName = null;
	private String keyword = null;		

	public void setChannelId(int $channelId) {
		this.channelId = $channelId;
	}
	public int getChannelId() {
		return channelId;
	}

	public void setDistrictId(int $districtId) {
		this.districtId = $districtId;
	}
	public int getDistrictId() {
		return districtId;
	}

	/**
	 * locationId is read only by getParams, which sends it under the name area.
	 */
	public void setLocationId(int $locationId) {
		this.locationId = $locationId;
	}
	
	public void setKeyword(String $term) {
		this.keyword = $term;
	}
	
	public String getKeyword() {
		return keyword;
	}
	
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	@Override
	public List<Pair<String, String>> getParams() {
		// Entries are added to the list the superclass returns, so that list must accept add.
		List<Pair<String, String>> params = super.getParams();
		// Example: channelId 3, districtId 0, locationId 5 and keyword "park" add pagetype=3,
		// area=5 and keyword=park; district is skipped.
		if(channelId > 0) {
			params.add(new Pair<String, String>("pagetype", String.valueOf(channelId)));
		}
		if(districtId > 0) {
			params.add(new Pair<String, String>("district", String.valueOf(districtId)));
		}
		if(locationId > 0) {
			params.add(new Pair<String, String>("area", String.valueOf(locationId)));
		}
		// Null and empty keywords are both left out.
		if(keyword != null && !keyword.equals("")) {
			params.add(new Pair<String, String>("keyword", keyword));
		}
		return params;
	}

}
