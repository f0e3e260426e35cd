/*
 * Runs insert, update, delete and select statements against one table over JDBC, building the SQL
 * from the column list read from database metadata at construction. Column and primary-key names
 * sit in maps whose key-set order sets both the column order in the generated SQL and the
 * parameter positions bound afterwards; the maps are not changed after the constructor, so the two
 * stay aligned. Insert, update and single-row select prepare their statement on first use and
 * reuse it, delete prepares a fresh one each call, and multi-row selects share a map of statements
 * keyed by order text and filter columns. Rows come back as AgentMessage objects holding each
 * result column's name, JDBC type and value, and ORDER BY text is checked against the table's
 * columns before it goes into SQL.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * <p> 서비스 함수를 지원하는 SQL 구문 실행 레벨 클래스 </p>
 */
public class JDBCPBStatementLayer implements DBStatementLayerIF {
	/**
	 * Supplies the connection used for every prepare and the metadata layer read once in the
	 * constructor.
	 */
	private DBConnectionLayer m_DBConnection;

	/**
	 * Insert, update and single-row select statements are prepared on their first call and reused;
	 * the delete statement is replaced on each delete call.
	 */
	private PreparedStatement m_InsertStmt;
	private PreparedStatement m_UpdateStmt;
	private PreparedStatement m_DeleteStmt;
	private PreparedStatement m_SelectOneStmt;

	/**
	 * Column name to its metadata message, filled only in the constructor; its key-set order
	 * drives SQL column order and binding positions, so it must not change once cached statements
	 * exist.
	 */
	private HashMap m_Columns = new HashMap();
	/**
	 * Primary-key subset keyed the same way; only selectOne reads it.
	 */
	private HashMap m_KeyColumns = new HashMap();
	/**
	 * Multi-row select cache: the key is "ORDERBY" plus the order text (if any) followed by the
	 * matched filter column names, and the value is a two-element list of the PreparedStatement
	 * and its SQL text. Example: order "ID" with a filter on NAME gives the key "ORDERBYIDNAME".
	 */
	private HashMap m_SelectStatements = new HashMap();

	/**
	 * Prefixed to the table name with a dot only when non-null and non-empty.
	 */
	private String m_Schema;
	private String m_Table;

	/**
	 * <p> 서비스 함수 SQL 구문 실행 레벨 클래스 생성자 </p>
	 */
	public JDBCPBStatementLayer(DBConnectionLayer p_DBConnection, String p_Schema, String p_Table) throws AgentException {
		m_DBConnection = p_DBConnection;
		m_Schema = p_Schema;
		m_Table = p_Table;

		// The cast requires the connection's metadata layer to be a JDBCPBMetadataLayer, otherwise
		// a ClassCastException is thrown.
		JDBCPBMetadataLayer dbMetadata = (JDBCPBMetadataLayer) m_DBConnection.getDBMetadata();

		// Column and key names are read once here, so later calls do not see schema changes made
		// after construction.
		ArrayList columns = dbMetadata.getDBColumnNames(p_Schema, p_Table);
		Enumeration e = Collections.enumeration(columns);
		while (e.hasMoreElements()) {
			AgentMessage msg = (AgentMessage) e.nextElement();
			// Entries are keyed by their COLUMNNAME field; a repeated name keeps only the last
			// entry.
			m_Columns.put(msg.get("COLUMNNAME"), msg);
		}

		columns = dbMetadata.getDBPrimaryKeyColumnNames(p_Schema, p_Table);
		e = Collections.enumeration(columns);
		while (e.hasMoreElements()) {
			AgentMessage msg = (AgentMessage) e.nextElement();
			m_KeyColumns.put(msg.get("COLUMNNAME"), msg);
		}
	}

