/*
 * A connection for SQL-92 databases that keeps the connection behavior inherited from
 * JDBCDB2Connection but replaces its metadata layer with JDBCSql92MetadataLayer. That layer checks
 * whether a table exists through JDBC DatabaseMetaData instead of a catalog query. No DDL is
 * generated here: table creation, column alteration and column dropping all end in an exception
 * instead of returning SQL text.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Both constructors let the superclass set up the connection first and then overwrite the
 * inherited metadata field. Any failure while building the SQL-92 metadata layer is wrapped in an
 * AgentException keyed to the metadata error.
 */
public class JDBCSQL92Connection extends JDBCDB2Connection {
    public JDBCSQL92Connection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
        super(customerDatabaseParams);

        try {
            metadata = new JDBCSql92MetadataLayer(this);
        } catch (Exception exc) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get), exc);
        }
    }

    public JDBCSQL92Connection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException {
        super(customerDatabaseParams, conn);

        try {
            metadata = new JDBCSql92MetadataLayer(this);
        } catch (Exception exc) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get,
                    TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
    }

    @Override
    public String createSQLStatement(String schemaName, String tableName, ArrayList<ColumnInfo> colInfo,
                                     ArrayList<String> keyColumns, String indexName, String tableSpaceName,
                                     boolean isTemporary) throws AgentException {
        // The name is built only so the error message can show the full table name. No statement
        // text is ever produced.
        DbTableName dbTableName = DbTableName.getDbTableName(null, schemaName, tableName);
        // This always throws, so callers get a localizable error naming the product and the table
        // instead of a CREATE TABLE statement.
        throw new AgentException(
                new LocalizableString(ResourceKey.JDBCSQL92Connection_CreateTableNotSupported,
                        new String[] { TransformationServerProduct.getProductName(), dbTableName.getFullTableName() }));
    }

    public String generateAlterColumnStatement(String schemaName, String tableName, ColumnInfo currColInfo)
            throws AgentException {
        // This always throws, so this class never returns an ALTER statement.
        throw new NecessityException("AlterColumn  not supported in SQL-92 database");
    }

    public String generateDropColumnStatement(String schemaName, String tableName, String columnName)
            throws AgentException {
        throw new NecessityException("Drop column not supported in SQL-92 database");
    }
}
