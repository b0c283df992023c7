/* Stand-in for the maker's query framework (com.adventnet.ds.query.Criteria): a condition
   on one column. Only the comparator the client uses is known: 0 = EQUAL. */
package com.adventnet.ds.query;

public class Criteria {
	public static final int EQUAL = 0;

	private final Column column;
	private final Object value;
	private final int comparator;

	public Criteria(Column column, Object value, int comparator) {
		if (comparator != EQUAL) {
			throw new IllegalArgumentException("Unsupported comparator " + comparator);
		}
		this.column = column;
		this.value = value;
		this.comparator = comparator;
	}

	public Column getColumn() {
		return column;
	}

	public Object getValue() {
		return value;
	}

	public int getComparator() {
		return comparator;
	}
}
