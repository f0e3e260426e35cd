/*
 * Abstract base that fixes the protected operation set implemented by TsSrcColumnsPersistence: id
 * generation, single-row insert, update and delete, and delete and query variants that cover all
 * rows, one source table id, or a source table id plus a column name or column id. The return
 * types separate the raw lookups, which return a ResultSet, from those returning an ArrayList or a
 * single TsSrcColumns.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract  class TsSrcColumnsPersistenceIF extends TablePersistenceBase
{
    /**
     * Takes the general MetadataPersistenceBase and passes it unchanged to TablePersistenceBase.
     */
    public TsSrcColumnsPersistenceIF(MetadataPersistenceBase metadataPersistence)
    {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(TsSrcColumns row);

    protected abstract int update(TsSrcColumns row);

    protected abstract int delete(TsSrcColumns row);

    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<TsSrcColumns> queryAll();

    protected abstract void deleteBySrcTableId(int srctableid);

    protected abstract ResultSet rawQueryBySrcTableId(int srctableid);

    protected abstract ArrayList<TsSrcColumns> queryBySrcTableId(int srctableid);

    protected abstract void deleteBySrcTableIdAndColumnName(int srctableid, String columnname);

    protected abstract ResultSet rawQueryBySrcTableIdAndColumnName(int srctableid, String columnname);

    protected abstract TsSrcColumns queryBySrcTableIdAndColumnName(int srctableid, String columnname);

    protected abstract void deleteBySrcTableIdAndColumnId(int srctableid, int columnid);

    protected abstract ResultSet rawQueryBySrcTableIdAndColumnId(int srctableid, int columnid);

    protected abstract TsSrcColumns queryBySrcTableIdAndColumnId(int srctableid, int columnid);
}
