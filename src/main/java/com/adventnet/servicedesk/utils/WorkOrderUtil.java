package com.adventnet.servicedesk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.common.FieldDetail;
import com.adventnet.servicedesk.helpdesk.CommonListForm;

/** Requests' fields, notes, statuses and the formatting of their times and costs. */
public class WorkOrderUtil {
	private static final WorkOrderUtil INSTANCE = new WorkOrderUtil();

	public static WorkOrderUtil getInstance() {
		return INSTANCE;
	}

	private static DBUtilities db() {
		return DBUtilities.getInstance();
	}

	/** The note as a DataObject with one "Notes" row. */
	public DataObject getNote(Long notesID) throws SQLException {
		// No matching note gives a DataObject with no rows.
		DataObject notes = new DataObject();
		for (Map<String, Object> values : db().query("SELECT * FROM Notes WHERE NOTESID = ?", notesID)) {
			Row row = new Row("Notes");
			for (Map.Entry<String, Object> value : values.entrySet()) {
				// Column names are set as the upper-case labels that query returns.
				row.set(value.getKey(), value.getValue());
			}
			notes.addRow(row);
		}
		return notes;
	}

	/** The department's user-defined fields with the request's values, in the order they were defined. */
	public ArrayList getUDFValues(Long workOrderID, Long departmentID) throws SQLException {
		ArrayList<FieldDetail> fields = new ArrayList<FieldDetail>();
		// The LEFT JOIN keeps fields this request has no value for, with UDFVALUE null. The fields
		// are ordered by column name.
		for (Map<String, Object> row : db().query("SELECT d.COLUMNNAME, d.DISPLAYNAME, d.FIELDTYPE, d.ALLOWEDVALUES, "
				+ "v.UDFVALUE FROM UDFDefinition d LEFT JOIN WorkOrder_UDF v ON v.COLUMNNAME = d.COLUMNNAME "
				+ "AND v.WORKORDERID = ? WHERE d.DEPTID = ? ORDER BY d.COLUMNNAME", workOrderID, departmentID)) {
			ArrayList<CommonListForm> allowed = null;
			if (row.get("ALLOWEDVALUES") != null) {
				allowed = new ArrayList<CommonListForm>();
				// Values are split on commas without trimming, so "a, b" gives " b". Each value is
				// both id and name.
				for (String value : ((String) row.get("ALLOWEDVALUES")).split(",")) {
					allowed.add(new CommonListForm(value, value));
				}
			}
			// a date is kept in milliseconds; a text shows, and reopens in the form, as it was typed
			String value = (String) row.get("UDFVALUE");
			// A date value that isn't numeric makes Long.valueOf throw. Text is escaped here, so
			// callers print it as it is.
			fields.add(new FieldDetail((String) row.get("COLUMNNAME"), (String) row.get("FIELDTYPE"),
					value != null && "Date/Time Field".equals(row.get("FIELDTYPE")) ? Long.valueOf(value) : escape(value),
					(String) row.get("DISPLAYNAME"), allowed));
		}
		return fields;
	}

	/** The request's editable fields (values from the request's row by column), then its user-defined fields. */
	public ArrayList getFieldDetailsForEdit(HashMap row, ArrayList udfFields, HttpServletRequest request)
			throws SQLException {
		Long departmentID = ServiceDeskUtil.getInstance().getDepartmentID(request);
		ArrayList<FieldDetail> fields = new ArrayList<FieldDetail>();
		// getAsArrayList also puts the status list in the request as "StatusListValues".
		fields.add(pickList(row, "STATUSID", "Status", ServiceDeskUtil.getAsArrayList(
				statusDefinition(request, departmentID, null), request, "StatusListValues")));
		fields.add(pickList(row, "PRIORITYID", "Priority",
				choices("SELECT PRIORITYID, PRIORITYNAME FROM PriorityDefinition ORDER BY PRIORITYID")));
		// These pick lists get no choices (null).
		fields.add(pickList(row, "CATEGORYID", "Category", null));
		fields.add(pickList(row, "SUBCATEGORYID", "Sub Category", null));
		fields.add(pickList(row, "ITEMID", "Item", null));
		// The row must hold the queue under the key "group", not QUEUEID.
		fields.add(pickList(row, "group", "Group", choices(
				"SELECT QUEUEID, QUEUENAME FROM QueueDefinition WHERE DEPTID = ? ORDER BY QUEUENAME", departmentID)));
		fields.add(pickList(row, "OWNERID", "Technician", getTechnicians(departmentID)));
		fields.add(pickList(row, "PRODUCTID", "Product", null));
		fields.add(new FieldDetail("DUEBYTIME", "Date/Time Field", row.get("DUEBYTIME"), "Due By Time", null));
		fields.add(new FieldDetail("CREATEDTIME", "Date/Time Field", row.get("CREATEDTIME"), "Created Time", null));
		// The user-defined fields always follow the fixed ones.
		fields.addAll(udfFields);
		return fields;
	}

