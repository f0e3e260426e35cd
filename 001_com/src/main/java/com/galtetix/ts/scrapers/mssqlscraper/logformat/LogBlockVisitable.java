/*
 * Lets a block hand itself to a visitor together with metadata, such as its block stream offset.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public interface LogBlockVisitable {
	public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor);
}
