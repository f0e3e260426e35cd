/*
 * Runs JDBC DatabaseMetaData queries and turns each result into a Vector of row Vectors through
 * ResultSetToJTable, closing the result set once the rows are taken. Before reading the rows, most
 * methods install Properties rules keyed "column_value", which replace numeric JDBC codes with
 * readable words. The detail methods pivot the first data row into FIELD_NAME/VALUE pairs and
 * append counts from the helper methods at the end, each of which runs its own extra query. Every
 * query passes the shared catalog field.
 */
package com.galtetix.dbxml.xtrans.dbxml;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

/**
 * A class that returns metadata as various vectors that can be used to build
 * a JTable for display purposes
 **/
public class Meta4JTable
{
	/**
	 * Private and never assigned in this class, so it is always null. Under JDBC, null means the
	 * catalog is not used to narrow any search.
	 */
	private static String catalog = null;

	/**
	 * These are 1-based columns of the getTables result. getColumnCount also reads TABLE_NAME from
	 * a getColumns result, which works because that result holds the table name at column 3 as
	 * well.
	 */
	protected static int TABLE_CAT = 1;     // table catalog
	protected static int TABLE_SCHEM = 2;   // table schema
	protected static int TABLE_NAME = 3;    // table name
	protected static int TABLE_TYPE = 4;    // table type

	/**
	 * These are 1-based columns of the getColumns result.
	 */
	protected static int COLUMN_NAME = 4;     // column name
	protected static int DATA_TYPE = 5;       // data type java.sql.Types
	protected static int TYPE_NAME = 6;       // data source dependent type name
	protected static int COLUMN_SIZE = 7;     // column size
	protected static int BUFFER_LENGTH = 8;   // length in bytes of data
	protected static int DECIMAL_DIGITS = 9;  // number of fractional digits
	protected static int NUM_PREC_RADIX = 10; // radix
	protected static int NULLABLE = 11;       // whether nullable
	protected static int REMARKS = 12;        // comment describing column
	protected static int COLUMN_DEF = 13;     // default column value
	protected static int SQL_DATA_TYPE = 14;  // SQL type from java.sql.Types
	protected static int SQL_DATETIME_SUB = 15; // subcode for datetime
	protected static int CHAR_OCTET_LENGTH = 16;// for char types; max bytes
	protected static int ORDINAL_POSITION = 17; // index of column in table
	protected static int IS_NULLABLE = 18;      // whether column can have nulls {YES, NO}

	/**
	 * These are 1-based columns of the getPrimaryKeys result.
	 */
	protected static int KEY_SEQ = 5;        // sequence number for part of key
	protected static int PK_NAME = 6;        // primary key name


	/**
	 * Gets the tables of the given type in a schema.
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The Schema
	 * @param tableType One of "TABLE", "VIEW", "SYSTEM TABLE", "SYSTEM VIEW"
	 * @return A Vector of rows describing the tables
	 * @throws SQLException
	 */
	public static Vector getTablesInfo(DatabaseMetaData dbmd, String schema, String tableType) throws SQLException
	{
		// specify one table type
		String[] types = {tableType};
		// specify a table name pattern
		String tableNamePattern = "%";

		// The "%" pattern matches every table name, and the one-element types array limits the
		// result to the single requested type.
		ResultSet rs = dbmd.getTables(
			catalog,
			schema,
			tableNamePattern,
			types);

		// The result set is closed only after the rows have been pulled out of it.
		ResultSetToJTable jTable = new ResultSetToJTable(rs);
		Vector data = jTable.getDataVector();
		rs.close();
		return data;
	}


