/*
 * Pairs a navigation title with the Section it leads to; getSection returns the navToFrag value.
 */
package hket.uhk.model;

public class NavItem {

	private final String title;
	private final Section navToFrag;
	
	public NavItem(String $title, Section $navToFrag) {
		this.title = $title;
		this.navToFrag = $navToFrag;
	}

	public String getTitle() {
		return title;
	}

	public Section getSection() {
		return navToFrag;
	}

	

}
