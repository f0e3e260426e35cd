/*
 * Teradata column types and CREATE TABLE templates for the metadata tables. The constructor runs
 * the base constructor first and then overwrites the images, property value and bookmark/audit
 * statement fields, so these values replace any the base class assigned.
 */
package com.galtetix.ts.metadata.teradata;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

/**
 * Definitions specific to Teradata that are used for default metadata definitions
 */
public class TdCustomerDbMetadataTypes extends CustomerDbMetadataTypes {

    /**
     * {0} qualifies the table name and the other placeholders are substituted before the statement
     * runs; NO PRIMARY INDEX creates the table without a Teradata primary index.
     */
    private static final String SQL_CREATE_TABLE_TS_BOOKMARK_TD =
            "CREATE TABLE {0}.TS_BOOKMARK(SRCSYSID VARCHAR(128) NOT NULL, STATUSTYPE VARCHAR(18) NOT NULL,"
                    + " STATUSID VARCHAR(90) NOT NULL, STATUSINFO {1}, INTERNAL1 VARCHAR(60), INTERNAL2 {1}) NO PRIMARY INDEX";

    private static final String SQL_CREATE_TABLE_TS_CONFAUD_TD =
            "CREATE TABLE {0}.TS_CONFAUD(CNFTIME {1}, SRCTIME {1}, SRCSYSID VARCHAR(128),"
                    + " SRCSCHEMA VARCHAR(257), SRCNAME VARCHAR(257), SRCMEMBER VARCHAR(10),"
                    + " TGTSCHEMA VARCHAR(257), TGTNAME VARCHAR(128), OPTYPE INT, CNFTYPE INT,"
                    + " RESMTD INT, CNFRES CHAR(1), BEFORETRNC CHAR(1), BEFOREIMG {2},"
                    + " AFTERTRNC CHAR(1), AFTERIMG {2}, TGTTRNC CHAR(1), TGTIMG {2},"
                    + " WINTRNC CHAR(1), WINIMG {2}) NO PRIMARY INDEX";

    /**
     * Creates the Teradata metadata type definitions
     *
     * @param schema the schema name for the metadata
     */
    public TdCustomerDbMetadataTypes(String schema) {
        super(schema);
        // imagesDataLen must match the length in this type string, here 7500 in both.
        imagesDataType = "VARCHAR(7500) CHARACTER SET UNICODE";
        imagesDataLen = 7500;
        propValueDataType = "VARCHAR(1024)";

        // Only the bookmark and conflict audit statements are replaced; any other statement field
        // keeps whatever the base constructor set.
        sqlCreateTableTSBOOKMARK = SQL_CREATE_TABLE_TS_BOOKMARK_TD;
        sqlCreateTableTSCONFAUD = SQL_CREATE_TABLE_TS_CONFAUD_TD;
    }

}
