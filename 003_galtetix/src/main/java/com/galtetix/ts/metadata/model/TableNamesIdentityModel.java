/*
 * Assigns and looks up numeric table ids for schema, table and type names.
 * getOrCreateTableNamesIdentity returns the stored row for a name. When none exists, it generates
 * a new id, inserts the row and commits. getByID reads a row by its id. Both static methods share
 * one NotSynchronizedMetadataModel and one lock object, and the instance methods delegate
 * unchanged to the generated persistence superclass.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TableNamesIdentityPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TableNamesIdentityModel extends TableNamesIdentityPersistence {

    //Always call commit/rollback from inside tableIdentityLock synchronised block.
    private static final MetadataModel tableIdentityModel = new NotSynchronizedMetadataModel();

    private static final Object tableIdentityLock = new Object();

    public static TableNamesIdentity getOrCreateTableNamesIdentity(String space_name, String table_name, String ownerType) {
        // The persistence object is fetched before the lock is taken, but every query and write
        // through it happens inside the lock.
        TableNamesIdentityModel identity_persistence = tableIdentityModel.getTableNamesIdentityModel();
        synchronized (tableIdentityLock) {
            try {
                // The lookup uses schema, table and type only; the database identity accepted by
                // queryByDbIdAndName plays no part here.
                TableNamesIdentity row = identity_persistence.queryByName(space_name, table_name, ownerType);
                // The lock is held across both the query and the insert, so two threads asking for
                // the same new name cannot both create an id, and the second one finds the first
                // one's committed row. For example, the first call for a new name inserts a row
                // with a freshly generated id and commits. A second call with the same three
                // values returns that row without inserting.
                if (row == null) {
                    row = new TableNamesIdentity();

                    int table_identity = identity_persistence.generateUniqueId();

                    row.setTableId(table_identity);
                    row.setSchemaName(space_name);
                    row.setTableName(table_name);
                    // space_name is stored as the schema name and ownerType as the table type.
                    row.setTableType(ownerType);

                    identity_persistence.insert(row);
                    tableIdentityModel.commit();
                }
                return row;
            } finally {
                // Runs on every exit: after a commit, after a lookup that found the row, and when
                // any step throws, in which case the uncommitted insert is rolled back.
                tableIdentityModel.rollback();
            }
        }
    }

    public static TableNamesIdentity getByID(int tableId) {
        synchronized (tableIdentityLock) {
            // No commit or rollback follows this read.
            return tableIdentityModel.getTableNamesIdentityModel().queryByID(tableId);
        }
    }

    /**
     * Public and unchecked: any MetadataModel may construct this class, unlike the lock-guarded
     * models.
     */
    public TableNamesIdentityModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TableNamesIdentity> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteByID(int table_id) {
        super.deleteByID(table_id);
    }

    @Override
    public ResultSet rawQueryByID(int table_id) {
        return super.rawQueryByID(table_id);
    }

    @Override
    public TableNamesIdentity queryByID(int table_id) {
        return super.queryByID(table_id);
    }

    @Override
    public void deleteByName(String schema_name, String table_name, String table_type) {
        super.deleteByName(schema_name, table_name, table_type);
    }

    @Override
    public ResultSet rawQueryByName(String schema_name, String table_name, String table_type) {
        return super.rawQueryByName(schema_name, table_name, table_type);
    }

    @Override
    public TableNamesIdentity queryByName(String schema_name, String table_name, String table_type) {
        return super.queryByName(schema_name, table_name, table_type);
    }

    @Override
    public void deleteByDbIdAndName(int database_identity, String schema_name, String table_name, String table_type) {
        super.deleteByDbIdAndName(database_identity, schema_name, table_name, table_type);
    }

    @Override
    public ResultSet rawQueryByDbIdAndName(int database_identity, String schema_name, String table_name, String table_type) {
        return super.rawQueryByDbIdAndName(database_identity, schema_name, table_name, table_type);
    }

    @Override
    public TableNamesIdentity queryByDbIdAndName(int database_identity, String schema_name, String table_name, String table_type) {
        return super.queryByDbIdAndName(database_identity, schema_name, table_name, table_type);
    }

    @Override
    public void populateSingleRowFromResultSet(TableNamesIdentity table_names_identity, ResultSet rs) {
        super.populateSingleRowFromResultSet(table_names_identity, rs);
    }
}