	private FieldDetail pickList(HashMap row, String name, String displayName, ArrayList choices) {
		return new FieldDetail(name, "Pick List", row.get(name), displayName, choices);
	}

	/** The department's technicians by name, as choices (id: the user's id). */
	public ArrayList getTechnicians(Long departmentID) throws SQLException {
		// DISTINCT lists a technician once even if UserDepartment holds the pair twice.
		return choices("SELECT DISTINCT u.USER_ID, u.FIRST_NAME FROM AaaUser u JOIN UserDepartment d ON d.USER_ID = u.USER_ID "
				+ "WHERE d.DEPTID = ? AND u.USERTYPE = 'Technician' ORDER BY u.FIRST_NAME", departmentID);
	}

	private ArrayList choices(String sql, Object... params) throws SQLException {
		ArrayList<CommonListForm> choices = new ArrayList<CommonListForm>();
		for (Map<String, Object> row : db().query(sql, params)) {
			List<Object> values = new ArrayList<Object>(row.values());
			// The first selected column is the id and the second the name; this relies on the row
			// map keeping column order.
			choices.add(new CommonListForm(String.valueOf(values.get(0)), String.valueOf(values.get(1))));
		}
		return choices;
	}

	/** The department's statuses, id to name. */
	public LinkedHashMap statusDefinition(HttpServletRequest request, Long departmentID, Integer statusID)
			throws SQLException {
		LinkedHashMap<Integer, String> statuses = new LinkedHashMap<Integer, String>();
		// Ordered by STATUSID, so pick lists show statuses by id.
		for (Map<String, Object> row : db().query("SELECT STATUSID, STATUSNAME FROM StatusDefinition ORDER BY STATUSID")) {
			statuses.put((Integer) row.get("STATUSID"), (String) row.get("STATUSNAME"));
		}
		return statuses;
	}

	/** Each column of ids: the name column, the table and its id column that resolveColumnValue reads. */
	private static final Map<String, String> COLUMN_NAMES = new HashMap<String, String>();
	static {
		COLUMN_NAMES.put("OWNERID", "FIRST_NAME FROM AaaUser WHERE USER_ID");
		COLUMN_NAMES.put("STATUSID", "STATUSNAME FROM StatusDefinition WHERE STATUSID");
		COLUMN_NAMES.put("PRIORITYID", "PRIORITYNAME FROM PriorityDefinition WHERE PRIORITYID");
		COLUMN_NAMES.put("CATEGORYID", "CATEGORYNAME FROM CategoryDefinition WHERE CATEGORYID");
		COLUMN_NAMES.put("SUBCATEGORYID", "NAME FROM SubCategoryDefinition WHERE SUBCATEGORYID");
		COLUMN_NAMES.put("ITEMID", "NAME FROM ItemDefinition WHERE ITEMID");
		COLUMN_NAMES.put("QUEUEID", "QUEUENAME FROM QueueDefinition WHERE QUEUEID");
		COLUMN_NAMES.put("PRODUCTID", "NAME FROM Product WHERE PRODUCTID");
	}

	/** The display value of a column's id: OWNERID (a user) gives the user's name, STATUSID the status's name... */
	public String resolveColumnValue(SDResourceBundle bundle, String column, Object id) throws SQLException {
		if (id == null) {
			// A missing id, like an id with no row, shows "-".
			return "-";
		}
		Object name = db().queryValue("SELECT " + COLUMN_NAMES.get(column) + " = ?", id);
		return name == null ? "-" : (String) name;
	}

	/** Whether the department lets requesters close resolved requests, so that closing asks for comments. */
	public boolean isContactCloseEnabled(Long departmentID) throws SQLException {
		// False for a false or null CONTACTCLOSE and for a missing department.
		return Boolean.TRUE.equals(db().queryValue(
				"SELECT CONTACTCLOSE FROM DepartmentDefinition WHERE DEPTID = ?", departmentID));
	}

	/** Milliseconds as hours and minutes, in the user's language. */
	public String getTime(String milliseconds, HttpServletRequest request) {
		SDResourceBundle bnd = new SDResourceBundle(request);
		// Parsed as a double so that "5400000.0" works too. Whole minutes are kept: 5400000 gives
		// 90, shown as 1 hour and 30 minutes. Seconds are dropped.
		long minutes = (long) (Double.parseDouble(milliseconds) / 60000);
		return (minutes / 60) + " " + bnd.getString("scp.mobile.timeentry.hrs") + " " + (minutes % 60) + " "
				+ bnd.getString("scp.mobile.timeentry.mins");
	}

	/** Text as HTML, the same in a page and in a form field's value; null stays null. */
	public static String escape(String text) {
		return text == null ? null
				: text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String formatDigit(String number, int digits) {
		// Rounds half up: ("2.345", 2) gives "2.35". toPlainString avoids exponent notation. A
		// non-number throws NumberFormatException.
		return new BigDecimal(number).setScale(digits, RoundingMode.HALF_UP).toPlainString();
	}
}