	/**
	 * <p> table delete 명령 수행 </p>
	 */
	@Override
	public int delete(AgentMessage p_Param) throws AgentException {
		boolean bFirstCol = true;
		boolean isWhereClause = false;
		// Built on every call because the WHERE columns depend on which fields p_Param carries.
		String sqlStmt = "DELETE FROM ";
		String sqlWhereClause = "";

		if (m_Schema != null && m_Schema.length() > 0) {
			sqlStmt += m_Schema + ".";
		}
		sqlStmt += m_Table;

		// A condition is added for each p_Param field naming a table column, in p_Param's field
		// order; other fields are ignored. Example: fields NAME, X, ID with X not a column give "
		// WHERE NAME = ? AND ID = ?".
		if (p_Param != null) {
			sqlWhereClause = " WHERE ";
			Enumeration e = p_Param.getFields();
			while (e.hasMoreElements()) {
				String currField = (String) e.nextElement();
				if (m_Columns.containsKey(currField)) {
					if (!bFirstCol) {
						sqlWhereClause += " AND ";
					}
					bFirstCol = false;
					sqlWhereClause += currField + " = ?";
					isWhereClause = true;
				}
			}
		}

		// With p_Param null or no field matching a column, no WHERE clause is appended and the
		// DELETE applies to every row of the table.
		if (isWhereClause) {
			sqlStmt += sqlWhereClause;
		}

		try {
			// The statement from the previous delete is closed before the field is overwritten, so
			// it is not left open.
			DbUtils.closeStatement(m_DeleteStmt);
			m_DeleteStmt = m_DBConnection.getConnection().prepareStatement(sqlStmt);
			TSUtils.setQueryTimeOut(m_DeleteStmt);
		} catch (SQLException exc) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
		}

		// Binding walks the fields again in the order the clause was built, so parameter i lines
		// up with the i-th condition.
		if (isWhereClause) {
			Enumeration e = p_Param.getFields();
			int i = 1;
			while (e.hasMoreElements()) {
				String currElem = (String) e.nextElement();
				if (m_Columns.containsKey(currElem) && p_Param.contains(currElem)) {
					try {
						m_DeleteStmt.setObject(i, p_Param.get(currElem));
						i++;
					} catch (SQLException exc) {
						throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { currElem + " ?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
					}
				}
			}
		}

		try {
			// Returns the driver's count of deleted rows.
			return m_DeleteStmt.executeUpdate();
		} catch (SQLException exc) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { "" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
		}
	}

