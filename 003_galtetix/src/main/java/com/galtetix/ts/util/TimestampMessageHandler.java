package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithLogTimestampParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTimestampParser;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Reads a timestamp from an engine message, converted using the given calendar.
 */
public class TimestampMessageHandler {

	private EngineMessageParser baseMessage;
	private Calendar calendar;
	public TimestampMessageHandler(EngineMessageParser baseMessage, Calendar calendar) {
		// Both are required; later calls do not check for null.
		if (baseMessage == null || calendar == null) {
			throw new NecessityException("Cannot initialize with null.");
		}
		this.baseMessage = baseMessage;
		this.calendar = calendar;
	}

	/**
	 * This method will try to return the available timestamp in the following order.
	 * Log Based timestamp if available, otherwise
	 * the Latency Timestamp.
	 * @return dt, null if timestamp not found in given message.
	 */
	public Timestamp getAvailableTimestamp() {
		Timestamp dt = null;
		// The log-based timestamp takes priority; the latency timestamp is only a fallback.
		dt = getLogBasedTimestamp();
		if (dt == null) {
			dt = getLatencyTimestamp();
		}
		return dt;
	}
	
	/**
	 * This method will return the Latency Timestamp, if available. 
	 * @return dt, null if timestamp not found in given message.
	 */
	public Timestamp getLatencyTimestamp() {
		Timestamp dt = null;
		// Message types without a timestamp give null, not an exception.
		if (baseMessage instanceof MessageWithTimestampParser) {
			dt = ((MessageWithTimestampParser)baseMessage).getTimestamp(calendar);
		}
		return dt;
	}
	
	/**
	 * This method will return the value of Log Based timestamp
	 * if available. If available in message then it will be returned in calendar time.
	 * @return dt, null if timestamp is not available or if field not found in given message.
	 */
	public Timestamp getLogBasedTimestamp() {
		Timestamp dt = null;
		if (baseMessage instanceof MessageWithLogTimestampParser) {
			MessageWithLogTimestampParser logBasedTimestampParser = (MessageWithLogTimestampParser)baseMessage;
			// A message of this type may still lack the field, so availability is checked before
			// reading.
			if(logBasedTimestampParser.isLogTimestampAvailable()) {
				dt = logBasedTimestampParser.getLogTimestamp(calendar);
			}
		}
		return dt;
	}
}
