/*
 * Supplies the standard log reader's policies. At startup it rejects a start position that lies
 * after the database's current last position. It treats a missing log unit as a hard failure. At
 * the head of the log it records idle progress and clears the cached online log unit. The sleep
 * timeout comes from the wrapped reader, which this class shares with its caller along with the
 * last-position provider.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.LastPositionProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

class StandardLogReaderProviderBusiness implements MssqlLogReaderProvidable {
	private final MssqlLogReaderDynamicImpl logReader;
	private final LastPositionProvidable lastPositionProvider;

	StandardLogReaderProviderBusiness(MssqlLogReaderDynamicImpl logReader, LastPositionProvidable lastPositionProvider) {
		this.logReader = logReader;
		this.lastPositionProvider = lastPositionProvider;
	}
	
	@Override
	public void checkStartupLogReader(CurrentPosition startPosition, Connection customerDatabaseConnection)
			throws EnvironmentUserException, SQLException {
		// The last position is queried live from the customer database on each call, so the check
		// compares against the head of the log as it is at startup.
		CurrentPosition lastPosition = lastPositionProvider.extract(customerDatabaseConnection);
		checkStartPositionPriorOrEqualHeadOfLog(startPosition, lastPosition);
	}
	
	private void checkStartPositionPriorOrEqualHeadOfLog(CurrentPosition currentPosition, CurrentPosition lastPosition) throws EnvironmentUserException {
		// Only a start position for which isAfter returns true is rejected; the message carries
		// both positions and the product name.
		if (currentPosition.isAfter(lastPosition)) {
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogReader_StartPositionisAfterLastPosition, currentPosition.toString(), lastPosition.toString(), TransformationServerProduct.getProductName()));			
		}
	}

	@Override
	public void handleLogUnitInfoNotFound(CurrentPositionInfo currentReadPosition) throws EnvironmentUserException {
		// A missing log unit does not surface as a user-environment condition. It ends the read
		// with a NecessityException that names the position.
		throw new NecessityException("Log unit for " + currentReadPosition + " is null");
	}

	@Override
	public long getHeadOfLogSleepTimeout() {
		return logReader.getMssqlLogReader().sleepTimeout;
	}

	@Override
	public void handleHeadOfLog(CurrentPositionInfo currentReadPosition, LogUnitInfo logUnitInfo) {
		// The idle entry is stamped with the current read position and the current time. Then the
		// cache for the online unit is cleared, so data read after the sleep does not come from
		// the cached state of that unit.
		logReader.getMssqlLogReader().delegateAddProgressIdleEntry(currentReadPosition.getCurrentPosition(), Clock.currentTimeMillis());
		logReader.clearCacheForOnlineLogUnit(logUnitInfo);
	}

	
}
