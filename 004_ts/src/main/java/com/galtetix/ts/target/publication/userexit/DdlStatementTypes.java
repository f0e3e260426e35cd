package com.galtetix.ts.target.publication.userexit;

/**
 * This provides the types of ddl statements possible
 * 
 *
 */
public enum DdlStatementTypes {
	
	// Indicates an SQL DDL create
	// will be specified
	CREATE(1),
	
	// Indicates that the
	// statement is an SQL DDL DROP
	DROP(2),
	
	// Indicates that the ddl comprises
	// and ALTER operation
	ALTER(3),
	
	// This ddl statement has an unknown type
	UNKNOWN(4),
	
	// This ddl statement is a TRUNCATE table statement
	TRUNCATE_TABLE(5),
	
	// This ddl statement is a truncate partition statement
	TRUNCATE_PARTITION(6);
	
	private int type;

	private DdlStatementTypes(int type)
	{
		this.type = type;
	}
	
	public static DdlStatementTypes fromInt(int code)
	{
		if(code == CREATE.type)
		{
			return CREATE;
		}
		
		else if(code == DROP.type)
		{
			return DROP;
		}
		
		else if(code == ALTER.type)
		{
			return ALTER;
		}
		
		else if(code == UNKNOWN.type)
		{
			// UNKNOWN is a real code, 4, and is returned rather than thrown.
			return UNKNOWN;
		}
		
		else if(code == TRUNCATE_TABLE.type)
		{
			return TRUNCATE_TABLE;
		}
		
		else if(code == TRUNCATE_PARTITION.type)
		{
			return TRUNCATE_PARTITION;
		}
		
		else
		{
			// Codes run 1 to 6 with no 0, so 0 or 7 land here with the bare number as message.
			throw new IllegalArgumentException(String.valueOf(code));
		}
	}
	
	public int asInt()
	{
		return type;
	}
	
	
}
