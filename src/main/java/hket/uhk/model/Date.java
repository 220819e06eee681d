/*
 * Immutable date range whose start, end and description are kept as strings exactly as given, with
 * no parsing or checks.
 */
package hket.uhk.model;

/**
 * Inside this package, the simple name Date means this class rather than java.util.Date.
 */
public class Date {


	private final String startDate;
	private final String endDate;
	private final String descr;
	
	public Date(String startDate, String endDate, String descr) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.descr = descr;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getDescr() {
		return descr;
	}
	
}
