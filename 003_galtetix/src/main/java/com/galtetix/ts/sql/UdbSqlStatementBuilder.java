/*
 * Builds the select-list expressions DB2 LUW uses to read one column of a refreshed table,
 * choosing the type by datatype id. CHAR and VARCHAR with byte get/set support are cast to VARCHAR
 * FOR BIT DATA of the byte size. LONG VARCHAR with byte support is cast to BLOB of the byte size.
 * DECFLOAT is cast to VARCHAR of 23 or 42. Without byte support, and for other types, the base
 * escaped name is used.
 */
package com.galtetix.ts.sql;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

/**
 * SQL Statement builder for SQL statements of a DB2 LUW database
 * 
 *  
 */
public class UdbSqlStatementBuilder extends SqlStatementBuilder
{
    /** 
	 * {@inheritDoc}
	 */
	@Override
	public String buildSelectWhatForColumn(String columnName, TsDatatype tsDatatype, int columnSizeInBytes)
	{
		switch (tsDatatype.getId())
		{
			case TsUdbDatatypes.CHAR:
			case TsUdbDatatypes.VARCHAR:
	        {
	            // Example: a 30-byte VARCHAR column gives CAST(<escaped col> AS VARCHAR(30) FOR
	            // BIT DATA).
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
            case TsUdbDatatypes.LONGVARCHAR:
            {
                // LONG VARCHAR is read as a BLOB instead of bit-data VARCHAR; for example, 32700
                // bytes gives CAST(<escaped col> AS BLOB(32700)).
                if (tsDatatype.supportsSetGetBytes())
                {
        			StringBuilder selectString = new StringBuilder();
        			selectString.append("CAST");
        			selectString.append('(');
        			selectString.append(DbUtils.escapeColumn(columnName));
        			selectString.append(" AS");
        			selectString.append(" BLOB");
        			selectString.append('(');
        			selectString.append(columnSizeInBytes);
        			selectString.append(')');
        			selectString.append(')');

        			return selectString.toString();             
                } 
                else
                {
        			return super.buildSelectWhatForColumn(columnName, tsDatatype, columnSizeInBytes);                    
                }
            }			
            case TsUdbDatatypes.DECFLOAT:
            {
    			StringBuilder selectString = new StringBuilder();
    			// An 8-byte DECFLOAT gets a length of 23 and any other size gets 42; for example,
    			// 16 bytes gives VARCHAR(42).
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

			default:
			{
				return super.buildSelectWhatForColumn(columnName, tsDatatype, columnSizeInBytes);
			}		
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
