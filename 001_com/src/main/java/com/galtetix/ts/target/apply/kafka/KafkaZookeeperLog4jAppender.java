/*
 * Sends each log4j event's rendered message, prefixed with a fixed tag, to binary trace, and drops
 * it when tracing is off; it needs no layout because it never formats the event itself.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.util.trace.Trace;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class KafkaZookeeperLog4jAppender extends AppenderSkeleton {

	@Override
	public void close() {
		if (!this.closed) {
			this.closed=true;
		}

	}

	@Override
	public boolean requiresLayout() {
		return false;
	}

	@Override
	protected void append(LoggingEvent event) {
		String message = event.getRenderedMessage();
		if (Trace.isOn()){
		    Trace.traceBinary("ZookeeperLog4j: " + message);
		}
	}

}
