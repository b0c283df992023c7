/* Stand-in for the maker's persistence framework (com.adventnet.persistence.DataObject):
   the rows read for one record, found by table name. Only what this client calls. */
package com.adventnet.persistence;

import java.util.ArrayList;

public class DataObject {
	private final ArrayList<Row> rows = new ArrayList<Row>();

	public void addRow(Row row) {
		rows.add(row);
	}

	public Row getRow(String tableName) {
		for (Row row : rows) {
			if (row.getTableName().equals(tableName)) {
				return row;
			}
		}
		return null;
	}
}
