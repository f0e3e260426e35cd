/*
 * Declares the abstract operations on ts_alert_handlers rows that TsAlertHandlersPersistence
 * implements, on top of TablePersistenceBase. Every method is protected and abstract, and each
 * filter (all rows, full key, agttype and subscription, all channels) gets a delete, a raw query
 * and a typed query.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsAlertHandlersPersistenceIF extends TablePersistenceBase {
   /**
    * The constructor is public here but protected in the implementation. The subclass passes a
    * MetadataPersistence, so that type must be usable as a MetadataPersistenceBase.
    */
   public TsAlertHandlersPersistenceIF(MetadataPersistenceBase metadataPersistence) {
      super(metadataPersistence);
   }
   
   protected abstract int generateUniqueId();
   
   protected abstract void insert(TsAlertHandlers row);
   
   protected abstract int update(TsAlertHandlers row);
   
   protected abstract int delete(TsAlertHandlers row);
   
   protected abstract void deleteAll();
   
   /**
    * Implementations return an open ResultSet that the caller must close.
    */
   protected abstract ResultSet rawQueryAll();
   
   protected abstract ArrayList<TsAlertHandlers> queryAll();
   
   protected abstract void deleteByKey(int zoneid, int categoryid, String agttype, String subscription, int channelid);
   
   protected abstract ResultSet rawQueryByKey(int zoneid, int categoryid, String agttype, String subscription, int channelid);
   
   protected abstract TsAlertHandlers queryByKey(int zoneid, int categoryid, String agttype, String subscription, int channelid);
   
   protected abstract void deleteByAgentTypeAndSubscription(String agttype, String subscription);
   
   protected abstract ResultSet rawQueryByAgentTypeAndSubscription(String agttype, String subscription);
   
   protected abstract ArrayList<TsAlertHandlers> queryByAgentTypeAndSubscription(String agttype, String subscription);
   
   protected abstract void deleteByAllChannels(int zoneid, int categoryid, String agttype, String subscription);
   
   protected abstract ResultSet rawQueryByAllChannels(int zoneid, int categoryid, String agttype, String subscription);
   
   protected abstract ArrayList<TsAlertHandlers> queryByAllChannels(int zoneid, int categoryid, String agttype, String subscription);
}
