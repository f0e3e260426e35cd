/*
 * Mutable holder of one time zone offset. setTzOffset replaces both parts together, so a reader
 * sees the last offset set, and both fields start at 0.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

/**
 * Time zone offset read from a log region: signed hours and unsigned minutes, so -07:30 is hours
 * -7 and minutes 30. Reused for every read of its region.
 */
class TzOffsetWrapper {

	private int hours;
	private int minutes;

	void setTzOffset(int hours, int minutes) {
		this.hours = hours;
		this.minutes = minutes;
	}

	int getHours() {
		return hours;
	}

	int getMinutes() {
		return minutes;
	}
}
