/*
 * Lets a log region accept a PostgreSQLLogRegionVisitor for double dispatch.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

public interface PostgreSQLLogRegionVisitable {
	void accept(PostgreSQLLogRegionVisitor visitor);
}
