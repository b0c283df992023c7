package com.adventnet.servicedesk.helpdesk;

/** One choice of a list: its id and name. */
public class CommonListForm {
	private String id;
	private String name;

	/**
	 * id and name are set only here, because the class has no setters.
	 */
	public CommonListForm(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
