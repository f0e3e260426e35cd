/*
 * Customer metadata table types for generic SQL-92 databases, with VARCHAR(1024) images and
 * property values. Each create and alter hook asks the cached database metadata whether schemas or
 * catalogs are supported. If either is supported, the hook defers to the inherited statement.
 * Otherwise it runs its own statement, which names the table without any qualifier. Every hook
 * dereferences cachedDatabaseMetadata, so the constructor needs a non-null instance.
 */
package com.galtetix.ts.metadata.sql92;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;
import com.galtetix.ts.util.CachedDatabaseMetadata;

import java.sql.SQLException;
import java.sql.Statement;

public class Sql92CustomerDbMetadataTypes extends CustomerDbMetadataTypes
{
    // Statements with unqualified table names, for databases without schema and catalog support
    private final static String SQL_CREATE_TABLE_TS_AUTH_NO_SCHEMA = "CREATE TABLE " +
            "TS_AUTH(PROP VARCHAR(255) NOT NULL, VAL VARCHAR(1024) NOT NULL)";
    /**
     * TS_BOOKMARK is created without a key. Its primary key on SRCSYSID, STATUSTYPE and STATUSID
     * comes from the separate ALTER statement, so that statement can only succeed once the table
     * exists.
     */
    private final static String SQL_CREATE_TABLE_TS_BOOKMARK_NO_SCHEMA = "CREATE TABLE " +
            "TS_BOOKMARK(SRCSYSID VARCHAR(128) NOT NULL, STATUSTYPE VARCHAR(18) NOT NULL, " +
            "STATUSID VARCHAR(90) NOT NULL, STATUSINFO VARCHAR(254), INTERNAL1 VARCHAR(60), " +
            "INTERNAL2 VARCHAR(254))";
    private static final String SQL_ALTER_TABLE_TS_BOOKMARK_NO_SCHEMA = "ALTER TABLE TS_BOOKMARK" +
            " ADD CONSTRAINT BOOKMARK_PK PRIMARY KEY (SRCSYSID, STATUSTYPE, STATUSID)";

    /**
     * The four image columns are VARCHAR(1024), the same length as imagesDataLen set in the
     * constructor.
     */
    private final static String SQL_CREATE_TABLE_TS_CONFAUD_NO_SCHEMA = "CREATE TABLE " +
            "TS_CONFAUD(CNFTIME TIMESTAMP, SRCTIME TIMESTAMP, SRCSYSID VARCHAR(128), SRCSCHEMA VARCHAR(257), " +
            "SRCNAME VARCHAR(257), SRCMEMBER VARCHAR(10), TGTSCHEMA VARCHAR(257), TGTNAME VARCHAR(128), " +
            "OPTYPE INT, CNFTYPE INT, RESMTD INT, CNFRES CHAR(1), BEFORETRNC CHAR(1), BEFOREIMG VARCHAR(1024), " +
            "AFTERTRNC CHAR(1), AFTERIMG VARCHAR(1024), TGTTRNC CHAR(1), " +
            "TGTIMG VARCHAR(1024), WINTRNC CHAR(1), WINIMG VARCHAR(1024))";

    /**
     * Decides for every hook whether the unqualified statements are used.
     */
    private CachedDatabaseMetadata cachedDatabaseMetadata;

    public Sql92CustomerDbMetadataTypes(String schema, CachedDatabaseMetadata cachedDatabaseMetadata) {
        super(schema);
        imagesDataType = "VARCHAR(1024)";
        // Must agree with the length inside imagesDataType, 1024 in both here.
        imagesDataLen = 1024;
        propValueDataType = "VARCHAR(1024)";
        this.cachedDatabaseMetadata = cachedDatabaseMetadata;
    }

    @Override
    protected void createTableTS_AUTH(Statement stmt) throws SQLException {
        // Either capability is enough to take the inherited statement. Only a database with
        // neither schema nor catalog support gets the unqualified CREATE.
        if (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) {
            super.createTableTS_AUTH(stmt);
        }
        else
            stmt.executeUpdate(SQL_CREATE_TABLE_TS_AUTH_NO_SCHEMA);
    }

    @Override
    protected void createTableTS_BOOKMARK(Statement stmt) throws SQLException {
        if (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) {
            super.createTableTS_BOOKMARK(stmt);
        }
        else
            stmt.executeUpdate(SQL_CREATE_TABLE_TS_BOOKMARK_NO_SCHEMA);
    }

    @Override
    protected void createTableTS_CONFAUD(Statement stmt) throws SQLException {
        if (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) {
            super.createTableTS_CONFAUD(stmt);
        }
        else
            stmt.executeUpdate(SQL_CREATE_TABLE_TS_CONFAUD_NO_SCHEMA);
    }

    @Override
    protected void alterTableTS_BOOKMARK(Statement stmt) throws SQLException {
        // Same choice as for the CREATE hooks, so the ALTER names the table the same way its
        // CREATE did.
        if (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) {
            super.alterTableTS_BOOKMARK(stmt);
        }
        else
            stmt.executeUpdate(SQL_ALTER_TABLE_TS_BOOKMARK_NO_SCHEMA);
    }
}
