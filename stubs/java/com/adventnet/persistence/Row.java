/* Stand-in for the maker's persistence framework (com.adventnet.persistence.Row):
   one table row, its columns by name. Only what this client calls. */
package com.adventnet.persistence;

import java.util.HashMap;

public class Row {
	private final String tableName;
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public Row(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void set(String column, Object value) {
		values.put(column, value);
	}

	public Object get(String column) {
		return values.get(column);
	}
}
