package com.galtetix.ts.eventlog;

import com.galtetix.common.comms.v50.eventLog.EventLogIF;
import com.galtetix.ts.event.ModuleEventType;

/**
 * This class implements the EventLogIF interface to enable logging
 * communication engine events into the Transformation Server Event
 * Log.
 */
public class CommsEngineEventLogImpl implements EventLogIF {

	public CommsEngineEventLogImpl() {
	}
	
	/**
	 * Maps a communication engine event onto the ModuleEventType with the same numeric value.
	 */
	@Override
	public void logEvent(EventTypes eventType, Object params[], String cause, 
		EventAgtType evtAgtType, String subscription, Class<?> originator) {

		ModuleEventType evtType = null;
 		
		// evtType is null when no ModuleEventType is registered under this value, and it is passed
		// on as is.
		evtType = ModuleEventType.getEventById(eventType.getValue());
	
		// agent type value 0 is the source, 1 the target, anything else combined
		EventAgentType eventAgentType = null;
		if (evtAgtType.getValue() == 0){
			eventAgentType = EventAgentType.SOURCE;
		}else if (evtAgtType.getValue() == 1){
			eventAgentType = EventAgentType.TARGET;
		} else{
			eventAgentType = EventAgentType.COMBINED;
		}
		EventLogger.logEvent(evtType, params, null, eventAgentType, subscription, originator);
		
	}
}
