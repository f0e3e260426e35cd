/*
 * Supplies database-specific column types and DDL templates by having the constructor overwrite
 * fields inherited from CustomerDbMetadataTypes after the base constructor has taken the schema.
 */
package com.galtetix.ts.metadata.ids;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

public class IdsCustomerDbMetadataTypes extends CustomerDbMetadataTypes {

    /**
     * The {0} placeholder prefixes the table name, {1} types the two time columns and {2} types
     * the four image columns; these stay unresolved here.
     */
    private static final String SQL_CREATE_TABLE_TS_CONFAUD_IDS =
        "CREATE TABLE {0}.TS_CONFAUD(" +
        "CNFTIME {1}, SRCTIME {1}, " +
        "SRCSYSID VARCHAR(128), " +
        "SRCSCHEMA VARCHAR(30), SRCNAME VARCHAR(30), SRCMEMBER VARCHAR(10), " +
        "TGTSCHEMA VARCHAR(10), TGTNAME VARCHAR(10), TGTMEMBER VARCHAR(10), " +
        "OPTYPE INT, CNFTYPE INT, RESMTD INT, CNFRES CHAR(1), " +
        "BEFORETRNC CHAR(1), BEFOREIMG {2}, " +
        "AFTERTRNC CHAR(1), AFTERIMG {2}, " +
        "TGTTRNC CHAR(1), TGTIMG {2}, " +
        "WINTRNC CHAR(1), WINIMG {2})";

    private static final String SQL_ALTER_TABLE_TS_BOOKMARK_IDS =
        "ALTER TABLE {0}.TS_BOOKMARK " +
        "ADD CONSTRAINT BOOKMARK_PK PRIMARY KEY (SRCSYSID, STATUSTYPE, STATUSID)";

    public IdsCustomerDbMetadataTypes(String schema) {
        super(schema);
        this.imagesDataType = "LVARCHAR(1024)";
        // Kept equal to the 1024 length declared in imagesDataType so both describe the same image
        // column size.
        this.imagesDataLen = 1024;
        this.propValueDataType = "LVARCHAR(1024)";
        this.timestampDataType = "DATETIME YEAR TO FRACTION(5)";
        this.sqlAlterTableTSBOOKMARK = SQL_ALTER_TABLE_TS_BOOKMARK_IDS;
        this.sqlCreateTableTSCONFAUD = SQL_CREATE_TABLE_TS_CONFAUD_IDS;
    }
}
