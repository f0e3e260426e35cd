/*
 * Keeps the log unit metadata for a SQL Server database in memory and reloads it only when it
 * cannot serve a read position. The constructor wires a backup metadata extractor and a provider
 * chosen by the reading mode. findLogUnitInfoFor checks the cached set, calls refreshCache on a
 * miss, and answers from whichever set is then current. A refresh reads the database's last log
 * backup position, lets the provider load metadata from there, reports warnings as events and
 * drops units older than the read position.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.EventNotification;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReaderAPIMode;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReadingMode;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MssqlArchiveLogHostProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSetContainer;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupFileValidatable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupFileValidatorFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataExtractor;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogMetadataProviderBusiness;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseRecoveryStatus;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseRecoveryStatusDao;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LogUnitReadThroughCache {

	/**
	 * Replaced as a whole by each refresh rather than merged; it starts as an empty set built in
	 * the constructor.
	 */
	private LogUnitInfoSet cache;
	private final LogReadingMode logReadingMode;
	private final LogUnitInfoProvidable logUnitInfoProviderBusiness;
	private final EventNotification eventNotification;
	private final Connection customerDatabaseConnection;

	/**
	 * Each call of findLogUnitInfoFor adds one here or to cacheMisses once the refresh check
	 * returns; a miss is counted before the reload, so a failed reload still counts.
	 */
	@TsStatistic
	public volatile long cacheHits;
	@TsStatistic
	public volatile long cacheMisses;

	public LogUnitReadThroughCache(Connection customerDatabaseConnection, LogReadingMode logReadingMode, EventNotification eventNotification,
			OnlineFileInfoSetContainer onlineFileInfoSetContainer, boolean isCustomerDatabaseLocal) throws EnvironmentUserException {

		this.customerDatabaseConnection = customerDatabaseConnection;
		this.logReadingMode = logReadingMode;
		this.eventNotification = eventNotification;

		TransactionLogBackupMetadataProvidable metadataProvider = TransactionLogMetadataProviderBusiness
				.createTransactionLogMetadataProvidable(customerDatabaseConnection, this.eventNotification, this.logReadingMode,
						new MssqlArchiveLogHostProvider());
		LogUnitInfoFactory logUnitInfoFactory = new LogUnitInfoFactory();
		TransactionLogBackupFileValidatorFactory backupFileValidatorFactory = new TransactionLogBackupFileValidatorFactory();
		TransactionLogBackupFileValidatable backupFileValidator = backupFileValidatorFactory.createValidator(isCustomerDatabaseLocal);
		try {
			// getCatalog may throw SQLException, which is wrapped below as
			// EnvironmentUserException.
			String dbName = this.customerDatabaseConnection.getCatalog();
			TransactionLogBackupMetadataExtractor backupMetadataExtractor = new TransactionLogBackupMetadataExtractor(dbName,
					metadataProvider,
					logUnitInfoFactory, LogReaderAPIMode.DYNAMIC, backupFileValidator);
			this.cache = new LogUnitInfoSet(new ArrayList<>());
			// The provider type follows the reading mode; it gets the backup extractor for backup
			// metadata and the shared container for online file info.
			this.logUnitInfoProviderBusiness = new LogUnitInfoProviderFactory().createLogUnitInfoProvider(this.logReadingMode, customerDatabaseConnection,
					backupMetadataExtractor, onlineFileInfoSetContainer);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
	}

	/**
	 * The null check comes first so the later calls never run on a null set; all four conditions
	 * must hold, so a set that covers the position but has a gap still fails.
	 */
	private boolean isMetadataSufficientForLogReading(CurrentPosition readPosition, LogUnitInfoSet logUnitInfoSet) {
		// metadata must exist, be free of gaps and cover the read position
		return logUnitInfoSet != null
				&& logUnitInfoSet.containsAnyMetadata()
				&& !logUnitInfoSet.isWithGaps()
				&& logUnitInfoSet.containsLogUnitInfoFor(readPosition);
	}

	/* Algorithm
	 * ---------
	 * Without its online log units, the cache is checked for sufficient metadata
	 * covering the read position. If that holds, it is a cache hit;
	 * otherwise the cache is reloaded and the lookup is done in the new cache.
	 */
	public LogUnitInfo findLogUnitInfoFor(CurrentPosition readPosition) throws EnvironmentUserException, LogIOException {
		// The check ignores online units, so a position covered only by online units always causes
		// a reload, while non-online units that cover it are reused.
		if (isCacheRefreshRequired(this.cache, readPosition)) {
			cacheMisses++;
			this.cache = refreshCache(readPosition);
		} else {
			cacheHits++;
		}
		// The lookup runs on the full cache, online units included.
		return this.cache.findLogUnitInfoFor(readPosition);
	}

	/**
	 * Skips the refresh check and the counters, so the answer reflects only the last refresh.
	 */
	public LogUnitInfo findLogUnitInfoInCacheFor(CurrentPosition currentPosition) {
		return this.cache.findLogUnitInfoFor(currentPosition);
	}

	/**
	 * Reloads the log unit metadata for the given read position.
	 *
	 * @param 	readPosition position the metadata has to cover
	 * @return	the loaded metadata without log units older than the read position
	 * @throws 	LogIOException in case that the log units cannot be loaded.
	 * @throws 	EnvironmentUserException in case that the cache cannot be verified or build
	 */
	private LogUnitInfoSet refreshCache(CurrentPosition readPosition) throws LogIOException, EnvironmentUserException {
		SysDatabaseRecoveryStatusDao dao = new SysDatabaseRecoveryStatusDao();
		SysDatabaseRecoveryStatus recoveryStatus = dao.extractSysDatabaseRecoveryStatus(this.customerDatabaseConnection);
		// The provider gets this backup position together with the read position to decide where
		// to load metadata from.
		CurrentPosition backupPosition = recoveryStatus.getLastLogBackupLsn();
		List<LocalizableString> warnings = new ArrayList<>();
		LogUnitInfoSet tmpLogUnitInfoSet = this.logUnitInfoProviderBusiness.loadLogUnitInfo(readPosition, backupPosition, warnings);
		// Warnings do not stop the refresh; each becomes a separate event.
		if (warnings.size() > 0) {
			logEvents(warnings);
		}
		// Only the standard reading mode insists on sufficient metadata; in other modes the loaded
		// set is used as it is.
		if (this.logReadingMode.isStandard()
				&& !isMetadataSufficientForLogReading(readPosition, tmpLogUnitInfoSet)) {
			throw new NecessityException(
					"ReadPosition " + readPosition + " last backup Position. Loaded metadata " + tmpLogUnitInfoSet + " is not sufficient for log reading");
		}
		// Units older than the read position are dropped, so the new cache starts at the position
		// being read.
		return tmpLogUnitInfoSet.discardLogUnitInfosOlderThan(readPosition);
	}

	private boolean isCacheRefreshRequired(LogUnitInfoSet cache, CurrentPosition readPosition) throws EnvironmentUserException {
		LogUnitInfoSet tmpLogUnitInfoSet = cache.discardOnlineLogUnitInfos();
		return !isMetadataSufficientForLogReading(readPosition, tmpLogUnitInfoSet);
	}

	private void logEvents(List<LocalizableString> warnings) {
		for (LocalizableString warning : warnings) {
			this.eventNotification.notifySourceEvent(EventType.W_TRANSACTIONLOG_METADATA_EXTRACT,
					new String[]{TransformationServerProduct.getProductName()}, warning, null, this.getClass());
		}
	}
}
