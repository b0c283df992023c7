/* Stand-in for the maker's query framework (com.adventnet.ds.query.Column): a table's column. */
package com.adventnet.ds.query;

public class Column {
	private final String tableAlias;
	private final String columnName;

	private Column(String tableAlias, String columnName) {
		this.tableAlias = tableAlias;
		this.columnName = columnName;
	}

	public static Column getColumn(String tableAlias, String columnName) {
		return new Column(tableAlias, columnName);
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public String getColumnName() {
		return columnName;
	}
}
