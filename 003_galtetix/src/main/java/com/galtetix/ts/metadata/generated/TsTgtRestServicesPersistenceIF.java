/*
 * Declares the operations a ts_tgt_rest_services accessor must provide: id generation,
 * restid-keyed insert, update and delete, and both raw and list-returning queries, either over the
 * whole table or filtered by targetid alone or by targetid and service.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

abstract public class TsTgtRestServicesPersistenceIF extends TablePersistenceBase {

  public TsTgtRestServicesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  protected abstract int generateUniqueId();

  protected abstract void insert(TsTgtRestServices row);

  protected abstract int update(TsTgtRestServices row);

  protected abstract int delete(TsTgtRestServices row);

  protected abstract void deleteAll();

  /**
   * Raw queries hand back an open ResultSet that the caller must close, while the list versions
   * return materialized rows.
   */
  protected abstract ResultSet rawQueryAll();

  protected abstract ArrayList<TsTgtRestServices> queryAll();

  protected abstract void deleteBySubscriptionId(int targetid);

  protected abstract ResultSet rawQueryBySubscriptionId(int targetid);

  protected abstract ArrayList<TsTgtRestServices> queryBySubscriptionId(int targetid);

  protected abstract void deleteBySubscriptionIdServiceId(int targetid, int service);

  protected abstract ResultSet rawQueryBySubscriptionIdServiceId(int targetid, int service);

  protected abstract ArrayList<TsTgtRestServices> queryBySubscriptionIdServiceId(int targetid, int service);
}
