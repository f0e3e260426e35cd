package com.galtetix.ts.target.apply.udb.fastload;

/**
 * Text pieces joined into the db2 load file type modifier string. Each optional piece starts with
 * a space so it can be appended directly after the defaults.
 */
public enum Db2LoadModifiers {
	FILE_TYPE_MODIFIER_PERIODOVERRIDE(" periodoverride"),
	FILE_TYPE_MODIFIER_TRANSACTIONIDOVERRIDE(" transactionidoverride"),
	FILE_TYPE_MODIFIER_IDENTITYOVERRIDE(" identityoverride"),
	FILE_TYPE_MODIFIER_GENERATEDOVERRIDE(" generatedoverride"),
	FILE_TYPE_MODIFIER_IMPLICITLYHIDDENINCLUDE(" implicitlyhiddeninclude"),
	DEFAULT_FILE_TYPE_MODIFIERS("delprioritychar noeofchar usegraphiccodepage "),
	
	// This modifier instructs db2 to use the default value for columns that do not exist in the data file but are found in 
	//the table column list.
    FILE_TYPE_MODIFIER_USE_DEFAULT(" usedefaults");
	
    private String modifier;
    
    Db2LoadModifiers(String modifier) { 
    	this.modifier = modifier;
    }


	public String getModifier() {
		return modifier;
	}
    
}
