/*
 * Declares what a ts_user_exits persistence class must supply on top of TablePersistenceBase. That
 * means id generation, single-row insert, update and delete, a full clear, and queries over all
 * rows, by srctableid, or by srctableid and tgttableid. Each query comes as a raw method returning
 * a ResultSet and a list method returning TsUserExits objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsUserExitsPersistenceIF extends TablePersistenceBase 
{
    public TsUserExitsPersistenceIF(MetadataPersistenceBase metadataPersistence) 
    {
        super(metadataPersistence);
    }
    
    protected abstract int generateUniqueId();
    
    protected abstract void insert(TsUserExits row);
    
    /**
     * Implementations return the number of rows changed.
     */
    protected abstract int update(TsUserExits row);
    
    protected abstract int delete(TsUserExits row);
    
    protected abstract void deleteAll();
    
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<TsUserExits> queryAll();
    
    protected abstract void deleteBySrcTableId(int srctableid);
    
    protected abstract ResultSet rawQueryBySrcTableId(int srctableid);
    protected abstract ArrayList<TsUserExits> queryBySrcTableId(int srctableid);
    
    protected abstract void deleteBySrcTableIdAndTgtTableId(int srctableid, int tgttableid);
    
    protected abstract ResultSet rawQueryBySrcTableIdAndTgtTableId(int srctableid, int tgttableid);
    protected abstract ArrayList<TsUserExits> queryBySrcTableIdAndTgtTableId(int srctableid, int tgttableid);
    
}
