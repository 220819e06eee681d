package hket.uhk.model;

/**
 * One info row of a detail page: a label and its text.
 */
public class Info {

	private final String name;
	private final String detail;

	public Info(String $name, String $detail) {
		this.name = $name;
		this.detail = $detail;
	}

	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}

}
