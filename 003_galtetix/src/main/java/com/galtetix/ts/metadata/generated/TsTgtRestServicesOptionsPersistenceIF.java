/*
 * Declares the operations a ts_tgt_rest_services_options accessor must provide: id generation,
 * keyed insert, update and delete, and both raw and list-returning queries, either over the whole
 * table or filtered by targetid alone or by targetid and restid.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

abstract public class TsTgtRestServicesOptionsPersistenceIF extends TablePersistenceBase {

  public TsTgtRestServicesOptionsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  /**
   * Each raw query returns an open ResultSet that the caller must close, while the matching query
   * method returns materialized rows.
   */
  protected abstract int generateUniqueId();

  protected abstract void insert(TsTgtRestServicesOptions row);

  protected abstract int update(TsTgtRestServicesOptions row);

  protected abstract int delete(TsTgtRestServicesOptions row);

  protected abstract void deleteAll();

  protected abstract ResultSet rawQueryAll();

  protected abstract ArrayList<TsTgtRestServicesOptions> queryAll();

  protected abstract void deleteBySubscriptionId(int targetid);

  protected abstract ResultSet rawQueryBySubscriptionId(int targetid);

  protected abstract ArrayList<TsTgtRestServicesOptions> queryBySubscriptionId(int targetid);

  protected abstract void deleteBySubscriptionIdRestId(int targetid, int restid);

  protected abstract ResultSet rawQueryBySubscriptionIdRestId(int targetid, int restid);

  protected abstract ArrayList<TsTgtRestServicesOptions> queryBySubscriptionIdRestId(int targetid, int restid);
}
