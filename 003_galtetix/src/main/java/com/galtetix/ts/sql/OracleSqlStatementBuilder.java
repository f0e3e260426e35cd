/*
 * Builds the select-list expressions Oracle uses to read one column of a refreshed table.
 * Character and ROWID columns come back as plain escaped names. Timestamps with time zone are
 * returned through dump(). Year-month and day-second intervals are turned into signed text in SQL.
 * XMLTYPE is read as a CLOB through the table alias that getTableAlias supplies. Other types use
 * the base escaped name.
 */
package com.galtetix.ts.sql;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

/**
 * SQL Statement builder for SQL statements of an Oracle database
 * 
 *  
 */
public class OracleSqlStatementBuilder extends SqlStatementBuilder
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildSelectWhatForColumn(String columnName, TsDatatype columnDatatype, int columnSizeInBytes)
	{
		switch (columnDatatype.getId())
		{
			// These types get the same plain escaped name as the base default, with no cast.
			case TsOraDatatypes.CHAR:
			case TsOraDatatypes.VARCHAR2:
			case TsOraDatatypes.NCHAR:
			case TsOraDatatypes.NVARCHAR2:
			case TsOraDatatypes.ROWID:
				return DbUtils.escapeColumn(columnName);
			case TsOraDatatypes.TIMESTAMP_TZ:
				// dump() returns a text description of the stored value instead of the timestamp
				// itself; the local time zone variant below is handled the same way.
				return " dump(" + DbUtils.escapeColumn(columnName) + ") ";
			case TsOraDatatypes.TIMESTAMP_LTZ:
				return " dump(" + DbUtils.escapeColumn(columnName) + ") ";
			case TsOraDatatypes.INTERVAL_YM:
				// nvl2 keeps NULL as NULL. Otherwise the text is a '-' sign when negative, then
				// the unpadded absolute years, then two-digit months. For example, INTERVAL '-1-2'
				// YEAR TO MONTH gives "-1-02". The result is aliased back to the column name.
				return    " (nvl2(" + DbUtils.escapeColumn(columnName) + ", case when " + DbUtils.escapeColumn(columnName)
						+ " < INTERVAL '0-0' YEAR TO MONTH THEN '-' END || "
						+ " to_char(abs(extract(YEAR FROM " + DbUtils.escapeColumn(columnName) + ")),'fm999999999') || '-' ||" 
						+ " to_char(abs(extract(MONTH FROM " + DbUtils.escapeColumn(columnName) + ")),'fm00')"
						+ ", null)) AS " + DbUtils.escapeColumn(columnName) + " ";
				
			case TsOraDatatypes.INTERVAL_DS:
				// Uses the same sign and NULL handling, with days unpadded, then two-digit hours
				// and minutes, and seconds to nine decimals. For example, minus 3 days 4:05:06.5
				// gives "-3 04:05:06.500000000".
				return    " (nvl2(" + DbUtils.escapeColumn(columnName) + ", case when " + DbUtils.escapeColumn(columnName)
						+ " < INTERVAL '0 00:00:00.000000000' DAY TO SECOND(9) THEN '-' END || "
						+ " to_char(abs(extract(DAY FROM " + DbUtils.escapeColumn(columnName) + ")),'fm999999999')"  
						+ " || ' ' ||"
						+ " to_char(abs(extract(HOUR FROM " + DbUtils.escapeColumn(columnName) + ")),'fm00')"
						+ " || ':' || "
						+ " to_char(abs(extract(MINUTE FROM " + DbUtils.escapeColumn(columnName) + ")),'fm00')"
						+ " || ':' || "
						+ " to_char(abs(extract(SECOND FROM " + DbUtils.escapeColumn(columnName) + ")),'fm00.000000000')"
						+ ", null) ) AS " + DbUtils.escapeColumn(columnName) + " ";
				
			case TsOraDatatypes.XMLTYPE:
				// The "t." prefix needs the table to be aliased t in the FROM clause, which is
				// what getTableAlias returns.
				return " t." + DbUtils.escapeColumn(columnName) + ".getClobval() as "
						+ DbUtils.escapeColumn(columnName) + " ";
			default:
				return super.buildSelectWhatForColumn(columnName, columnDatatype, columnSizeInBytes);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTableAlias()
	{
		// The surrounding spaces let the alias be joined straight after a table name.
		return " t ";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildStoredProcedureIdentifier(String schema, String name)
	{
		return super.buildStoredProcedureIdentifierInternal(schema, name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildTableNameIdentifier(DbTableName dbTableName)
	{
		return super.buildTableNameIdentifierInternal(dbTableName);
	}
}
