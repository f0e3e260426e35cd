/*
 * Serves the archive-only reading mode by passing both calls unchanged to the wrapped provider.
 * The log unit's origin is never checked, so every unit goes to that one provider.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream;

import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;

class ArchiveOnlyLogInputStreamProviderBusiness implements LogInputStreamProvidable {

    private final LogInputStreamProvidable archiveLogInputStreamProvider;

    ArchiveOnlyLogInputStreamProviderBusiness(LogInputStreamProvidable archiveLogInputStreamProvider) {
        this.archiveLogInputStreamProvider = archiveLogInputStreamProvider;
    }

    @Override
    public long getPhysicalBytesRead() {
        return archiveLogInputStreamProvider.getPhysicalBytesRead();
    }

    @Override
    public LogInputStream getLogInputStream(LogUnitOrigin logUnitOrigin) {
        return archiveLogInputStreamProvider.getLogInputStream(logUnitOrigin);
    }
}