	/**
	 * This gets additional metadata about a table. The index and row counts
	 * are only added for "TABLE" and "SYSTEM TABLE".
	 * Metadata returned:
	 *   FIELD_NAME, VALUE
	 *    (all table fields)
	 *    <n> NUMBER OF COLUMNS
	 *   if (tableType == "TABLE" or "SYSTEM TABLE")
	 *    <n> NUMBER OF INDEXES
	 *    <n> NUMBER OF ROWS
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The Schema
	 * @param table The table name
	 * @param tableType The table type. Determines more metadata.
	 * @return A Vector containing additional metadata about the table, or null
	 * if the table is not found
	 */
	public static Vector getTableDetails(DatabaseMetaData dbmd, String schema, String table, String tableType) throws SQLException
	{
		String[] types = {tableType};
		// The table name goes in as a JDBC LIKE pattern, so "_" or "%" inside it match other names
		// too.
		ResultSet rs = dbmd.getTables(
			catalog,
			schema,
			table,
			types);

		ResultSetToJTable jTable = new ResultSetToJTable(rs, table);
		Vector data = jTable.getDataVector();
		rs.close();

		// assuming 0th row in data is the cols names, 1st row in data are cols values
		if (data.size() < 2)
		{
			// No data row means no table of that name and type was found, and callers must handle
			// the null.
			return null;
		}
		// Only the first data row is used. If the pattern matched several tables, the others are
		// dropped.
		Vector cols = (Vector)data.elementAt(0);
		Vector values = (Vector)data.elementAt(1);
		data = new Vector();
		Vector row = new Vector();

		row.addElement("FIELD_NAME");
		row.addElement("VALUE");
		data.addElement(row);
		// This pivots the header and value rows into pairs. For example, column TABLE_NAME with
		// value EMP becomes the row ("TABLE_NAME", "EMP"). The values row must be at least as long
		// as the header row.
		for (int i = 0; i < cols.size(); i++)
		{
			row = new Vector();
			row.addElement(cols.elementAt(i));
			row.addElement(values.elementAt(i));
			data.addElement(row);
		}

		// An empty row separates the table's own fields from the computed counts.
		row = new Vector();
		row.addElement("");
		row.addElement("");
		data.addElement(row);
		row = new Vector();
		row.addElement("NUMBER OF COLUMNS");
		row.addElement("" + getColumnCount(dbmd, schema, table));
		data.addElement(row);

		// This is an exact, case-sensitive match, so a type of "table" gets no index or row
		// counts.
		if (tableType.equals("TABLE") || tableType.equals("SYSTEM TABLE"))
		{
			row = new Vector();
			// getIndexCount returns the number of distinct index names at element 0, and the row
			// count at element 1, or -1 when there are no statistics.
			int[] indexStats = getIndexCount(dbmd, schema, table);
			row.addElement("NUMBER OF INDEXES");
			row.addElement("" + indexStats[0]);       // number of indexes
			data.addElement(row);

			row = new Vector();
			row.addElement("NUMBER OF ROWS");
			int numRows = indexStats[1];
			String totalRows = "" + numRows;
			// This covers both the -1 sentinel and a real count of 0. For example, -1 prints as "0
			// or not available from stats index" rather than "-1".
			if (numRows < 1)
			{
				totalRows = "0 or not available from stats index";
			}
			row.addElement(totalRows);
			data.addElement(row);
		}
		return data;
	}


	/**
	 * Get additional information about the schema.
	 * Rows = FIELD_NAME, VALUE
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The Schema
	 * @return A Vector containing additional metadata about the schema
	 * @throws SQLException
	 */
	public static Vector getSchemaDetails(DatabaseMetaData dbmd, String schema) throws SQLException
	{
		// The rows are built by hand in the same FIELD_NAME/VALUE shape as the table details, so
		// both can be shown the same way.
		Vector data = new Vector();
		Vector<String> row = new Vector();

		row.addElement("FIELD_NAME");
		row.addElement("VALUE");
		data.addElement(row);
		row = new Vector();
		row.addElement("SCHEMA_NAME");
		row.addElement(schema);
		data.addElement(row);

		row = new Vector();
		row.addElement("");
		row.addElement("");
		data.addElement(row);
		row = new Vector();
		row.addElement("NUMBER OF TABLES");
		// Each count below runs a separate query over the whole schema.
		row.addElement("" + getTableCount(dbmd, schema, "TABLE"));
		data.addElement(row);
		row = new Vector();
		row.addElement("NUMBER OF SYSTEM TABLES");
		row.addElement("" + getTableCount(dbmd, schema, "SYSTEM TABLE"));
		data.addElement(row);
		row = new Vector();
		row.addElement("NUMBER OF VIEWS");
		row.addElement("" + getTableCount(dbmd, schema, "VIEW"));
		data.addElement(row);
		row = new Vector();
		row.addElement("NUMBER OF PROCEDURES");
		row.addElement("" + getProcedureCount(dbmd, schema));
		data.addElement(row);

		return data;
	}


