/*
 * Declares the operations on ts_system_parm rows that a concrete persistence class must supply;
 * the metadata persistence is passed on to TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsSystemParmPersistenceIF extends TablePersistenceBase
{
    public TsSystemParmPersistenceIF(MetadataPersistenceBase metadataPersistence)
    {
        super(metadataPersistence);
    }
    
    protected abstract int generateUniqueId();
    
    protected abstract void insert(TsSystemParm row);
    
    protected abstract int update(TsSystemParm row);
 
    protected abstract int delete(TsSystemParm row);
    
    protected abstract void deleteAll();
    
    /**
     * Raw queries return an open ResultSet with parmname then parmvalue; in
     * TsSystemParmPersistence the caller closes it.
     */
    protected abstract ResultSet rawQueryAll();
    
    protected abstract ArrayList<TsSystemParm> queryAll();

    protected abstract void deleteByName(String parmname);

    protected abstract ResultSet rawQueryByName(String name);
    
    protected abstract TsSystemParm queryByName(String parmname);
}
