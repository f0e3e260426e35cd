package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Constants used by the Applys for interacting with the database via SQL
 */

public interface ApplyConstsIF {
    
    /* (non Javadoc)
     * The different types of apply's
     */
    
    /**
     * Type of apply
     */
	int     JDBC_APPLY                  = 1;
	
    /**
     * Type of apply
     */
	int     TPUMP_APPLY                 = 2;
	
    /**
     * Type of apply
     */
	int     UDB_FASTLOAD_APPLY          = 4;
	
    /**
     * Type of apply
     */
	int     TD_FASTLOAD_APPLY           = 5;
	
    /**
     * Type of apply
     */
	int     MSSQL_BCP_APPLY             = 6;
	
    /**
     * Type of apply
     */
	int     ORACLE_FASTLOAD_APPLY       = 7;
	
    /**
     * Type of apply
     */
	int     SYBASE_BCP_APPLY            = 8;
	
    /**
     * Type of apply
     */
	int     INFORMIX_FAST_APPLY         = 9;
	
    /**
     * Type of apply
     */
	int     BULK_APPLY         			= 10;
	
    /**
     * Type of apply
     */
	int     NOSQL_APPLY             	= 11; 

    
    // Apply Strings
    String JDBC_APPLY_STR = "JDBC apply";
    /**
     * These names pair with the type codes above. SOLIDDB has a name but no type code.
     */
    String TPUMP_APPLY_STR = "TD TPump apply";
    String UDB_FASTLOAD_APPLY_STR = "DB2 Fastload apply";
    String MSSQL_BCP_APPLY_STR     = "Mssql Bcp apply";
    String TD_FASTLOAD_APPLY_STR   = "TD Fastload apply";
    String ORACLE_FASTLOAD_APPLY_STR = "Oracle Fastload apply";
    String SYBASE_BCP_APPLY_STR    = "Sybase Bcp apply";
    String INFORMIX_FAST_APPLY_STR = "Informix fast apply";
    String SOLIDDB_FAST_APPLY_STR = "SolidDB fast apply";
    String NOSQL_APPLY_STR          = "NOSQL apply";
    
    
    // SQL Strings
    boolean USE_JDBC_BATCH = true;
    /**
     * These fragments carry their own surrounding spaces, so they can be joined directly. For
     * example, "DELETE FROM T" + WHERE + "A = 1" gives "DELETE FROM T WHERE A = 1". Fragments
     * without a leading space must come first or follow a space.
     */
    String AND = " AND ";
    String AS = " AS ";
    String CAST  = " CAST ";
    String DELETE = "DELETE ";
    String FOR_UPDATE_OF = " FOR UPDATE OF ";
    String FROM = " FROM ";
    String INSERT_INTO = "INSERT INTO ";
    String INTO = "INTO ";
    String REPLACE_INTO = "REPLACE INTO ";
    String IS_NULL = " IS NULL";
    String OR = " OR ";
    String SELECT = "SELECT ";
    String SELECT_COUNT = "SELECT COUNT(*) ";
    String SET = " SET ";
    String UPDATE = "UPDATE ";
    String INSERT = "INSERT ";
    String EXECUTE = "EXECUTE ";
    String VALUES = " VALUES ";
    String WHERE = " WHERE ";
    String WHERE_CURRENT_OF = " WHERE CURRENT OF ";
    String ORACLE_ROWNUM_EQUALS_ONE = " ROWNUM = 1 ";
    String SYBASE_TOP_1 = " TOP 1 ";
    String ORDER_BY = " ORDER BY ";
    String ASC = " ASC ";
    String DESC = " DESC ";
    
    /** Localizable error messages used by subclasses */
    LocalizableString TABLE_NOT_ASSIGNED = new LocalizableString(ResourceKey.ApplyConstsIF_TableNotAssigned);
    
    // SQL State values
    String SQL_STATE_CONFLICT_DETECTED = "CONFL";
    /**
     * Five characters each, matching the SQLSTATE length, so they can stand in an SQLException's
     * state.
     */
    String SQL_STATE_DELETE_0 = "DELE0";
    String SQL_STATE_UPDATE_0 = "UPDA0";
    String SQL_STATE_DEFERRED_APPLY_ERROR = "DEFAP";
    
    /**
     * Name of the subfolder used for load files.
     */
    String LOAD_FOLDER = "load";   

}
