/*
 * Picks the log stream for a log unit's origin and reports the physical bytes read.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream;

import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;

public interface LogInputStreamProvidable {

    long getPhysicalBytesRead();

    LogInputStream getLogInputStream(LogUnitOrigin logUnitOrigin);
}
