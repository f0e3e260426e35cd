/*
 * Declares one getter for a status variable's integer type code.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

public interface StatusVariable  {

	int getType();

}