	/**
	 * Gets information about all the columns in a particular table.
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The Schema
	 * @param table The name of the table
	 * @return A Vector containing metadata about columns in the table
	 * @throws SQLException
	 */
	public static Vector getColumnsInfo(DatabaseMetaData dbmd, String schema, String table) throws SQLException
	{

		// column name: use "%" to get all columns
		String columnNamePattern = "%";

		ResultSet rs = dbmd.getColumns(
			catalog,
			schema,
			table,
			columnNamePattern);

		ResultSetToJTable jTable = new ResultSetToJTable(rs, table);

		// translating NULLABLE (index 11) to a value that is more readable
		Properties rules = new Properties();
		// Each key is the column number, an underscore, then the raw value. Column 11 is NULLABLE,
		// and its values 0, 1 and 2 are JDBC's columnNoNulls, columnNullable and
		// columnNullableUnknown. For example, a value of 1 shows as "true".
		rules.put("11_0", "false");
		rules.put("11_1", "true");
		rules.put("11_2", "unknown");
		jTable.setTranslatationRules(rules);

		Vector data = jTable.getDataVector();
		rs.close();
		return data;
	}


	/**
	 * Gets information about the indexes in a particular table.
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The Schema
	 * @param table The name of the table
	 * @return A Vector containing metadata about the indexes
	 * @throws SQLException
	 */
	public static Vector getIndexesInfo(DatabaseMetaData dbmd, String schema, String table) throws SQLException
	{
		// The false argument asks for every index, not only the unique ones.
		ResultSet rs = dbmd.getIndexInfo(
			catalog,
			schema,
			table,
			false,             // true: return only unique indexes; false: all
			true);             // true: return accurate index info; false: approximate or accurate

		ResultSetToJTable jTable = new ResultSetToJTable(rs);

		// translating some values that not so readable
		Properties rules = new Properties();
		// Column 4 is NON_UNIQUE, so its values are inverted here: 0 shows as "true". Column 7 is
		// TYPE, with codes 0 to 3 for statistic, clustered, hashed and other.
		rules.put("4_0", "true");
		rules.put("4_1", "false");
		rules.put("7_0", "stats index");
		rules.put("7_1", "clustered index");
		rules.put("7_2", "hashed index");
		rules.put("7_3", "other type");
		jTable.setTranslatationRules(rules);
		// The header is renamed so that it matches the inverted true/false values.
		jTable.setDisplayNameForColumn(4, "UNIQUE");	// replace NON_UNIQUE by UNIQUE

		Vector data = jTable.getDataVector();
		rs.close();
		rules.clear();
		return data;
	}


	/**
	 * Gets a description of a table's primary key columns.
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The name of the schema
	 * @param table The name of a table
	 * @return A Vector containing metadata about primary keys, or null if not supported
	 * @throws SQLException
	 */
	public static Vector getPKsInfo(DatabaseMetaData dbmd, String schema, String table) throws SQLException
	{

		Vector data = null;
		// The query runs only when DBMetaUtils reports support for this schema and table.
		// Otherwise the method returns null, so callers must check for it.
		DBMetaUtils dbmu = new DBMetaUtils(dbmd, catalog);

		if (dbmu.isGetPrimaryKeysSupported(schema, table))
		{
			ResultSet rs = dbmd.getPrimaryKeys(
				catalog,
				schema,
				table);

			ResultSetToJTable jTable = new ResultSetToJTable(rs);
			data = jTable.getDataVector();
			rs.close();
		}
		return data;
	}

	/**
	 * Gets a description of foreign key columns of other tables that reference
	 * the given table's primary key columns.
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The name of the schema
	 * @param table The name of a table
	 * @return A Vector containing metadata of columns of other tables that
	 * reference the given tables' primary key columns, or null if not supported
	 * @throws SQLException
	 */
	public static Vector getExportedKeysInfo(DatabaseMetaData dbmd, String schema, String table) throws SQLException
	{

		Vector data = null;
		DBMetaUtils dbmu = new DBMetaUtils(dbmd, catalog);

		if (dbmu.isGetExportedKeysSupported(schema, table))
		{
			ResultSet rs = dbmd.getExportedKeys(
				catalog,
				schema,
				table);

			ResultSetToJTable jTable = new ResultSetToJTable(rs);

			Properties rules = new Properties();
			// Translating UPDATE_RULE
			rules.put("10_3", "no action");
			rules.put("10_0", "cascade");
			rules.put("10_2", "set to null");
			rules.put("10_4", "set to default");
			rules.put("10_1", "restrict");

			// Translating DELETE_RULE
			rules.put("11_3", "no action");
			rules.put("11_0", "cascade");
			rules.put("11_2", "set to null");
			rules.put("11_4", "set to default");
			rules.put("11_1", "restrict");

			jTable.setTranslatationRules(rules);
			data = jTable.getDataVector();
			rs.close();
			rules.clear();
		}
		return data;
	}

