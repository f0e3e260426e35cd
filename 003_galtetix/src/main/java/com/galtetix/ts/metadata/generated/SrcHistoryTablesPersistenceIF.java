/*
 * Declares the storage contract for SrcHistoryTables rows without implementing any of it, leaving
 * concrete subclasses to supply the database work. Each lookup key (primary key, name id,
 * altered-from id, object id, next version, version range) comes as a triple: a delete, a raw
 * ResultSet query, and a query that returns mapped SrcHistoryTables objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryTablesPersistenceIF extends TablePersistenceBase {
    /**
     * Holds no state of its own; the metadata persistence object goes straight to
     * TablePersistenceBase.
     */
    public SrcHistoryTablesPersistenceIF(MetadataPersistenceBase metadataPersistence)  {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(SrcHistoryTables row);

    /**
     * Unlike insert, update and delete hand an int result back to the caller.
     */
    protected abstract int update(SrcHistoryTables row);

    protected abstract int delete(SrcHistoryTables row);

    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<SrcHistoryTables> queryAll();

    protected abstract void deleteByPrimaryKey(int versionId);

    protected abstract ResultSet rawQueryByPrimaryKey(int versionId);

    /**
     * A versionId maps to a single object here, whereas lookups by name id return a list.
     */
    protected abstract SrcHistoryTables queryByPrimaryKey(int versionId);

    protected abstract void deleteByNameId(int tableNameId);

    protected abstract ResultSet rawQueryByNameId(int tableNameId);

    protected abstract ArrayList<SrcHistoryTables> queryByNameId(int tableNameId);

    protected abstract void deleteByAlteredFromId(int alteredFromVersionId);

    protected abstract ResultSet rawQueryByAlteredFromId(int alteredFromVersionId);

    protected abstract ArrayList<SrcHistoryTables> queryByAlteredFromId(int alteredFromVersionId);

    protected abstract void deleteByObjectId(long objectId);

    protected abstract ResultSet rawQueryByObjectId(long objectId);

    protected abstract ArrayList<SrcHistoryTables> queryByObjectId(long objectId);

    protected abstract void deleteByNextVersionId(int tableNameId, int nextVersionId);

    protected abstract ResultSet rawQueryByNextVersionId(int tableNameId, int nextVersionId);

    /**
     * The pairing of table name id and next version id is typed to yield one object rather than a
     * list.
     */
    protected abstract SrcHistoryTables queryByNextVersionId(int tableNameId, int nextVersionId);

    /**
     * Version ranges are scoped to one table name id, bounded by a from and a to version id.
     */
    protected abstract void deleteByVersions(int tableNameId, int fromVersionId, int toVersionId);

    protected abstract ResultSet rawQueryByVersions(int tableNameId, int fromVersionId, int toVersionId);

    protected abstract ArrayList<SrcHistoryTables> queryByVersions(int tableNameId, int fromVersionId, int toVersionId);
}
