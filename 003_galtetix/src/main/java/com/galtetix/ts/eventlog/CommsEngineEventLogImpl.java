/*
 * Forwards comms-engine events to EventLogger. It maps the numeric event type to an EventType,
 * maps agent type value 0 to SOURCE, 1 to TARGET and any other value to COMBINED, and passes a
 * null cause, so the cause text is dropped.
 */
package com.galtetix.ts.eventlog;

import com.galtetix.common.comms.v50.eventLog.EventLogIF;
import com.galtetix.ts.event.EventType;

public class CommsEngineEventLogImpl implements EventLogIF {

  @Override
  public void logEvent(EventTypes eventType, Object[] params, String cause,
                       EventAgtType evtAgtType, String subscription, Class<?> originator) {

    EventType evtType = null;
    evtType = EventType.getEventById(eventType.getValue());
    EventAgentType eventAgentType = null;
    if (evtAgtType.getValue() == 0) {
      eventAgentType = EventAgentType.SOURCE;
    } else if (evtAgtType.getValue() == 1) {
      eventAgentType = EventAgentType.TARGET;
    } else {
      // With assertions enabled, EventLogger requires an empty subscription for COMBINED and a
      // non-empty one otherwise.
      eventAgentType = EventAgentType.COMBINED;
    }

    EventLogger.logEvent(evtType, params, null, eventAgentType, subscription, originator);

  }

}
