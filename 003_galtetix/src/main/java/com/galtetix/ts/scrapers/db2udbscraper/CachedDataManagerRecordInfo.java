package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.scrapers.cdc.LogEntry;

/**
 * Cached DB/2 journal record.
 * contains information on the first record processed after a data manager record and the version information of every
 * data manager record processed SINCE then.
 *
 */
class CachedDataManagerRecordInfo
{

    /**
     * Not final because clearFirstDataManagerRecord drops it; toString then prints "null" ahead of
     * the two versions.
     */
    private LogEntry firstDataManagerRecord;

    /**
     * Both versions are fixed at construction; only the record reference can change afterwards.
     */
    private final int cachedDmRecordVersion;

    private final int cachedPreviousDmRecordVersion;

    public CachedDataManagerRecordInfo(int pCachedDmRecordVersion, int pCachedPreviousDmRecordVersion,
                                          LogEntry pFirstDataManagerRecord)
    {
        super();
        cachedDmRecordVersion = pCachedDmRecordVersion;
        cachedPreviousDmRecordVersion = pCachedPreviousDmRecordVersion;
        firstDataManagerRecord = pFirstDataManagerRecord;
    }
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(firstDataManagerRecord).append(" cachedDmRecordVersion:" + cachedDmRecordVersion
                + " cachedPreviousDmRecordVersion:" + cachedPreviousDmRecordVersion);
        return sb.toString();
    }

    public LogEntry getFirstDataManagerRecord()
    {
        return firstDataManagerRecord;
    }

    /**
     * Eliminates the unnecessary reference to the first Data Manager record (after the corresponding returnable log entry
     * has been returned)
     */
    public void clearFirstDataManagerRecord()
    {
        // The two version numbers stay readable after this; only the record reference is released.
        firstDataManagerRecord = null;
    }


    public int getCachedPreviousDmRecordVersion()
    {
        return cachedPreviousDmRecordVersion;
    }

    public int getCachedDmRecordVersion()
    {
        return cachedDmRecordVersion;
    }
}
