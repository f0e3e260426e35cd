/*
 * Builds the select-list expressions SQL Server uses to read one column of a refreshed table.
 * CHAR, NCHAR, VARCHAR and NVARCHAR are cast to VARBINARY of the column's byte size.
 * DATETIMEOFFSET is cast to a fixed CHAR(34). SQL_VARIANT is expanded into its value plus four
 * SQL_VARIANT_PROPERTY items, each aliased with the column name and a property suffix. Other types
 * use the base escaped name, and both identifier methods use the base schema-qualified forms.
 */
package com.galtetix.ts.sql;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

/**
 * SQL Statement builder for SQL statements of a Microsoft SQL Server database
 * 
 *  
 */
public class MssqlSqlStatementBuilder extends SqlStatementBuilder
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildSelectWhatForColumn(String columnName, TsDatatype columnDatatype, int columnSizeInBytes)
	{
		// Each branch creates its own builder and returns its own string, so this initial null is
		// never returned.
		StringBuilder selectString = null;
		
		switch (columnDatatype.getId())
		{
			case TsMssqlDatatypes.NCHAR:
			case TsMssqlDatatypes.CHAR:
			case TsMssqlDatatypes.VARCHAR:
			case TsMssqlDatatypes.NVARCHAR:
			{
		        // Example: column C of 40 bytes gives "CAST (<escaped C> AS VARBINARY(40))".
		        selectString = new StringBuilder();
		        selectString.append("CAST ");
		        selectString.append('(');
				selectString.append(DbUtils.escapeColumn(columnName));
		        selectString.append(" AS");
		        selectString.append(" VARBINARY");
		        selectString.append('(');
		        selectString.append(columnSizeInBytes);
		        selectString.append(')');
				selectString.append(')');
				
				return selectString.toString();
			}
			case TsMssqlDatatypes.DATETIMEOFFSET:
			{
				// The CHAR length is fixed at 34 and columnSizeInBytes is ignored for this type.
				selectString = new StringBuilder();
		        selectString.append("CAST ");
		        selectString.append('(');
				selectString.append(DbUtils.escapeColumn(columnName));
		        selectString.append(" AS");
		        selectString.append(" CHAR");
		        selectString.append('(');
		        selectString.append(34);
		        selectString.append(')');
				selectString.append(')');
				
				return selectString.toString();
			}
			case TsMssqlDatatypes.SQL_VARIANT:
			{
				// One table column becomes five result columns here, in the order set by
				// buildSqlVariantColumn.
				selectString = new StringBuilder();		
				buildSqlVariantColumn(columnName, selectString);
				return selectString.toString();
			}
			default:
			{
				return super.buildSelectWhatForColumn(columnName, columnDatatype, columnSizeInBytes);			
			}
	  }
	}

	/**
	 * Build column select when a table with a sql_variant column is selected.
	 * @param columnName name of the column
	 * @param selectString string to add the column sql element to
	 */
	public void buildSqlVariantColumn(String columnName, StringBuilder selectString)
	{
		// The append order fixes the result column order: value, BaseType, Precision, Scale,
		// MaxLength. Commas go only between items, with none before the first or after the last,
		// so the text can sit inside a larger select list.
		addSqlVariantColumnName(columnName, selectString);
		selectString.append(',');
		addSqlvariantPropertyBaseType(columnName, selectString);
		selectString.append(',');
		addSqlvariantPropertyPrecision(selectString, columnName);
		selectString.append(',');
		addSqlvariantPropertyScale(selectString, columnName);
		selectString.append(',');
		addSqlvariantPropertyMaxLength(selectString, columnName);
	}

	private void addSqlVariantColumnName(String columnName, StringBuilder selectString)
	{
		selectString.append(DbUtils.escapeColumn(columnName));
	}
	
	/**
	 * Only BaseType is cast to VARCHAR and upper-cased; the other properties are returned as the
	 * function gives them. For column V, the alias is the escaped form of "V_BaseType".
	 */
	private void addSqlvariantPropertyBaseType(String columnName, StringBuilder selectString)
	{
		selectString.append(" UPPER");
		selectString.append('(');
		selectString.append("CAST");
		selectString.append('(');
		selectString.append("SQL_VARIANT_PROPERTY");
		selectString.append('(');
		selectString.append(DbUtils.escapeColumn(columnName));
		selectString.append(',');
		selectString.append("'BaseType'");
		selectString.append(')');
		selectString.append(" as VARCHAR");
		selectString.append(')');
		selectString.append(')');
		selectString.append(" as ");
		selectString.append(DbUtils.escapeColumn(columnName + "_BaseType"));
	}
	
	private void addSqlvariantPropertyPrecision(StringBuilder selectString, String columnName)
	{
		addSqlvariantProperty(selectString, columnName, "Precision");
	}
	
	private void addSqlvariantPropertyScale(StringBuilder selectString, String columnName)
	{
		addSqlvariantProperty(selectString, columnName, "Scale");
	}
	
	private void addSqlvariantPropertyCollation(StringBuilder selectString, String columnName)
	{
		addSqlvariantProperty(selectString, columnName, "Collation");
	}
	
	private void addSqlvariantPropertyMaxLength(StringBuilder selectString, String columnName)
	{
		addSqlvariantProperty(selectString, columnName, "MaxLength");
	}
	
	private void addSqlvariantPropertyTotalBytes(StringBuilder selectString, String columnName)
	{
		addSqlvariantProperty(selectString, columnName, "TotalBytes");
	}
	
	/**
	 * Emits SQL_VARIANT_PROPERTY(<escaped col>,'Name') AS <escaped col_Name>. For example,
	 * Precision on column V is aliased as the escaped "V_Precision". The property name is inserted
	 * between quotes as given, and every caller here passes a fixed literal.
	 */
	private void addSqlvariantProperty(StringBuilder selectString, String columnName, String propertyName)
	{
		selectString.append("SQL_VARIANT_PROPERTY");
		selectString.append('(');
		selectString.append(DbUtils.escapeColumn(columnName));
		selectString.append(',');
		selectString.append("'" + propertyName + "'");
		selectString.append(')');
		selectString.append(" AS ");
		selectString.append(DbUtils.escapeColumn(columnName + "_" + propertyName));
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
