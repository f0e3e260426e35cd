/*
 * Declares the operations that a table-access class for SrcHistoryTableNames rows must provide, on
 * top of TablePersistenceBase, which receives the shared metadata persistence through the
 * constructor. The operations fall into three groups: whole-row insert, update, delete and
 * listing; delete and lookup by id; and delete and lookup by a schema name id together with a
 * name. Each lookup comes in a raw form returning a ResultSet and a mapped form returning row
 * objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryTableNamesPersistenceIF extends TablePersistenceBase {

    // ----------------------------------------------------------------------

    public SrcHistoryTableNamesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    // ----------------------------------------------------------------------

    protected abstract int generateUniqueId();

    // ----------------------------------------------------------------------
    // CRUD (Create, Retrieve, Update, Delete)
    // ----------------------------------------------------------------------

    protected abstract void insert(SrcHistoryTableNames row);

    // ----------------------------------------------------------------------

    protected abstract int update(SrcHistoryTableNames row);

    // ----------------------------------------------------------------------

    protected abstract int delete(SrcHistoryTableNames row);

    // ----------------------------------------------------------------------

    protected abstract void deleteAll();

    // ----------------------------------------------------------------------

    protected abstract ResultSet rawQueryAll();

    // ----------------------------------------------------------------------

    protected abstract ArrayList<SrcHistoryTableNames> queryAll();

    // ----------------------------------------------------------------------
    // CRUD via Id
    // ----------------------------------------------------------------------

    protected abstract void deleteById(int id);

    // ----------------------------------------------------------------------

    protected abstract ResultSet rawQueryById(int id);

    // ----------------------------------------------------------------------

    protected abstract SrcHistoryTableNames queryById(int id);

    // ----------------------------------------------------------------------
    // CRUD via Name
    // ----------------------------------------------------------------------

    protected abstract void deleteByName(int schemaNameId, String name);

    // ----------------------------------------------------------------------

    protected abstract ResultSet rawQueryByName(int schemaNameId, String name);

    // ----------------------------------------------------------------------

    protected abstract SrcHistoryTableNames queryByName(int schemaNameId, String name);

    // ----------------------------------------------------------------------
}
