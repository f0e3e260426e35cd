/*
 * Loads the info of a database's online log units. It obtains the online log input stream, pairs
 * it with the customer database connection in an online provider built by
 * LogUnitInfoProviderFactory, and returns that provider's result unchanged. The stream is obtained
 * and closed within each call, so nothing opened here outlives loadLogUnitInfo. The connection is
 * only held and is never closed here.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSetContainer;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStreamProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoProviderFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.List;

/**
 * OnlineRetentionLogUnitInfoProvider is responsible to return a LogUnitInfoSet container
 * that includes all Online Log Unit info's if any
 */
public class OnlineRetentionLogUnitInfoProvider implements LogUnitInfoProvidable {

  private final Connection customerDbConnection;
  private final LogInputStreamProvidable logInputStreamProvider;

  OnlineRetentionLogUnitInfoProvider(Connection customerDbConnection,
                                     LogInputStreamProvidable logInputStreamProvider) {
    this.customerDbConnection = customerDbConnection;
    this.logInputStreamProvider = logInputStreamProvider;
  }

  @Override
  public LogUnitInfoSet loadLogUnitInfo(CurrentPosition readPosition, CurrentPosition lastBackupPosition,
                                        List<LocalizableString> warnings) throws LogIOException, EnvironmentUserException {
    // The provider is expected to return an OnlineFileInfoSetContainer for the ONLINE origin; any
    // other type fails this cast with ClassCastException before the try, so there is nothing to
    // close in that case.
    OnlineFileInfoSetContainer liveLogInputStream =
        (OnlineFileInfoSetContainer) logInputStreamProvider.getLogInputStream(LogUnitOrigin.ONLINE);
    try {
      // A new factory and delegate are built on every call, so no state carries over from one load
      // to the next.
      LogUnitInfoProviderFactory logUnitInfoProviderFactory = new LogUnitInfoProviderFactory();
      LogUnitInfoProvidable onlineLogUnitInfoProvider =
          logUnitInfoProviderFactory.createOnlineLogUnitInfoProvider(customerDbConnection, liveLogInputStream);
      return onlineLogUnitInfoProvider.loadLogUnitInfo(readPosition, lastBackupPosition, warnings);
    } finally {
      // This runs whether loading succeeds or throws, so all reading of the stream must finish
      // inside the delegate's loadLogUnitInfo.
      liveLogInputStream.close();
    }
  }

}
