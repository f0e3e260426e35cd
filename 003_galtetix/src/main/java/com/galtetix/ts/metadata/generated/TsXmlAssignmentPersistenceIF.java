/*
 * Declares what a persistence class for ts_xml_assignment must provide: single-row insert, update
 * and delete, a table-wide delete, and delete and query groups filtered by srctableid, tgttableid,
 * the two together, or mqid. In each group the raw form returns a ResultSet and the other form
 * returns TsXmlAssignment objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsXmlAssignmentPersistenceIF extends TablePersistenceBase {
   
    public TsXmlAssignmentPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(TsXmlAssignment row);
    protected abstract int update(TsXmlAssignment row);
    protected abstract int delete(TsXmlAssignment row);
    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<TsXmlAssignment> queryAll();

    /**
     * These filters match many rows, so their query forms return lists; a filter with no match can
     * give an empty list.
     */
    protected abstract void deleteBySrcTableId(int srctableid);
    protected abstract ResultSet rawQueryBySrcTableId(int srctableid);
    protected abstract ArrayList<TsXmlAssignment> queryBySrcTableId(int srctableid);

    protected abstract void deleteByTgtTableId(int tgttableid);
    protected abstract ResultSet rawQueryByTgtTableId(int tgttableid);
    protected abstract ArrayList<TsXmlAssignment> queryByTgtTableId(int tgttableid);

    protected abstract void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid);
    protected abstract ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid);
    /**
     * Unlike the other groups, this one returns a single TsXmlAssignment instead of a list,
     * because srctableid and tgttableid together are the key that update and delete use.
     */
    protected abstract TsXmlAssignment queryBySrcTableIdTgtTableId(int srctableid, int tgttableid);

    protected abstract void deleteByMqId(int mqid);
    protected abstract ResultSet rawQueryByMqId(int mqid);
    protected abstract ArrayList<TsXmlAssignment> queryByMqId(int mqid);
}
