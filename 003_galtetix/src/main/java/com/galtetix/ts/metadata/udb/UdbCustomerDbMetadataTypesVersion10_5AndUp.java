/*
 * DB2 LUW metadata types chosen by the factory for version 10.5 and later. Types and lengths are
 * inherited unchanged, but all four CREATE TABLE templates add ORGANIZE BY ROW, which makes DB2
 * build row-organized tables regardless of the database's default table organization. Each
 * constructor first lets the parent install its plain statements and then replaces them here.
 */
package com.galtetix.ts.metadata.udb;

public class UdbCustomerDbMetadataTypesVersion10_5AndUp extends UdbCustomerDbMetadataTypes {

    /**
     * Same layout as the parent's bookmark template, with ORGANIZE BY ROW appended after DATA
     * CAPTURE CHANGES.
     */
    private static final String SQL_CREATE_TABLE_TS_BOOKMARK_UDB_ORGANIZE_BY_ROW = "CREATE TABLE {0}.TS_BOOKMARK(" +
            "SRCSYSID VARCHAR(128) NOT NULL, " +
            "STATUSTYPE VARCHAR(18) NOT NULL, " +
            "STATUSID VARCHAR(90) NOT NULL, " +
            "STATUSINFO {1}, " +
            "INTERNAL1 VARCHAR(60), " +
            "INTERNAL2 {1}" +
            ") DATA CAPTURE CHANGES ORGANIZE BY ROW";

    private static final String SQL_CREATE_TABLE_TS_AUTH_UDB_ORGANIZE_BY_ROW = "CREATE TABLE {0}.TS_AUTH(" +
            "PROP VARCHAR(255) NOT NULL, " +
            "VAL {1} NOT NULL" +
            ") DATA CAPTURE CHANGES ORGANIZE BY ROW";

    private static final String SQL_CREATE_TABLE_TS_CONFAUD_UDB_ORGANIZE_BY_ROW = "CREATE TABLE {0}.TS_CONFAUD(" +
            "CNFTIME {1}, " +
            "SRCTIME {1}, " +
            "SRCSYSID VARCHAR(128), " +
            "SRCSCHEMA VARCHAR(257), " +
            "SRCNAME VARCHAR(257), " +
            "SRCMEMBER VARCHAR(10), " +
            "TGTSCHEMA VARCHAR(257), " +
            "TGTNAME VARCHAR(128), " +
            "OPTYPE INT, " +
            "CNFTYPE INT, " +
            "RESMTD INT, " +
            "CNFRES CHAR(1), " +
            "BEFORETRNC CHAR(1), " +
            "BEFOREIMG {2}, " +
            "AFTERTRNC CHAR(1), " +
            "AFTERIMG {2}, " +
            "TGTTRNC CHAR(1), " +
            "TGTIMG {2}, " +
            "WINTRNC CHAR(1), " +
            "WINIMG {2}" +
            ") ORGANIZE BY ROW";

    /**
     * TS_DDLAUD keeps no DATA CAPTURE CHANGES clause, matching the parent, and only gains the row
     * organization.
     */
    private static final String SQL_CREATE_TABLE_TS_DDLAUD_UDB_ORGANIZE_BY_ROW = "CREATE TABLE {0}.TS_DDLAUD(" +
            "APPLY_TIME TIMESTAMP, " +
            "SOURCE_TIME TIMESTAMP, " +
            "SRCSYSID VARCHAR(128), " +
            " SCHEMA VARCHAR(128), " +
            "TABLE_NAME VARCHAR(128), " +
            "DEFAULT_SCHEMA VARCHAR(128), " +
            "ENTRY_TYPE VARCHAR(4), " +
            "STATEMENT_TYPE INT, " +
            "ORIGIN INT, " +
            "STATEMENT CLOB" +
            ") ORGANIZE BY ROW";

    /**
     * Default constructor
     */
    protected UdbCustomerDbMetadataTypesVersion10_5AndUp() {
        // The implicit parent no-arg constructor has already run initializeInstance and installed
        // the plain statements, so this call must follow it to replace them.
        setCreateStatements();
    }

    public UdbCustomerDbMetadataTypesVersion10_5AndUp(String schema) {
        super(schema);
        // super(schema) sets the images and property types and the plain statements; calling this
        // afterwards keeps those types but swaps in the row-organized statements.
        setCreateStatements();
    }

    /**
     * Note: If changes are applied to one database version, it might be applicable to other versions so need to check
     *
     */
    private void setCreateStatements() {
        // If one of these assignments were dropped, the parent's statement without ORGANIZE BY ROW
        // would silently remain for that table.
        sqlCreateTableTSAUTH = SQL_CREATE_TABLE_TS_AUTH_UDB_ORGANIZE_BY_ROW;
        sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_UDB_ORGANIZE_BY_ROW;
        sqlCreateTableTSCONFAUD = SQL_CREATE_TABLE_TS_CONFAUD_UDB_ORGANIZE_BY_ROW;
        sqlCreateTableTSDDLAUD = SQL_CREATE_TABLE_TS_DDLAUD_UDB_ORGANIZE_BY_ROW;
    }

}
