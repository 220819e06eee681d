/*
 * Common id-and-title view, implemented by Area and SelectionDistrict, so search options can be
 * handled alike.
 */
package hket.uhk.model;

public interface AdvSearchConfigItem {
	
	public int getID();
	public String getTitle();
	
}
