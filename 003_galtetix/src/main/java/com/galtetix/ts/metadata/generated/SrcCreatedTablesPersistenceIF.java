/*
 * Declares the abstract contract for src_created_tables persistence: id generation, insert,
 * update, delete, a full delete, and queries over all rows, by subscription_id, and by
 * subscription_id with table_id. Each query comes in a raw ResultSet form and a decoded form. The
 * constructor passes the shared metadata persistence object up to TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcCreatedTablesPersistenceIF extends TablePersistenceBase
{
    public SrcCreatedTablesPersistenceIF(MetadataPersistenceBase metadataPersistence)
    {
        super(metadataPersistence);
    }

    /**
     * Each lookup pairs a raw form that returns an open ResultSet with a form that decodes rows;
     * the composite-key lookup yields a single row rather than a list.
     */
    protected abstract int generateUniqueId();
    protected abstract void insert(SrcCreatedTables row);
    protected abstract int update(SrcCreatedTables row);
    protected abstract int delete(SrcCreatedTables row);
    protected abstract void deleteAll();
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<SrcCreatedTables> queryAll();
    protected abstract void deleteBySubscriptionId(int subscriptionId);
    protected abstract ResultSet rawQueryBySubscriptionId(int subscriptionId);
    protected abstract ArrayList<SrcCreatedTables> queryBySubscriptionId(int subscriptionId);
    protected abstract void deleteBySubscriptionIdAndTableId(int subscriptionId, int tableId);
    protected abstract ResultSet rawQueryBySubscriptionIdAndTableId(int subscriptionId, int tableId);
    protected abstract SrcCreatedTables queryBySubscriptionIdAndTableId(int subscriptionId, int tableId);
}
