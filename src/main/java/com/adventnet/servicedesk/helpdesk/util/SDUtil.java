/*
 * Builds a JavaScript array literal of a department's categories, each with its sub-categories and
 * their items, by nesting one query per category and per sub-category inside the category query.
 * The quote helper turns each name into a single-quoted script string.
 */
package com.adventnet.servicedesk.helpdesk.util;

import java.sql.SQLException;
import java.util.Map;

import com.adventnet.servicedesk.utils.DBUtilities;

/** Script data for the request form. */
public class SDUtil {

	/**
	 * The department's categories as a script: sdCategories = [[id, name, [[subId, name, [[itemId, name], ...]], ...]], ...],
	 * which workorder.js fills the category, sub-category and item lists from.
	 */
	public static String getCategoryJS(Long departmentID) throws SQLException {
		DBUtilities db = DBUtilities.getInstance();
		StringBuilder js = new StringBuilder("var sdCategories = [");
		// Each separator starts empty and becomes ", " after the first entry, so no entry has a
		// leading comma; a department with no categories yields "var sdCategories = [];".
		String comma = "";
		for (Map<String, Object> cat : db.query("SELECT CATEGORYID, CATEGORYNAME FROM CategoryDefinition "
				+ "WHERE DEPTID = ? ORDER BY CATEGORYNAME", departmentID)) {
			js.append(comma).append('[').append(cat.get("CATEGORYID")).append(", ").append(quote(cat.get("CATEGORYNAME")))
					.append(", [");
			String subComma = "";
			for (Map<String, Object> sub : db.query("SELECT SUBCATEGORYID, NAME FROM SubCategoryDefinition "
					+ "WHERE CATEGORYID = ? ORDER BY NAME", cat.get("CATEGORYID"))) {
				js.append(subComma).append('[').append(sub.get("SUBCATEGORYID")).append(", ").append(quote(sub.get("NAME")))
						.append(", [");
				String itemComma = "";
				for (Map<String, Object> item : db.query("SELECT ITEMID, NAME FROM ItemDefinition WHERE SUBCATEGORYID = ? "
						+ "ORDER BY NAME", sub.get("SUBCATEGORYID"))) {
					js.append(itemComma).append('[').append(item.get("ITEMID")).append(", ").append(quote(item.get("NAME")))
							.append(']');
					itemComma = ", ";
				}
				// Closes this sub-category's item list and then its own entry.
				js.append("]]");
				subComma = ", ";
			}
			js.append("]]");
			comma = ", ";
		}
		return js.append("];").toString();
	}

	private static String quote(Object text) {
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again; O'Brien becomes 'O\'Brien', null becomes 'null', and every '<' becomes \x3c,
		// leaving no raw '<' in the script text.
		return "'" + String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") + "'";
	}
}
