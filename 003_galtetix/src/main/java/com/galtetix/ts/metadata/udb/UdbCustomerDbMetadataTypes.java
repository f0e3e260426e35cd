/*
 * DB2 LUW column types and CREATE TABLE templates for the metadata tables. Both constructors
 * funnel into initializeInstance, which sets the images and property types and then installs four
 * statements. The protected constructor exists for subclasses that skip super(schema).
 */
package com.galtetix.ts.metadata.udb;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

public class UdbCustomerDbMetadataTypes extends CustomerDbMetadataTypes {

    /**
     * DATA CAPTURE CHANGES makes DB2 log full row data for this table, which log-based capture
     * needs.
     */
    private static final String SQL_CREATE_TABLE_TS_BOOKMARK_UDB = "CREATE TABLE {0}.TS_BOOKMARK(" +
            "SRCSYSID VARCHAR(128) NOT NULL, " +
            "STATUSTYPE VARCHAR(18) NOT NULL, " +
            "STATUSID VARCHAR(90) NOT NULL, " +
            "STATUSINFO {1}, " +
            "INTERNAL1 VARCHAR(60), " +
            "INTERNAL2 {1}" +
            ") DATA CAPTURE CHANGES";

    private static final String SQL_CREATE_TABLE_TS_AUTH_UDB = "CREATE TABLE {0}.TS_AUTH(" +
            "PROP VARCHAR(255) NOT NULL, " +
            "VAL {1} NOT NULL" +
            ") DATA CAPTURE CHANGES";

    private static final String SQL_CREATE_TABLE_TS_CONFAUD_UDB = "CREATE TABLE {0}.TS_CONFAUD(" +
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
            ")";

    /**
     * Unlike the other templates, TS_DDLAUD uses fixed TIMESTAMP and CLOB types, so only the {0}
     * schema placeholder is substituted.
     */
    private static final String SQL_CREATE_TABLE_TS_DDLAUD_UDB = "CREATE TABLE {0}.TS_DDLAUD(" +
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
            ") ";

    /**
     * Default constructor
     */
    protected UdbCustomerDbMetadataTypes() {
        // The implicit super() runs here instead of super(schema), so this class sets no schema on
        // this path.
        initializeInstance();
    }

    public UdbCustomerDbMetadataTypes(String schema) {
        super(schema);
        initializeInstance();
    }

    private void initializeInstance() {
        // The length is set first because the type string is built from it, giving "CLOB(32700)".
        imagesDataLen = 32700;
        imagesDataType = "CLOB(" + imagesDataLen + ")";

        // 3 * 1024 = 3072, giving "VARCHAR(3072)".
        int PROPERTY_VALUE_LENGTH = 3 * 1024;
        propValueDataType = "VARCHAR(" + PROPERTY_VALUE_LENGTH + ")";

        // setCreateStatements is private, so a subclass cannot override it. A subclass must
        // install its own statements after this constructor returns.
        setCreateStatements();
    }

    /**
     * Overwrites four inherited statement fields; any field not assigned here keeps the base
     * value.
     */
    private void setCreateStatements() {
        sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_UDB;
        sqlCreateTableTSAUTH = SQL_CREATE_TABLE_TS_AUTH_UDB;
        sqlCreateTableTSCONFAUD = SQL_CREATE_TABLE_TS_CONFAUD_UDB;
        sqlCreateTableTSDDLAUD = SQL_CREATE_TABLE_TS_DDLAUD_UDB;
    }

}