	/**
	 * Gets a description of primary key columns referenced by the given table's
	 * foreign key columns.
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The name of the schema
	 * @param table The name of a table
	 * @return A Vector containing metadata of primary key columns referenced by
	 * the given table's foreign key columns, or null if not supported
	 * @throws SQLException
	 */
	public static Vector getImportedKeysInfo(DatabaseMetaData dbmd, String schema, String table) throws SQLException
	{
		Vector data = null;
		DBMetaUtils dbmu = new DBMetaUtils(dbmd, catalog);

		// Same support check and rule mapping as getExportedKeysInfo; only the direction of the
		// key lookup differs.
		if (dbmu.isGetImportedKeysSupported(schema, table))
		{
			ResultSet rs = dbmd.getImportedKeys(
				catalog,
				schema,
				table);

			ResultSetToJTable jTable = new ResultSetToJTable(rs);

			Properties rules = new Properties();
			// Translating UPDATE_RULE (index 10) to a value that is more readable
			rules.put("10_3", "no action");
			rules.put("10_0", "cascade");
			rules.put("10_2", "set to null");
			rules.put("10_4", "set to default");
			rules.put("10_1", "restrict");

			// Translating DELETE_RULE (index 11) to a value that is more readable
			rules.put("11_3", "no action");
			rules.put("11_0", "cascade");
			rules.put("11_2", "set to null");
			rules.put("11_4", "set to default");
			rules.put("11_1", "restrict");

			jTable.setTranslatationRules(rules);
			data = jTable.getDataVector();
			rs.close();
			rules.clear();
		}
		return data;
	}

	/**
	 * Gets a description of the stored procedures available in the given schema.
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The name of a schema
	 * @return A Vector containing metadata of the stored procedures.
	 * @throws SQLException
	 */
	public static Vector getProceduresInfo(DatabaseMetaData dbmd, String schema) throws SQLException
	{
		String procNamePattern = "%"; // procedure name pattern: use "%" to get all

		ResultSet rs = dbmd.getProcedures(
			catalog,
			schema,
			procNamePattern);

		ResultSetToJTable jTable = new ResultSetToJTable(rs);
		Properties rules = new Properties();
		// Column 8 is PROCEDURE_TYPE, with codes 0 for unknown result, 1 for no result and 2 for
		// returns a result.
		rules.put("8_0", "unknown");
		rules.put("8_1", "not return a result");
		rules.put("8_2", "return a result");

		jTable.setTranslatationRules(rules);
		Vector data = jTable.getDataVector();
		rs.close();
		rules.clear();
		return data;
	}


	/**
	 * This gets additional metadata about the stored procedure.
	 * Metadata returned:
	 *   FIELD_NAME, VALUE
	 *    (all procedure fields)
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The schema name
	 * @param procName The name of the stored procedure
	 * @return A Vector containing metadata about <CODE>PROCEDURE_NAME</CODE>
	 * @throws SQLException
	 */
	public static Vector getProcedureDetails(DatabaseMetaData dbmd, String schema, String procName) throws SQLException
	{

		// Cuts the name at the first ";", so "MYPROC;1" becomes "MYPROC" before it is used as a
		// name pattern.
		if (procName.indexOf(";") != -1)
		{
			procName = procName.substring(0, procName.indexOf(";"));
		}

		ResultSet rs = dbmd.getProcedures(
			catalog,
			schema,
			procName);

		ResultSetToJTable jTable = new ResultSetToJTable(rs, procName);
		Properties rules = new Properties();
		rules.put("8_0", "unknown");
		rules.put("8_1", "not return a result");
		rules.put("8_2", "returns a result");
		jTable.setTranslatationRules(rules);
		Vector data = jTable.getDataVector();
		rs.close();
		rules.clear();

		// assuming 0th row in data is the cols names, 1st row in data are cols values
		if (data.size() < 2)
		{
			// As in getTableDetails, no matching procedure gives null. If the pattern matched
			// several procedures, only the first row is pivoted.
			return null;
		}
		Vector cols = (Vector)data.elementAt(0);
		Vector values = (Vector)data.elementAt(1);

		data = new Vector();
		Vector row = new Vector();

		row.addElement("FIELD_NAME");
		row.addElement("VALUE");
		data.addElement(row);
		for (int i = 0; i < cols.size(); i++)
		{
			row = new Vector();
			row.addElement(cols.elementAt(i));
			row.addElement(values.elementAt(i));
			data.addElement(row);
		}
		return data;
	}


