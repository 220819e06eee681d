package hket.uhk.model;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Paging, order and date range of a card list request. Page starts at 1; order 1 is latest and
 * 2 hottest, 0 leaves it to the server; dates are yyyyMMdd.
 */
public class CardParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private int page = 1;
	private int order = 0;
	private String dateFrom = null;
	private String dateTo = null;

	public int getPage() {
		return page;
	}

	public void setPage(int $page) {
		this.page = $page;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int $order) {
		this.order = $order;
	}

	public void setDateFrom(String $dateFrom) {
		this.dateFrom = $dateFrom;
	}

	public void setDateTo(String $dateTo) {
		this.dateTo = $dateTo;
	}

	public boolean haveDates() {
		return dateFrom != null && dateTo != null;
	}

	/**
	 * A new mutable list on each call, holding only the values that are set.
	 */
	public List<Pair<String, String>> getParams() {
		List<Pair<String, String>> params = new ArrayList<>();
		params.add(new Pair<>("page", String.valueOf(page)));
		if (order > 0) {
			params.add(new Pair<>("order", String.valueOf(order)));
		}
		if (dateFrom != null) {
			params.add(new Pair<>("date_from", dateFrom));
		}
		if (dateTo != null) {
			params.add(new Pair<>("date_to", dateTo));
		}
		return params;
	}

}
