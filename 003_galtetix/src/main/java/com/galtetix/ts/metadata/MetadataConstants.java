package com.galtetix.ts.metadata;

/**
 * !FOR INTERNAL USE ONLY!
 * 
 * Metadata-specific constants
 */

public interface MetadataConstants {
    
    // the metadata database server user and password
    // these are used to control access to the entire metadata database server
    // and are not the TS table user or TS user group user.
    public static final String ADMIN_USER = "PBSYSADMIN";    
    /**
     * These are compile-time constants, so the compiler copies their values into every class that
     * reads them. After changing one, recompile all users, or they keep the old value.
     */
    public static final String PBPUBLIC_PASSWORD = "<PBPUBLIC_PASSWORD>";
    public static final String ADMIN_PASSWORD = "<ADMIN_PASSWORD>";
    
    public static final String PASSWORD = "<PASSWORD>";    // database-specific password on all metadata tables
    // metadata database user groups for the various metadata types
    public static final String MD_USER = "V202";             // metadata user group (components etc)
    public static final String EVENT_USER = "V04";           // metadata user group for events
    public static final String SESSION_HISTORY_USER = "V01"; // metadata user group for session history table
    public static final String STATISTICS_USER = "V02";      // metadata user group statistics
    public static final String MD_MANAGER_ROLE = "MDMANAGER";       
}
