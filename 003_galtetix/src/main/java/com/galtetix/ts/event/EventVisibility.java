/*
 * Event type visibility; the generator writes PRODUCTION events to one page and every other
 * visibility to a second.
 */
package com.galtetix.ts.event;

public enum EventVisibility {

	PRODUCTION, DEBUG, TESTING
}