	/**
	 * This gets descriptions of the parameter and result columns of a stored
	 * procedure.
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @param schema The schema name
	 * @param procName The name of the stored procedure
	 * @return A Vector containing metadata about the procedure parameters &
	 * result for <CODE>PROCEDURE_NAME</CODE>
	 * @throws SQLException
	 */
	public static Vector getProcedureParamsInfo(DatabaseMetaData dbmd, String schema, String procName) throws SQLException
	{
		// The same ";" trimming as getProcedureDetails, so both methods look up the same name.
		if (procName.indexOf(";") != -1)
		{
			procName = procName.substring(0, procName.indexOf(";"));
		}

		ResultSet rs = dbmd.getProcedureColumns(
			catalog,
			schema,
			procName,
			"%"); // param/result column pattern: use "%" to get all

		ResultSetToJTable jTable = new ResultSetToJTable(rs);
		Properties rules = new Properties();
		// Column 5 is COLUMN_TYPE. Its JDBC codes are unknown 0, IN 1, INOUT 2, result column 3,
		// OUT 4 and return value 5.
		rules.put("5_0", "unknown");
		rules.put("5_1", "IN parameter");
		rules.put("5_2", "INOUT parameter");
		rules.put("5_4", "OUT parameter");
		rules.put("5_5", "return value");
		rules.put("5_3", "result column in ResultSet");

		// Column 12 is NULLABLE. These keys are built from the DatabaseMetaData constants rather
		// than literal numbers.
		rules.put("12_" + DatabaseMetaData.procedureNoNulls, "false");
		rules.put("12_" + DatabaseMetaData.procedureNullable, "true");
		rules.put("12_" + DatabaseMetaData.procedureNullableUnknown, "unknown");
		jTable.setTranslatationRules(rules);
		Vector data = jTable.getDataVector();
		rs.close();
		rules.clear();
		return data;
	}


	/**
	 * Gets information about all the standard SQL types supported by this database.
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @return A Vector containing information about all the data types supported
	 * @throws SQLException
	 */
	public static Vector getDataTypesInfo(DatabaseMetaData dbmd) throws SQLException
	{
		ResultSet rs = dbmd.getTypeInfo();

		ResultSetToJTable jTable = new ResultSetToJTable(rs);

		Properties rules = new Properties();
		// Column 7 is NULLABLE. Only the codes 0 and 1 are mapped, so code 2 (nullable unknown) is
		// shown unchanged.
		rules.put("7_0", "false");
		rules.put("7_1", "true");

		// Column 9 is SEARCHABLE, with codes 0 to 3 running from no search support to every WHERE
		// form.
		rules.put("9_" + 0, "no support");
		rules.put("9_" + 1, "only with WHERE .. LIKE");
		rules.put("9_" + 2, "except with WHERE .. LIKE");
		rules.put("9_" + 3, "for all WHERE ..");
		jTable.setTranslatationRules(rules);

		// telling the ResultSetToJTable object which cols should be boolean data type
		boolean[] boolCols = {false, false, false, false, false, false, false,
		                      true, false, true, true, true, false,
		                      false, false, false, false, false,
		                      false, false, false, false, false, false, false, false, false
		                     };
		// The true entries are at array positions 7, 9, 10 and 11. Every other position stays
		// non-boolean.
		jTable.setBooleanColumns(boolCols);

		Vector data = jTable.getDataVector();
		rs.close();
		rules.clear();
		return data;
	}

