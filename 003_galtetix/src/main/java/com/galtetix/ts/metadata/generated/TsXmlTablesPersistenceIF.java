/*
 * Declares what a ts_xml_tables persistence class must provide: id generation, single-row insert,
 * update and delete, clearing the table, and tableid-keyed queries. Queries come in a raw form
 * returning an open ResultSet and a mapped form returning TsXmlTables objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsXmlTablesPersistenceIF extends TablePersistenceBase {

  public TsXmlTablesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  protected abstract int generateUniqueId();

  protected abstract void insert(TsXmlTables row);

  protected abstract int update(TsXmlTables row);

  protected abstract int delete(TsXmlTables row);

  protected abstract void deleteAll();

  protected abstract ResultSet rawQueryAll();

  protected abstract ArrayList<TsXmlTables> queryAll();

  protected abstract void deleteByTableId(int tableid);

  protected abstract ResultSet rawQueryByTableId(int tableid);

  protected abstract TsXmlTables queryByTableId(int tableid);
}
