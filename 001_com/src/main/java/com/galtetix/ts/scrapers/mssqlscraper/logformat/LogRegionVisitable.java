/*
 * Lets a region hand itself to a LogRegionVisitor.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public interface LogRegionVisitable {
    public void accept(LogRegionVisitor visitor);
}
