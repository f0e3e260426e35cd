package com.galtetix.ts.eventlog;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.util.DbTableName;

/**
 * Singleton event log database, configured from the Pointbase cache size and the maximum
 * number of retained events. It follows changes of the maximum number of retained events.
 */
public class EventLogDatabase extends EventLogDatabaseBase implements
                    TsPropertyChangeListener {

  /**
   * Built when the class loads. The constructor registers it as a property listener, so this
   * single instance receives every property change.
   */
  private static final EventLogDatabase instance = new EventLogDatabase();
  
  public static final EventLogDatabase getInstance() { return instance; }
  
  EventLogDatabase() {
    super(TsProperties.getPointbaseCacheSize(),
        TsProperties.getEventsMaxRetain());
    
    TsProperties.addChangeListener(this);
  }

  @Override
  public void propertyChanged(TsPropertyDef propertyDef, String subscriptionName,
      DbTableName tableName, Object oldValue, Object newValue)
      throws TsPropertyChangeVetoedException {
    if(propertyDef == TsProperties.EVENTS_MAX_RETAIN) {
      // Only react while the event log connection is open
      if(evtConn != null) {
        // Property values arrive as Long and are narrowed to int. The new limit is applied only
        // while the connection is open.
        int old_events_max_retain = ((Long) oldValue).intValue();
        max_events_retain = ((Long) newValue).intValue();
        // Only a reduction is logged. For example, going from 1000 to 500 logs a combined event
        // with params 500, 1000 and the product name.
        if(old_events_max_retain > max_events_retain) {
          // Write to event log that numbers of events are trimmed.
          EventType eventType = EventType.I_MAX_EVENTS_REDUCED;
          Object[] params = {new Integer(max_events_retain), new Integer(old_events_max_retain), TransformationServerProduct.getProductName()};
          EventLogger.logCombinedEvent(eventType, params, getClass());
        }
      }
    }
  }
}
