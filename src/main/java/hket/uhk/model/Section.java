/*
 * Destinations a NavItem can lead to: the index, content lists, global search, member pages,
 * tutorial and about page.
 */
package hket.uhk.model;

public enum Section {

	INDEX,EVENT,SPOT,TOUR,TOPIC,GLOBAL_SEARCH, MEMBER_PROFILE, MEMBER_CALENDER, TUTORIAL, ABOUT_US
	
}
