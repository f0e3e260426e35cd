/*
 * Holds the debug level sent with SET_DIAGNOSTICS and parsed back from its reply. The constants
 * name levels 0 to 2, but the constructor accepts any int.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc;

public class StoredProcSetDiagnostics {
    
    public final static int DBG_NONE = 0;
    public final static int DBG_STD = 1;
    public final static int DBG_VERBOSE = 2;

    private final int debugLevel;

    public StoredProcSetDiagnostics(final int debugLevel) {
        this.debugLevel = debugLevel;
    }
    
    public int getDebugLevel() {
        return debugLevel;
    }           
}