	/**
	 * Gets the product information and key features of the database.
	 * Rows = FEATURE, DESCRIPTION
	 *
	 * @param dbmd The DatabaseMetaData object
	 * @return A Vector containing the product information and key features
	 */
	public static Vector getProductInfo(DatabaseMetaData dbmd)
	{
		// This method declares no SQLException. Each entry from DBMetaUtils is a two-element
		// String array holding a feature and its value.
		Vector data = new Vector();
		Vector row = new Vector();
		String[] info = new String[2];
		int totalElems = 0;


		row.addElement("FEATURE");
		row.addElement("DESCRIPTION");
		data.addElement(row);

		// Getting product information
		Vector temp = DBMetaUtils.getDBProductInfo(dbmd);
		totalElems = temp.size();
		for (int i = 0; i < totalElems; i++)
		{
			info = (String[])temp.elementAt(i);	// info will have feature:value
			row = new Vector();
			row.addElement(info[0]);
			row.addElement(info[1]);
			data.addElement(row);
		}


		// An empty row separates the product information from the key features.
		row = new Vector();
		row.addElement("");
		row.addElement("");
		data.addElement(row);

		// Getting key features
		temp = DBMetaUtils.getDBKeyFeatures(dbmd);
		totalElems = temp.size();
		for (int i = 0; i < totalElems; i++)
		{
			info = (String[])temp.elementAt(i);	// info will have feature:value
			row = new Vector();
			row.addElement(info[0]);
			row.addElement(info[1]);
			data.addElement(row);
		}

		temp = null;
		return data;
	}


	// HELPER METHODS

	/**
	 * Gets the number of TABLE_TYPEs for schema
	 */
	public static int getTableCount(DatabaseMetaData dbmd, String schema, String type) throws SQLException
	{
		String[] types = {type};
		// Rows are counted by stepping through the whole result, because JDBC gives no row count
		// up front.
		ResultSet rs = dbmd.getTables(catalog, schema, "%",  types);

		// just loop through the result set!
		int count = 0;
		while (rs.next())
		{
			count++;
		}

		rs.close();
		return count;
	}

	/**
	 * Gets the number of columns for TABLE_NAME
	 */
	public static int getColumnCount(DatabaseMetaData dbmd, String schema, String table) throws SQLException
	{
		// The table name is passed as a pattern, so the result can include columns of other tables
		// whose names match it.
		ResultSet rs = dbmd.getColumns(catalog, schema, table, "%");

		// only count rows whose table name matches the given table
		int count = 0;
		while (rs.next())
		{
			// Keeps only rows for the named table, ignoring case. For example, the pattern "EMP_1"
			// also matches "EMPX1", but those rows are skipped here.
			if (rs.getString(TABLE_NAME).equalsIgnoreCase(table))
			{
				count++;
			}
		}

		rs.close();
		return count;
	}

	/**
	 * Gets the number of indexes for TABLE_NAME and NUM_ROWS from the
	 * statistics index if it exists.
	 * Returns an int[] = {numIndexes, numRows}
	 */
	public static int[] getIndexCount(DatabaseMetaData dbmd, String schema, String table) throws SQLException
	{
		// Element 0 holds the number of distinct indexes, and element 1 holds the row count.
		int[] stats = new int[2];

		ResultSet rs = dbmd.getIndexInfo(catalog, schema, table, false, true);

		// a first row of TYPE 0 is the statistics index; its CARDINALITY holds the row count
		int count = 0;
		// -1 stays as the row count when no statistics row comes first.
		stats[1] = -1;
		HashSet names = new HashSet();
		while (rs.next())
		{
			count++;
			// Column 7 is TYPE and column 11 is CARDINALITY. For a statistics row (TYPE 0), JDBC
			// puts the table's row count in CARDINALITY. Only the first row is checked.
			if (count == 1 && rs.getInt(7) == 0)
			{
				stats[1] = rs.getInt(11);
			}
			String indexName = rs.getString(6);
			// Statistics rows and rows without a name are skipped. The set collapses an index that
			// appears once per column, so an index on (a, b) gives two rows but counts once.
			if (rs.getShort(7) != DatabaseMetaData.tableIndexStatistic && indexName != null)
			{
				names.add(indexName);
			}
		}
		stats[0] = names.size();

		rs.close();
		return stats;
	}

	/**
	 * Gets the number of procedures
	 */
	public static int getProcedureCount(DatabaseMetaData dbmd, String schema) throws SQLException
	{
		// Procedures are counted by stepping through every row that matches "%".
		ResultSet rs = dbmd.getProcedures(catalog, schema, "%");
		int count = 0;
		while (rs.next())
		{
			count++;
		}

		rs.close();
		return count;
	}
}
