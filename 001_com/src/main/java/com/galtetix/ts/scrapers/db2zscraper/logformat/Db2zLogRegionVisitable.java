/*
 * Lets a log region hand itself to the matching visitor overload.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

public interface Db2zLogRegionVisitable
{
	void accept(Db2zLogRegionVisitor visitor);
}
