package com.adventnet.servicedesk.common;

import java.util.ArrayList;

/** One field of the request form: name, type ("Pick List", "Single Line", ...), value, label and choices. */
public class FieldDetail {
	private final String name;
	private final String type;
	private final Object value;
	private final String displayName;
	/**
	 * The list is handed back as it is held, not copied, so a change made through
	 * getAllowedValues() shows in this field.
	 */
	private final ArrayList allowedValues;

	/**
	 * No argument is checked, so any of them may be null.
	 */
	public FieldDetail(String name, String type, Object value, String displayName, ArrayList allowedValues) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.displayName = displayName;
		this.allowedValues = allowedValues;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public ArrayList getAllowedValues() {
		return allowedValues;
	}
}
