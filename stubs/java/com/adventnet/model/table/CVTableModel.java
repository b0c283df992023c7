/* Stand-in for the maker's table model (com.adventnet.model.table.CVTableModel):
   the rows of a list view, each a map of column name to value. */
package com.adventnet.model.table;

import java.util.ArrayList;
import java.util.List;

public class CVTableModel {
	private final List rows;

	public CVTableModel(List rows) {
		this.rows = new ArrayList(rows);
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getRow(int index) {
		return rows.get(index);
	}
}
