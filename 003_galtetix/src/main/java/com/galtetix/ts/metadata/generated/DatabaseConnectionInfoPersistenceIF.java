/*
 * Defines the abstract operations that a persistence class for database_connection_info rows must
 * supply, on top of TablePersistenceBase, which receives the shared MetadataPersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class DatabaseConnectionInfoPersistenceIF extends TablePersistenceBase {

    public DatabaseConnectionInfoPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(DatabaseConnectionInfo row);

    protected abstract int update(DatabaseConnectionInfo row);

    protected abstract int delete(DatabaseConnectionInfo row);

    protected abstract void deleteAll();

    /**
     * Raw queries hand back a ResultSet; in DatabaseConnectionInfoPersistence it is left open for
     * the caller to close, while the query methods that pair with them return fully read rows.
     */
    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<DatabaseConnectionInfo> queryAll();

    protected abstract void deleteByDatabaseName(String databaseName);

    protected abstract ResultSet rawQueryByDatabaseName(String databaseName);

    protected abstract ArrayList<DatabaseConnectionInfo> queryByDatabaseName(String databaseName);

    protected abstract void deleteByParameter(String databaseName, String parameterName);

    protected abstract ResultSet rawQueryByParameter(String databaseName, String parameterName);

    /**
     * Returns a single row for the key pair; the implementation returns null when none matches and
     * throws when more than one does.
     */
    protected abstract DatabaseConnectionInfo queryByParameter(String databaseName, String parameterName);
}
