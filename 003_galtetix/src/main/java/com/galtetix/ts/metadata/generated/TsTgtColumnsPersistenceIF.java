/*
 * Declares the operations a ts_tgt_columns persistence must supply on top of TablePersistenceBase:
 * inserting, updating and deleting single rows, bulk deletes, and reads. The reads come as raw
 * ResultSet methods plus list-returning variants for all rows, for tableid with targetid, for
 * tableid alone, and for targetid alone.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsTgtColumnsPersistenceIF extends TablePersistenceBase {

    public TsTgtColumnsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    /**
     * The shown subclass delegates to the base-class generator with the table name.
     */
    protected abstract int generateUniqueId();

    protected abstract void insert(TsTgtColumns row);

    protected abstract int update(TsTgtColumns row);

    protected abstract int delete(TsTgtColumns row);

    protected abstract void deleteAll();

    /**
     * Hands back an open ResultSet; in the shown subclass, each list variant reads it and closes
     * it.
     */
    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<TsTgtColumns> queryAll();

    protected abstract void deleteByTableIdTargetId(int tableid, int targetid);

    protected abstract ResultSet rawQueryByTableIdTargetId(int tableid, int targetid);

    protected abstract ArrayList<TsTgtColumns> queryByTableIdTargetId(int tableid, int targetid);

    protected abstract void deleteByTableId(int tableid);

    protected abstract ResultSet rawQueryByTableId(int tableid);

    protected abstract ArrayList<TsTgtColumns> queryByTableId(int tableid);

    /**
     * The parameter filters the targetid column, as in deleteByTableIdTargetId.
     */
    protected abstract void deleteBySubscriptionId(int targetid);

    protected abstract ResultSet rawQueryBySubscriptionId(int targetid);

    protected abstract ArrayList<TsTgtColumns> queryBySubscriptionId(int targetid);
}
