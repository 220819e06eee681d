/*
 * Abstract base for content cards, extended by Event, Page, Spot, Topic and Tour; subclasses
 * return null where a field does not apply.
 */
package hket.uhk.model;

import java.util.List;

public abstract class Card {

	public abstract int getID();

	public abstract String getTitle();

	public abstract String getSubtitle();
	
	public abstract String getPhotoUrl();
	
	public abstract String getContentPreview();
	
	public abstract List<District> getDistricts();
	
	/**
	 * A single date string, not a list.
	 */
	public abstract String getDates();
	
	
	
}
