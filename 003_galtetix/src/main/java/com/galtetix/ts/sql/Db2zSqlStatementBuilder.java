/*
 * Builds the select-list expression DB2 for z/OS uses to read one column of a refreshed table.
 * Character columns whose datatype supports byte get/set are cast to VARCHAR FOR BIT DATA of the
 * column's byte size. DECFLOAT is cast to a VARCHAR whose length depends on the storage width.
 * Every other type, and character columns without byte support, fall back to the base class, which
 * returns the escaped column name. Both identifier methods use the base schema-qualified forms.
 */
package com.galtetix.ts.sql;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

/**
 * SQL Statement builder for DB2z source 
 *
 */
public class Db2zSqlStatementBuilder extends SqlStatementBuilder
{
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String buildSelectWhatForColumn(String columnName, TsDatatype tsDatatype, int columnSizeInBytes)
	{
        // The type is matched by the name of the formal column datatype rather than by id, so CHAR
        // and VARCHAR share one branch.
        if (tsDatatype.getFormalColumnDatatype().name().equals("CHAR") ||
            tsDatatype.getFormalColumnDatatype().name().equals("VARCHAR")) 
        {

            // Example: column NAME of 20 bytes gives CAST(<escaped NAME> AS VARCHAR(20) FOR BIT
            // DATA); without byte support the result is just the escaped name.
            if (tsDatatype.supportsSetGetBytes())
            {
    			StringBuilder selectString = new StringBuilder();
    			selectString.append("CAST");
    			selectString.append('(');
    			selectString.append(DbUtils.escapeColumn(columnName));
    			selectString.append(" AS");
    			selectString.append(" VARCHAR");
    			selectString.append('(');
    			selectString.append(columnSizeInBytes);
    			selectString.append(')');
    			selectString.append(" FOR BIT DATA");
    			selectString.append(')');

    			return selectString.toString();
            } 
            else 
            {
    			return super.buildSelectWhatForColumn(columnName, tsDatatype, columnSizeInBytes);   
            }
        } 
        else if (tsDatatype.getFormalColumnDatatype().name().equals("DECFLOAT")) 
        {
 
            StringBuilder selectString = new StringBuilder();
            // An 8-byte DECFLOAT gets a length of 23 and any other size gets 42; for example a
            // 16-byte column gives CAST(<escaped col> AS VARCHAR(42)).
            int maxStringLength = columnSizeInBytes == 8 ? 23 : 42;

            selectString.append("CAST");
            selectString.append('(');
            selectString.append(DbUtils.escapeColumn(columnName));
            selectString.append(" AS");
            selectString.append(" VARCHAR");
            selectString.append('(');
            selectString.append(maxStringLength);
            selectString.append(')');
            selectString.append(')');

            return  selectString.toString();
            
        }
        else 
        {
            return super.buildSelectWhatForColumn(columnName, tsDatatype, columnSizeInBytes);
        }	    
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
