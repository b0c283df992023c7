/*
 * Gives the client JDBC access through H2 connection pools, one per value of the db.url setting,
 * which getConnection reads on every call. The first time a URL is seen, createWhenAbsent fills an
 * empty database with schema.sql, then data.sql, then the sample files of its Attachment rows. The
 * query, update and insert methods each borrow a pooled connection, bind their arguments through
 * prepare, and close everything before returning. Rows come back as maps keyed by upper-case
 * column labels.
 */
package com.adventnet.servicedesk.utils;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;

import com.adventnet.ds.query.Criteria;
import com.adventnet.servicedesk.server.utils.SDDataManager;

/** The JDBC access of the client: one connection pool a database URL; a new database gets the schema and sample data. */
public class DBUtilities {
	private static final DBUtilities INSTANCE = new DBUtilities();
	/**
	 * Keyed by the exact URL text; nothing in this class removes or closes a pool once it is
	 * added.
	 */
	private final Map<String, JdbcConnectionPool> pools = new HashMap<String, JdbcConnectionPool>();

	public static DBUtilities getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized so that two threads meeting a new URL cannot both create a pool and run the
	 * scripts.
	 */
	public synchronized Connection getConnection() throws SQLException {
		String url = SDDataManager.getInstance().getSetting("db.url");
		JdbcConnectionPool pool = pools.get(url);
		if (pool == null) {
			pool = JdbcConnectionPool.create(url, "sa", "");
			createWhenAbsent(pool);
			// Stored only after createWhenAbsent succeeds, so a failed setup is tried again on the
			// next call.
			pools.put(url, pool);
		}
		return pool.getConnection();
	}

	private void createWhenAbsent(JdbcConnectionPool pool) throws SQLException {
		Connection conn = pool.getConnection();
		try {
			// An existing AAAUSER table means the database is already set up; H2 keeps unquoted
			// names in upper case, so the AaaUser table the queries use is listed under this name.
			ResultSet rs = conn.createStatement().executeQuery(
					"SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'AAAUSER'");
			rs.next();
			if (rs.getInt(1) > 0) {
				return;
			}
			// Order matters: the tables must exist before data.sql fills them, and the Attachment
			// rows must exist before their files are copied.
			runScript(conn, "/schema.sql");
			runScript(conn, "/data.sql");
			File folder = new File(SDDataManager.getInstance().getSetting("attachments.dir"));
			ResultSet paths = conn.createStatement().executeQuery("SELECT FILEPATH FROM Attachment");
			while (paths.next()) {
				// Stored paths may use backslashes; for example a\b.txt becomes a/b.txt, resolved
				// below the attachments folder and the /sample/ resource folder.
				String path = paths.getString(1).replace('\\', '/');
				File file = new File(folder, path);
				file.getParentFile().mkdirs();
				InputStream in = DBUtilities.class.getResourceAsStream("/sample/" + path);
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				in.close();
			}
		} catch (java.io.IOException e) {
			throw new SQLException("Cannot create the sample data", e);
		} finally {
			conn.close();
		}
	}

	private void runScript(Connection conn, String resource) throws SQLException, java.io.IOException {
		InputStreamReader reader = new InputStreamReader(DBUtilities.class.getResourceAsStream(resource), "UTF-8");
		RunScript.execute(conn, reader);
		reader.close();
	}

	/** The value of column in the first row of table that meets the criteria, or null. */
	public Object getResultObject(String table, Criteria criteria, String column) throws SQLException {
		// Only the criteria value is bound; the table, the column and the criteria's column name
		// become part of the SQL text.
		String sql = "SELECT " + column + " FROM " + table + " WHERE " + criteria.getColumn().getColumnName() + " = ?";
		List<LinkedHashMap<String, Object>> rows = query(sql, criteria.getValue());
		// Upper-cased to match the keys that query builds, so a column passed as firstName is
		// found under FIRSTNAME.
		return rows.isEmpty() ? null : rows.get(0).get(column.toUpperCase());
	}

	/** The rows of a query, each a map of upper-case column label to value (CLOBs as Strings). */
	public List<LinkedHashMap<String, Object>> query(String sql, Object... params) throws SQLException {
		try (Connection conn = getConnection(); PreparedStatement ps = prepare(conn, sql, params, false)) {
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			List<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
			while (rs.next()) {
				LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object value = rs.getObject(i);
					// CLOBs are read as Strings while the connection is still open, since the rows
					// outlive it.
					if (value instanceof Clob) {
						value = rs.getString(i);
					}
					// Two columns with the same label share one key, and the later column's value
					// wins.
					row.put(md.getColumnLabel(i).toUpperCase(), value);
				}
				rows.add(row);
			}
			return rows;
		}
	}

	/** The first column of the first row, or null. */
	public Object queryValue(String sql, Object... params) throws SQLException {
		List<LinkedHashMap<String, Object>> rows = query(sql, params);
		// The LinkedHashMap's insertion order makes this the first selected column; a null value
		// there looks the same as no rows.
		return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
	}

	public int update(String sql, Object... params) throws SQLException {
		try (Connection conn = getConnection(); PreparedStatement ps = prepare(conn, sql, params, false)) {
			return ps.executeUpdate();
		}
	}

	/** Runs an INSERT and returns the generated key. */
	public Long insert(String sql, Object... params) throws SQLException {
		try (Connection conn = getConnection(); PreparedStatement ps = prepare(conn, sql, params, true)) {
			ps.executeUpdate();
			ResultSet keys = ps.getGeneratedKeys();
			return keys.next() ? keys.getLong(1) : null;
		}
	}

	private PreparedStatement prepare(Connection conn, String sql, Object[] params, boolean keys) throws SQLException {
		PreparedStatement ps = keys ? conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