	/**
	 * <p> table insert 명령 수행 </p>
	 */
	@Override
	public int insert(AgentMessage p_Param) throws AgentException {
		String col;
		// Every column is listed, so one prepared statement serves all later calls. Example:
		// columns A and B give "INSERT INTO S.T ( A, B ) VALUES ( ?, ? )".
		if (m_InsertStmt == null) {
			String sqlStmt = "INSERT INTO ";
			String sqlStmt2 = " ) VALUES ( ";
			boolean bFirstCol = true;

			if (m_Schema != null && m_Schema.length() > 0) {
				sqlStmt = sqlStmt + m_Schema + ".";
			}

			sqlStmt = sqlStmt + m_Table + " ( ";
			Enumeration e = Collections.enumeration(m_Columns.keySet());
			while (e.hasMoreElements()) {
				if (!bFirstCol) {
					sqlStmt = sqlStmt + ", ";
					sqlStmt2 = sqlStmt2 + ", ";
				}
				bFirstCol = false;

				sqlStmt += (String) e.nextElement();
				sqlStmt2 += "?";
			}
			sqlStmt = sqlStmt + sqlStmt2 + " )";

			try {
				m_InsertStmt = m_DBConnection.getConnection().prepareStatement(sqlStmt);
				TSUtils.setQueryTimeOut(m_InsertStmt);
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		}

		// Binding iterates the same unchanged key set as the SQL build, so position i matches the
		// i-th listed column; a column absent from p_Param is bound to null, and p_Param must be
		// non-null.
		int i = 1;
		int retCode;
		Enumeration e = Collections.enumeration(m_Columns.keySet());
		while (e.hasMoreElements()) {
			col = (String) e.nextElement();
			try {
				if (p_Param.contains(col)) {
					m_InsertStmt.setObject(i, p_Param.get(col));
				} else {
					m_InsertStmt.setObject(i, null);
				}
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { col + " ?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
			i++;
		}

		try {
			// The driver's count of inserted rows is returned.
			retCode = m_InsertStmt.executeUpdate();
		} catch (SQLException exc) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { "" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
		}

		return retCode;
	}

	/**
	 * <p> table select 명령 수행 </p>
	 */
	@Override
	public ArrayList select(AgentMessage p_WhereClause, String p_Order) throws AgentException {
		boolean bFirstCol = true;
		ArrayList stmtValue;
		PreparedStatement selectStmt = null;
		String key = "";
		// The outer finally runs on every exit, including exceptions thrown while building,
		// binding or reading.
		try{
			Enumeration e = Collections.enumeration(m_Columns.keySet());
			// The order text enters the cache key before any column names.
			if (p_Order != null) {
				key += "ORDERBY" + p_Order;
			}

			ArrayList columns = new ArrayList();
			String currColName;
			String sqlStmt = null;
			String currField;
			// Filter columns are the table columns present in p_WhereClause, in m_Columns key
			// order; with a null p_WhereClause no filter is used.
			if (p_WhereClause != null) {
				while (e.hasMoreElements()) {
					currColName = (String) e.nextElement();
					if (p_WhereClause.contains(currColName)) {
						key += currColName;
						columns.add(currColName);
					}
				}
			}
			// Because this method removes its own entry on exit, a hit here can only be an entry
			// left by the three-argument select under the same key, which this call reuses and
			// then closes and removes. A cached entry's order text was checked when it was built,
			// so checkOrderBy runs only on a miss.
			if (!m_SelectStatements.containsKey(key)) {
				sqlStmt = "SELECT * FROM ";
				String sqlWhereClause = "";
				if (m_Schema != null && m_Schema.length() > 0) {
					sqlStmt += m_Schema + ".";
				}
				sqlStmt += m_Table;
				// The WHERE text is built in any case but appended only when at least one filter
				// column was found.
				sqlWhereClause = " WHERE ";

				e = Collections.enumeration(columns);
				while (e.hasMoreElements()) {
					currField = (String) e.nextElement();
					if (!bFirstCol) {
						sqlWhereClause += " AND ";
					}
					bFirstCol = false;

					sqlWhereClause += currField + " = ?";
				}

				if (columns.size() > 0) {
					sqlStmt += sqlWhereClause;
				}

				if (p_Order != null) {
					// The order text is validated before being concatenated into the SQL; an
					// invalid one throws before anything is prepared.
					checkOrderBy(p_Order);
					sqlStmt += " ORDER BY " + p_Order;
				}

				try {
					selectStmt = m_DBConnection.getConnection().prepareStatement(sqlStmt);
					TSUtils.setQueryTimeOut(selectStmt);
					stmtValue = new ArrayList();
					stmtValue.add(selectStmt);
					stmtValue.add(sqlStmt);
					m_SelectStatements.put(key, stmtValue);
				} catch (SQLException exc) {
					throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
				} catch (NullPointerException exc) {
					throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
				}
			} else {
				stmtValue = (ArrayList) m_SelectStatements.get(key);
				selectStmt = (PreparedStatement) stmtValue.get(0);
				sqlStmt = (String) stmtValue.get(1);
			}

			// Parameters are bound in the same order the conditions were written.
			e = Collections.enumeration(columns);
			int i = 1;
			while (e.hasMoreElements()) {
				currField = (String) e.nextElement();
				try {
					selectStmt.setObject(i, p_WhereClause.get(currField));
					i++;
				} catch (SQLException exc) {
					throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { currField + " ?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
				}
			}

			ResultSet resultSet = null;
			ArrayList result = null;
			try{
				try{
					resultSet = selectStmt.executeQuery();
					ResultSetMetaData resultSetMD = resultSet.getMetaData();

					int colCount = resultSetMD.getColumnCount();
					String[] colNames = new String[colCount];
					// One template carrying each result column's name and JDBC type is built from
					// the metadata, and each row's message starts from a clone of it.
					AgentMessage msgTemplate = new AgentMessage();

					for (i = 0; i < colCount; i++) {
						colNames[i] = resultSetMD.getColumnName(i + 1);
						msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i + 1), null);
					}

					result = new ArrayList();
					while (resultSet.next()) {
						AgentMessage msg;
						try {
							msg = (AgentMessage) msgTemplate.clone();
						} catch (CloneNotSupportedException exc) {
							throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_clone_not_support, TSUtils.getLocalizableExceptionMessage(exc)), exc);
						}
						for (i = 0; i < colCount; i++) {
							// Values are copied by column position, matching the names captured in
							// colNames.
							msg.set(colNames[i], resultSet.getObject(i + 1));
						}
						result.add(msg);
					}
				} catch (SQLException exc) {
					throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
				}
			}finally{
				DbUtils.closeResultSet(resultSet);
			}
			// An empty list is returned when no row matches.
			return result;
		}finally{
			// the statement is closed here, so it must not stay cached for later calls
			m_SelectStatements.remove(key);
			DbUtils.closeStatement(selectStmt);
		}
	}

