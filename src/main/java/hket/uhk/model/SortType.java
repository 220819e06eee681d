/*
 * Four sort choices: today, a picked date, hottest and latest.
 */
package hket.uhk.model;

public enum SortType {

	TODAY, DATE_PICK, HOTTEST, LATEST

}
