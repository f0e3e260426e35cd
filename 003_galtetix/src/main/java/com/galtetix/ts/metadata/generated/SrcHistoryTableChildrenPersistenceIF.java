/*
 * Declares the operations a persistence class for src_history_table_children must provide on top
 * of TablePersistenceBase: id generation, insert, update, delete, and paired raw and list queries
 * for each lookup key. Raw methods return an open ResultSet; the matching query methods return
 * filled row objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryTableChildrenPersistenceIF extends TablePersistenceBase {

    public SrcHistoryTableChildrenPersistenceIF( MetadataPersistenceBase metadataPersistence ) {
        super( metadataPersistence );
    }

    /**
     * Implementations supply a new id for this table.
     */
    protected abstract int generateUniqueId();

    protected abstract void insert( SrcHistoryTableChildren row );

    protected abstract int update( SrcHistoryTableChildren row );

    protected abstract int delete( SrcHistoryTableChildren row );

    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<SrcHistoryTableChildren> queryAll();

    protected abstract void deleteByEndVersion( int tableNameId, int toTableVersionId, long childObjectId, int childObjectType );

    /**
     * Returns an open ResultSet that the caller must close.
     */
    protected abstract ResultSet rawQueryByEndVersion( int tableNameId, int toTableVersionId, long childObjectId, int childObjectType );

    /**
     * Looks up a single row by its four key columns; callers should expect null when nothing
     * matches.
     */
    protected abstract SrcHistoryTableChildren queryByEndVersion( int tableNameId, int toTableVersionId, long childObjectId, int childObjectType );

    protected abstract void deleteByAllWithEndVersion( int tableNameId , int toTableVersionId );

    protected abstract ResultSet rawQueryByAllWithEndVersion( int tableNameId , int toTableVersionId );

    protected abstract ArrayList<SrcHistoryTableChildren> queryByAllWithEndVersion( int tableNameId , int toTableVersionId );

    protected abstract void deleteByTableName( int tableNameId );

    protected abstract ResultSet rawQueryByTableName( int tableNameId );

    protected abstract ArrayList<SrcHistoryTableChildren> queryByTableName( int tableNameId );

    /**
     * The version-based pair takes a table name id and a version id rather than a from/to range.
     */
    protected abstract void deleteByTableVersion( int tableNameId, int versionId );

    protected abstract ResultSet rawQueryByTableVersion( int tableNameId, int versionId );

    protected abstract ArrayList<SrcHistoryTableChildren> queryByTableVersion( int tableNameId, int versionId );

}
