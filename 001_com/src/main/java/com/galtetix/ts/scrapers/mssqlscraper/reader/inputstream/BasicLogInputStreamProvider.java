/*
 * Holds one log stream and returns that same instance for every origin, so all callers share its
 * open file and read state; its byte count is the stream's own.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream;

import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;

class BasicLogInputStreamProvider implements LogInputStreamProvidable {
    private final LogInputStream inputStream;

    BasicLogInputStreamProvider(LogInputStream archiveLogInputStream) {
        this.inputStream = archiveLogInputStream;
    }

    @Override
    public long getPhysicalBytesRead() {
        return inputStream.getPhysicalBytesRead();
    }

    @Override
    public LogInputStream getLogInputStream(LogUnitOrigin logUnitOrigin) {
        return inputStream;
    }
}
