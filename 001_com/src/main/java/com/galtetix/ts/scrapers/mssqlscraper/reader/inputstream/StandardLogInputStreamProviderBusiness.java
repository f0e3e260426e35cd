/*
 * Pairs an archive provider with an online provider and sends each log unit to the one that
 * matches its origin: archive origins go to the archive side, every other origin to the online
 * side. Physical bytes read are the sum of both providers' counts, so the figure covers archive
 * and live reading together.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream;

import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;

class StandardLogInputStreamProviderBusiness implements LogInputStreamProvidable {

    private final LogInputStreamProvidable archiveLogInputStreamProvider;
    private final LogInputStreamProvidable onlineLogInputStreamProvider;

    StandardLogInputStreamProviderBusiness(LogInputStreamProvidable archiveLogInputStreamProvider, LogInputStreamProvidable onlineLogInputStreamProvider) {
        this.archiveLogInputStreamProvider = archiveLogInputStreamProvider;
        this.onlineLogInputStreamProvider = onlineLogInputStreamProvider;
    }

    @Override
    public long getPhysicalBytesRead() {
        long result = 0L;
        result += archiveLogInputStreamProvider.getPhysicalBytesRead();
        result += onlineLogInputStreamProvider.getPhysicalBytesRead();
        return result;
    }

    @Override
    public LogInputStream getLogInputStream(LogUnitOrigin logUnitOrigin) {
        if (logUnitOrigin.isArchive()) {
            return archiveLogInputStreamProvider.getLogInputStream(logUnitOrigin);
        } else {
            return onlineLogInputStreamProvider.getLogInputStream(logUnitOrigin);
        }
    }
}
