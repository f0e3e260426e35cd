package com.galtetix.ts.target.publication.userexit;

/**
 * This provides the possible origins for the DDL operation. The ddl entry type
 * can signify if the ddl comes from the source as a structural refresh or as a 
 * regular ddl statement replication
 *
 */
public enum DdlEntryType { 
	
	// The DDL corresponds to a structural change due to 
	// a table load. Structural change occurs when the
	// existing table is dropped and re-created on the 
	// source due to the re-loading of the table.
	STRUCTURAL_REFRESH("SR") ,
	
	// The DDL entry corresponds to a regular
	// database populated entry, typicially obtained
	// as a result of altering/creating a table at 
	// the source
	REGULAR_DDL("RD");
	
	// The internal String representation of the
	// entry type
	private String ddlEntryType;
	
	private DdlEntryType(String entryType)
	{
		ddlEntryType = entryType;
	}
	
	/**
	 * This provides the equivalent entry type for the
	 * supplied String, or throws an assertion error
	 * if there is an invalid String
	 * @param ddlEntryTypeStr
	 * @return 
	 */
	public static DdlEntryType fromString(String ddlEntryTypeStr)
	{
		// A null argument throws NullPointerException here. Matching is case-sensitive, so "sr"
		// falls through to the AssertionError.
		if(ddlEntryTypeStr.equals("SR"))
		{
			return STRUCTURAL_REFRESH;
		}
		else if(ddlEntryTypeStr.equals("RD"))
		{
			return REGULAR_DDL;
		}
		else
		{
			throw new AssertionError("Unknown DDL entry type " + ddlEntryTypeStr);
		}
	}
	
	/**
	 * This returns the String representation of the enum
	 */
	@Override
	public String toString()
	{
		switch(this)
		{
		case STRUCTURAL_REFRESH: return "SR";
		case REGULAR_DDL       : return "RD";
		// The codes are written here, in the constructor arguments and in fromString; a new
		// constant needs all three.
		default                : throw new AssertionError("Add a new DDL type to the switch");
		}
	}
	
	/**
	 * Same code as toString, e.g. STRUCTURAL_REFRESH gives "SR", which fromString maps back.
	 */
	public String asString()
	{
		return this.toString();
	}
	
	
	/**
	 * This returns true if the ddl corresponds to a structural refresh
	 * @return 
	 */
	public boolean isStructuralRefresh()
	{
		return this == STRUCTURAL_REFRESH;
	}
	
	
	/**
	 * This returns true if the ddl is a regular ddl
	 */
	public boolean isRegularDdl()
	{
		return this == REGULAR_DDL;
	}

}
