/*
 * Reads the last log position straight from the database's online log files. A log input stream is
 * opened for the ONLINE origin and cast to OnlineFileInfoSetContainer. That one object is shared:
 * it feeds the log unit info provider, and it is also the stream LastPositionExtractor reads. Each
 * attempt reloads the log unit list, takes its last unit and extracts that unit's end position.
 * Attempts failing with a wrapped EOFException are repeated, and a LogIOException is rethrown as
 * EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.CdcCheckedAsUncheckedException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReadingMode;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReadingModeFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSetContainer;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStreamProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStreamProviderFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.OnlineFileLogUnitInfoProvider;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.io.EOFException;
import java.sql.Connection;
import java.util.ArrayList;

public class LastPositionOnlineLogProvider implements LastPositionProvidable {

    private static final boolean toBeDeleted = true;

    /**
     * Caps the number of attempts, not the number of repeats: the counter is incremented before
     * the check, so the tenth EOF failure is rethrown after ten attempts in all.
     */
    private static final int MAX_RETRIES = 10;

    @Override
    public CurrentPosition extract(Connection customerDatabaseConnection) throws EnvironmentUserException {
        try {
            OnlineFileInfoSetContainer onlineFileInfoSetContainer = getOnlineFileInfoSetContainer(customerDatabaseConnection);
            LogUnitInfoProvidable onlineLogUnitInfoProvider = getOnlineLogUnitInfoProvider(customerDatabaseConnection,
                                                                                           onlineFileInfoSetContainer);
            // The container goes in twice: once here directly, and once inside the provider built
            // from it.
            return getLastPositionWithRetry(onlineFileInfoSetContainer,
                                                                    onlineLogUnitInfoProvider);
        }
        catch (LogIOException e) {
            throw new EnvironmentUserException(e);
        }
    }

    /**
     * Calls extractLsn in a loop until it returns. Each attempt reloads the log unit info, so a
     * later attempt may settle on a newer last unit. Attempts follow one another with no pause.
     */
    private CurrentPosition getLastPositionWithRetry(OnlineFileInfoSetContainer onlineFileInfoSetContainer,
                                                     LogUnitInfoProvidable onlineLogUnitInfoProvider) throws LogIOException, EnvironmentUserException {
        LastPositionExtractor lastLsnExtractor = new LastPositionExtractor();
        int retries = 0;
        while (true) {
            try {
                return extractLsn(lastLsnExtractor,
                                                          onlineFileInfoSetContainer,
                                                          onlineLogUnitInfoProvider);
            }
            catch (CdcCheckedAsUncheckedException e) {
                Throwable t = e.getCause();
                // Only an EOFException cause is retried. Any other cause, or no cause at all,
                // rethrows the original wrapper at once.
                if (t instanceof EOFException) {
                    // Trace: the first EOF failure sets retries to 1 and loops. The tenth sets it
                    // to 10, which meets the cap, and the exception is rethrown.
                    if (++retries >= MAX_RETRIES) {
                        throw e;
                    }
                    continue;
                }
                throw e;
            }
        }
    }

    /**
     * Builds one position from a fresh load of log unit info. Warnings gathered by the load go
     * into a local list that is not read further here.
     */
    private CurrentPosition extractLsn(LastPositionExtractor lastLsnExtractor,
                                       OnlineFileInfoSetContainer onlineFileInfoSetContainer,
                                       LogUnitInfoProvidable onlineLogUnitInfoProvider) throws LogIOException, EnvironmentUserException {
        ArrayList<LocalizableString> warnings = new ArrayList<>();
        LogUnitInfoSet logUnitInfoSet = onlineLogUnitInfoProvider.loadLogUnitInfo(null, null, warnings);
        LogUnitInfo lastLogUnitInfo = logUnitInfoSet.getLastLogUnitInfo();
        // The container is passed as the LogInputStream. This works because
        // getOnlineFileInfoSetContainer obtained it as a stream and cast it.
        CurrentPosition lastPosition = lastLsnExtractor.fromOnlineLogUnit(lastLogUnitInfo,
                                                                          onlineFileInfoSetContainer);
        // Traces each found position unconditionally, with the unit it came from.
        Trace.traceAlways("HOL LSN: " + lastPosition.toString() + " found in VLF: " + lastLogUnitInfo.toString());
        return lastPosition;
    }

    /**
     * Pairs the connection and a new MetadataProvider with the shared container, which is also the
     * stream the extractor later reads.
     */
    private LogUnitInfoProvidable getOnlineLogUnitInfoProvider(Connection customerDatabaseConnection,
                                                               OnlineFileInfoSetContainer onlineFileInfoSetContainer) {
        MetadataProvider metadataProvider = new MetadataProvider();
        return new OnlineFileLogUnitInfoProvider(customerDatabaseConnection,
                                                                                            metadataProvider,
                                                                                            onlineFileInfoSetContainer);
    }

    /**
     * Asks the factory for a stream for the configured reading mode and the ONLINE origin. The
     * cast fails with ClassCastException if that stream is not an OnlineFileInfoSetContainer.
     */
    private OnlineFileInfoSetContainer getOnlineFileInfoSetContainer(Connection customerDatabaseConnection) throws EnvironmentUserException {
        LogReadingMode logReadingMode = new LogReadingModeFactory().getLogReadingMode();
        LogInputStreamProvidable logInputStreamProviderBusiness = new LogInputStreamProviderFactory().createLogInputStreamProvider(logReadingMode,
                                                                                                                                    customerDatabaseConnection);
        LogInputStream logInputStream = logInputStreamProviderBusiness.getLogInputStream(LogUnitOrigin.ONLINE);
        return (OnlineFileInfoSetContainer) logInputStream;
    }

}