	/**
	 * <p> table select 명령 수행 </p>
	 */
	@Override
	public ArrayList select(AgentMessage p_WhereClause, String p_Order, int p_NumOfRecRet) throws AgentException {
		boolean bFirstCol = true;

		int offset = 0;
		int index_OFFSET;
		String currColName;
		PreparedStatement selectStmt;
		ArrayList stmtValue;

		Enumeration e = Collections.enumeration(m_Columns.keySet());
		String key = "";
		// A trailing "OFFSET=n" in p_Order gives the number of rows to skip and is cut off before
		// the order text is used. Example: "ID DESC OFFSET=20" gives offset 20 and order "ID DESC
		// ", whose trailing space checkOrderBy trims. The marker counts only past position 0, and
		// a non-numeric n throws NumberFormatException.
		if (p_Order != null) {
			index_OFFSET = p_Order.indexOf("OFFSET=");
			if (index_OFFSET > 0) {
				offset = Integer.parseInt(p_Order.substring(index_OFFSET + "OFFSET=".length()));
				p_Order = p_Order.substring(0, index_OFFSET);
			}
			key += "ORDERBY" + p_Order;
		}

		ArrayList columns = new ArrayList();
		String sqlStmt = null;
		String currField;
		if (p_WhereClause != null) {
			while (e.hasMoreElements()) {
				currColName = (String) e.nextElement();
				if (p_WhereClause.contains(currColName)) {
					key += currColName;
					columns.add(currColName);
				}
			}
		}
		// Unlike the two-argument select, this method leaves the statement in the cache, so later
		// calls with the same key reuse it.
		if (!m_SelectStatements.containsKey(key)) {
			sqlStmt = "SELECT * FROM ";
			String sqlWhereClause = "";
			if (m_Schema != null && m_Schema.length() > 0) {
				sqlStmt += m_Schema + ".";
			}
			sqlStmt += m_Table;
			sqlWhereClause = " WHERE ";

			e = Collections.enumeration(columns);
			while (e.hasMoreElements()) {
				currField = (String) e.nextElement();
				if (!bFirstCol) {
					sqlWhereClause += " AND ";
				}
				bFirstCol = false;

				sqlWhereClause += currField + " = ?";
			}

			if (columns.size() > 0) {
				sqlStmt += sqlWhereClause;
			}

			if (p_Order != null) {
				checkOrderBy(p_Order);
				sqlStmt += " ORDER BY " + p_Order;
			}

			try {
				selectStmt = m_DBConnection.getConnection().prepareStatement(sqlStmt);
				TSUtils.setQueryTimeOut(selectStmt);
				stmtValue = new ArrayList();
				stmtValue.add(selectStmt);
				stmtValue.add(sqlStmt);
				m_SelectStatements.put(key, stmtValue);
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			} catch (NullPointerException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		} else {
			stmtValue = (ArrayList) m_SelectStatements.get(key);
			selectStmt = (PreparedStatement) stmtValue.get(0);
			sqlStmt = (String) stmtValue.get(1);
		}

		e = Collections.enumeration(columns);
		int i = 1;
		while (e.hasMoreElements()) {
			currField = (String) e.nextElement();
			try {
				selectStmt.setObject(i, p_WhereClause.get(currField));
				i++;
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { currField + " ?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		}

		ResultSet resultSet = null;
		ArrayList result = null;
		try{
			try{
				resultSet = selectStmt.executeQuery();
				ResultSetMetaData resultSetMD = resultSet.getMetaData();

				int colCount = resultSetMD.getColumnCount();
				String[] colNames = new String[colCount];
				AgentMessage msgTemplate = new AgentMessage();

				for (i = 0; i < colCount; i++) {
					colNames[i] = resultSetMD.getColumnName(i + 1);
					msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i + 1), null);
				}

				result = new ArrayList();
				int numRows = 0;
				AgentMessage msg;
				// Rows are counted as read: the first offset rows are skipped and reading stops
				// once offset plus p_NumOfRecRet rows are read, while a limit of zero or less
				// reads to the end though the offset still applies. Example: offset 20 and limit
				// 10 skip rows 1 to 20, return rows 21 to 30 and stop when the count reaches 30.
				while (resultSet.next() && (p_NumOfRecRet <= 0 || (numRows < p_NumOfRecRet + offset))) {
					if (numRows++ < offset) {
						continue;
					}
					try {
						msg = (AgentMessage) msgTemplate.clone();
					} catch (CloneNotSupportedException exc) {
						throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_clone_not_support), exc);
					}
					for (i = 0; i < colCount; i++) {
						msg.set(colNames[i], resultSet.getObject(i + 1));
					}
					result.add(msg);
				}
				return result;
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		}finally{
			// Only the result set is closed; the statement stays open in the cache for reuse.
			DbUtils.closeResultSet(resultSet);
		}
	}

	/**
	 * <p> ORDER BY 항목이 테이블 컬럼과 ASC/DESC 로만 구성되었는지 확인 </p>
	 */
	private void checkOrderBy(String p_Order) throws AgentException {
		// The -1 limit keeps trailing empty items, so "ID," yields an empty item that fails the
		// column check instead of being dropped.
		String[] items = p_Order.split(",", -1);
		for (int k = 0; k < items.length; k++) {
			String[] parts = items[k].trim().split("\\s+");
			// Each item must be one table column optionally followed by ASC or DESC in any case;
			// anything else, such as "ID DESC NULLS LAST" with four words or an expression, is
			// rejected with an AgentException wrapping an IllegalArgumentException.
			boolean valid = (parts.length == 1 || parts.length == 2) && isColumnName(parts[0])
					&& (parts.length == 1 || parts[1].equalsIgnoreCase("ASC") || parts[1].equalsIgnoreCase("DESC"));
			if (!valid) {
				IllegalArgumentException exc = new IllegalArgumentException(p_Order);
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { " ORDER BY " + p_Order }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		}
	}

	private boolean isColumnName(String p_Name) {
		String name = p_Name;
		// A name wrapped in double quotes and at least two characters long is compared exactly
		// after stripping the quotes; an unquoted name is compared ignoring case. Example:
		// "\"Id\"" matches only a column Id, while id matches ID or Id.
		boolean quoted = name.length() > 1 && name.startsWith("\"") && name.endsWith("\"");
		if (quoted) {
			name = name.substring(1, name.length() - 1);
		}
		for (Object col : m_Columns.keySet()) {
			if (col != null && (quoted ? col.toString().equals(name) : col.toString().equalsIgnoreCase(name))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p> table select 명령 수행 </p>
	 */
	@Override
	public AgentMessage selectOne(AgentMessage p_WhereClause) throws AgentException {
		boolean bFirstCol = true;

		String sqlStmt = "SELECT * FROM ";
		String sqlWhereClause = "";

		// Built only on the first call, so its shape follows that call: a non-null p_WhereClause
		// gives a WHERE over every primary-key column, a null one gives none, and later calls
		// reuse that shape whatever they pass.
		if (m_SelectOneStmt == null) {
			if (m_Schema != null && m_Schema.length() > 0) {
				sqlStmt += m_Schema + ".";
			}
			sqlStmt += m_Table;

			if (p_WhereClause != null) {
				sqlWhereClause = " WHERE ";
				Enumeration e = Collections.enumeration(m_KeyColumns.keySet());
				while (e.hasMoreElements()) {
					if (!bFirstCol) {
						sqlWhereClause += " AND ";
					}
					bFirstCol = false;

					// Example: key columns A and B give " WHERE A = ? AND B = ?".
					sqlWhereClause += (String) e.nextElement() + " = ?";
				}

				sqlStmt += sqlWhereClause;
			}

			try {
				m_SelectOneStmt = m_DBConnection.getConnection().prepareStatement(sqlStmt);
				TSUtils.setQueryTimeOut(m_SelectOneStmt);
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		}

		try {
			if (p_WhereClause != null) {
				Enumeration e = Collections.enumeration(m_KeyColumns.keySet());
				int i = 1;
				while (e.hasMoreElements()) {
					String currElem = (String) e.nextElement();
					if (p_WhereClause.contains(currElem)) {
						m_SelectOneStmt.setObject(i, p_WhereClause.get(currElem));
					}
					// i advances for every key column, present or not, so each position stays tied
					// to its key column in the SQL.
					i++;
				}
			}

		} catch (SQLException exc) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { "?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
		}

		ResultSet resultSet=null;
		AgentMessage msgTemplate=null;
		try {
			try {
				resultSet = m_SelectOneStmt.executeQuery();
				ResultSetMetaData resultSetMD = resultSet.getMetaData();

				int colCount = resultSetMD.getColumnCount();
				msgTemplate = new AgentMessage();

				// Only the first row is read, giving a message with name, type and value for each
				// column; null is returned when no row matches.
				if (resultSet.next()) {
					for (int i = 0; i < colCount; i++) {
						msgTemplate.addField(resultSetMD.getColumnName(i + 1), resultSetMD.getColumnType(i + 1), resultSet.getObject(i + 1));
					}
				} else {
					msgTemplate = null;
				}
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { "" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		}finally{
			DbUtils.closeResultSet(resultSet);
		}
		return msgTemplate;
	}

	/**
	 * <p> table update 명령 수행 </p>
	 */
	@Override
	public int update(AgentMessage p_Param, AgentMessage p_Where) throws AgentException {
		String col;
		// Prepared once with every column in both SET and WHERE. Example: columns A and B give
		// "UPDATE T SET A = ?, B = ? WHERE A = ? AND B = ?".
		if (m_UpdateStmt == null) {
			String sqlStmt = "UPDATE ";
			String sqlStmt2 = " WHERE ";
			boolean bFirstCol = true;

			if (m_Schema != null && m_Schema.length() > 0) {
				sqlStmt = sqlStmt + m_Schema + ".";
			}

			sqlStmt = sqlStmt + m_Table + " SET ";
			Enumeration e = Collections.enumeration(m_Columns.keySet());
			while (e.hasMoreElements()) {
				String currCol = (String) e.nextElement();
				if (!bFirstCol) {
					sqlStmt = sqlStmt + ", ";
					sqlStmt2 = sqlStmt2 + " AND ";
				}
				bFirstCol = false;

				sqlStmt += currCol + " = ?";
				sqlStmt2 += currCol + " = ?";
			}
			sqlStmt += sqlStmt2;

			try {
				m_UpdateStmt = m_DBConnection.getConnection().prepareStatement(sqlStmt);
				TSUtils.setQueryTimeOut(m_UpdateStmt);
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { sqlStmt }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		}

		// Positions 1 to n take p_Param's values and n+1 to 2n take p_Where's, both in the key-set
		// order used to build the SQL; both messages must be non-null.
		int i = 1;
		Enumeration en = Collections.enumeration(m_Columns.keySet());
		while (en.hasMoreElements()) {
			col = (String) en.nextElement();
			try {
				m_UpdateStmt.setObject(i, p_Param.get(col));
				i++;
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { "?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		}
		Enumeration e = Collections.enumeration(m_Columns.keySet());
		while (e.hasMoreElements()) {
			col = (String) e.nextElement();
			try {
				m_UpdateStmt.setObject(i, p_Where.get(col));
				i++;
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { col+"?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
		}

		try {
			// The driver's count of updated rows is returned.
			return m_UpdateStmt.executeUpdate();
		} catch (SQLException exc) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { "" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
		}
	}
}
