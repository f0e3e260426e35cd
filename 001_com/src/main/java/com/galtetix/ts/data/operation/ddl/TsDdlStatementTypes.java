package com.galtetix.ts.data.operation.ddl;

import java.util.HashMap;
import java.util.Map;

/**
 * An enum to define the type of DDL statement.
 */
public enum TsDdlStatementTypes {
	
	
    /**
     * Each numeric code must stay unique: the static map is keyed by it, so a repeated code would
     * make fromInt return only the constant registered last.
     */
    CREATE_TABLE (1),
    DROP_TABLE (2),
    ALTER_TABLE (3),
    UNKNOWN (4),
	TRUNCATE_TABLE (5),
	TRUNCATE_PARTITION (6),
	ADD_COLUMN (7),
	ALTER_COLUMN (8),
	DROP_COLUMN(9),
	ADD_PARTITION(10),
	DROP_PARTITION(11),
	DROP_SUPPLEMENTAL_LOG(12);


	private int value;
	private DdlAttributes attributes;


	/**
	 * Constructs a TsDdlStatementTypes
	 * @param type What type of DDL statement this is.
	 */
    private TsDdlStatementTypes(int type) {
        value = type;
    }

    private TsDdlStatementTypes(int type, DdlAttributes attributes) {
        value = type;
    }
    
    private static final Map<Integer, TsDdlStatementTypes> typeMap = new HashMap<Integer, TsDdlStatementTypes>();
    
    static {
    	for (TsDdlStatementTypes type : TsDdlStatementTypes.values()){
    		TsDdlStatementTypes.typeMap.put(type.value, type);
    	}
    }

    /**
     * This is the reverse of asInt. A code with no constant throws IllegalArgumentException with
     * the code as its message; it is never mapped to UNKNOWN.
     */
    public static TsDdlStatementTypes fromInt(int type) {
    	TsDdlStatementTypes ddlType = TsDdlStatementTypes.typeMap.get(type);
        if (ddlType == null) {
            throw new IllegalArgumentException(String.valueOf(type));
        }
        return ddlType;
    }
     
    /**
     * 
     * @return The integer representation of this enum.
     */
    public int asInt() {
        return this.value;
    }

}
