package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.SysAdminStatementProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.SysAdminStatementProviderFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReaderAPIMode;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReadingMode;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MssqlArchiveLogHostProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MssqlLogReader;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineLogVlfHeaderInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.SourceEventNotification;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupFileUnknownValidator;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataExtractor;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataExtractorBase;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogMetadataProviderBusiness;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.ArchiveLogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LiveLogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStream;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogUnitManager implements MssqlConstants {

	private static final boolean toBeDeleted = true;

	private LogUnitInfoSet logUnitInfoSet;
	private Iterator<LogUnitInfo> logUnitInfoSetIterator;
	private Connection dbConnection;
	private LiveLogInputStream myLiveLogInputStream;
	private ArchiveLogInputStream myArchiveLogInputStream;
	private TransactionLogBackupMetadataExtractorBase backupMetadataExtractor;
	private MssqlLogReader mssqlLogReader;
	private final MetadataProvider metadataProvider = new MetadataProvider();

	/**
	 * Always builds the metadata extractor for STANDARD mode with the LEGACY reader API. The
	 * online file set is loaded once here and refreshed later only when a VLF names an unknown
	 * file id.
	 */
	public LogUnitManager(Connection inDBConnection, String dbName, MssqlLogReader mssqlLogReader)
			throws EnvironmentUserException {
		this.dbConnection = inDBConnection;
		this.myArchiveLogInputStream  = new ArchiveLogInputStream();
		
		TransactionLogBackupMetadataProvidable metadataProvidable;
		metadataProvidable = TransactionLogMetadataProviderBusiness.createTransactionLogMetadataProvidable(
				inDBConnection, new SourceEventNotification(mssqlLogReader.getSubscriptionName()),
				LogReadingMode.STANDARD, new MssqlArchiveLogHostProvider());
		LogUnitInfoFactory logUnitInfoFactory = new LogUnitInfoFactory();
		this.backupMetadataExtractor = new TransactionLogBackupMetadataExtractor(dbName, 
				metadataProvidable, logUnitInfoFactory, LogReaderAPIMode.LEGACY, new TransactionLogBackupFileUnknownValidator());

		// Create the empty logunitinfo array
		logUnitInfoSet = new LogUnitInfoSet(new ArrayList<LogUnitInfo>());

		int mssqlProcessId = metadataProvider.loadMssqlProcessId(inDBConnection);
		myLiveLogInputStream = new LiveLogInputStream(mssqlProcessId);
		
		OnlineFileInfoSet loadOnlineLogFileInfoSet = metadataProvider.loadOnlineLogFileInfoSet(inDBConnection);
		myLiveLogInputStream.setOnlineFileInfoSet(loadOnlineLogFileInfoSet);
		this.mssqlLogReader = mssqlLogReader;
	}

	/**
	 * Sums the bytes read from both the archive stream and the live stream.
	 */
	public long getPhysicalBytesRead() {
		long result = 0l;
		if (myArchiveLogInputStream != null) {
			result += myArchiveLogInputStream.getPhysicalBytesRead();
		}
		if (myLiveLogInputStream != null) {
			result += myLiveLogInputStream.getPhysicalBytesRead();
		}		
		return result;
	}

	private boolean isMetadataSufficientForLogReading(CurrentPosition readPosition, LogUnitInfoSet logUnitInfoSet) {
		/*
		 * Metadata must be available in sufficient depth to allow reading at the given
		 * readPosition. To achieve this, the following conditions must be met:
		 * 
		 * 1) Metadata must be available, i.e., logUnitInfoSet.containsAnyMetadata ==
		 * true 2) There must be no gaps in the loaded metadata, i.e.,
		 * logUnitInfoSet.isWithGaps == false; this ensures that processing the metadata
		 * sequentially in the LogReader will always encounter metadata that is
		 * sufficient for reading the current log unit from readPosition 3)
		 * logUnitInfoSet.containsLogUnitInfoFor: This test ensures that metadata is
		 * available for the given readPosition
		 */

		return logUnitInfoSet != null 
				&& logUnitInfoSet.containsAnyMetadata()
				&& logUnitInfoSet.isWithGaps() == false
				&& logUnitInfoSet.containsLogUnitInfoFor(readPosition);
	}
	
	/**
	 * Has a side effect: the iterator is reset to the first unit that ends after readPosition.
	 * getNextLogUnitInfo then walks the set from there.
	 */
	private LogUnitInfoSet prepareLogUnitInfoSetForLogReader(LogUnitInfoSet logUnitInfoSet, CurrentPosition readPosition) {
		LogUnitInfoSet tmpLogUnitInfoSet = logUnitInfoSet.discardLogUnitInfosOlderThan(readPosition);
		logUnitInfoSetIterator = tmpLogUnitInfoSet.getEntries().iterator();
		return tmpLogUnitInfoSet;
	}

	/**
	 * The extractor collects warnings into the list. Each warning is logged as its own source
	 * event; an empty list logs nothing.
	 */
	private LogUnitInfoSet loadArchiveLogInfoSet(CurrentPosition readPosition) throws LogIOException {
		List<LocalizableString> warnings = new ArrayList<LocalizableString>();
		LogUnitInfoSet loadedArchiveLogInfo = backupMetadataExtractor.loadArchiveLogInfo(readPosition,
				warnings);
		if (warnings.size() > 0) {
			logEvents(warnings);
			warnings.clear();
		}
		return loadedArchiveLogInfo;
	}
	
	public void loadLogUnitInfo(CurrentPosition readPosition, CurrentPosition lastBackupPosition)
			throws LogIOException, EnvironmentUserException {
		
		/*
		 * Drop any pre-existing online log unit info, because loadOnlineLogInfo must not depend on it.
		 * It will always need to be reloaded every time log units need to be loaded.
		 */
		LogUnitInfoSet tmpLogUnitInfoSet = logUnitInfoSet;
		// After this step only archive units can be reused. Online units are rebuilt from DBCC
		// output on every load.
		tmpLogUnitInfoSet = tmpLogUnitInfoSet.discardOnlineLogUnitInfos();
		
		/* 
		 * Check if the existing metadata set is sufficient, and if so, return it
		 * right away.
		 */
		if (isMetadataSufficientForLogReading(readPosition, tmpLogUnitInfoSet)) {
			logUnitInfoSet = prepareLogUnitInfoSetForLogReader(tmpLogUnitInfoSet, readPosition);
			return;
		}
		
			
		/*
		 * If the read position is before the last backup position, reload the offline
		 * info; otherwise load the online info only.
		 */
		if (readPosition.isBefore(lastBackupPosition)) {
			if(Trace.isOn())
				Trace.trace("readPosition " + readPosition + " lastBackupPosition: "+
						lastBackupPosition + " reloading offline log info");
			tmpLogUnitInfoSet = loadArchiveLogInfoSet(readPosition);
		} else {
			if(Trace.isOn())
				Trace.trace("readPosition" + readPosition + " lastBackupPosition:"+ lastBackupPosition +". Loading online info only");
			tmpLogUnitInfoSet = loadOnlineLogInfo(readPosition);
		}

		/*
		 * Check if the loaded metadata is sufficient for the LogReader to read from the
		 * given readPosition. If not, then something else is wrong here.
		 */
		if (isMetadataSufficientForLogReading(readPosition, tmpLogUnitInfoSet)) {
		
			logUnitInfoSet = prepareLogUnitInfoSetForLogReader(tmpLogUnitInfoSet, readPosition);
			return;
		}
		
		/* Should never happen */
		throw new NecessityException(
				"ReadPosition "+readPosition+" last backup Position. Loaded metadata " + tmpLogUnitInfoSet + " is not sufficient for log reading");
	}

	/**
	 * The iterator is set only by loadLogUnitInfo, so that method must run first. The method
	 * returns null once the units are exhausted.
	 */
	public LogUnitInfo getNextLogUnitInfo() throws SQLException, LogIOException {
		if (logUnitInfoSetIterator.hasNext()) {
			return logUnitInfoSetIterator.next();
		} else {
			return null;
		}
	}

	private LogUnitInfoSet loadOnlineLogInfo(CurrentPosition lastOfflinePosition) throws EnvironmentUserException {

		LogUnitInfoFactory logUnitInfoFactory = new LogUnitInfoFactory();
		
		OnlineFileInfoSet onlineFileInfoSet = myLiveLogInputStream.getOnlineFileInfoSet();
		/*
		 * Create the SysAdminStatementProvider for dbcc logs
		 */
		SysAdminStatementProviderFactory sysAdminFactory = new SysAdminStatementProviderFactory();
		SysAdminStatementProvidable sysAdminStatementProvider = sysAdminFactory
				.createStatementProvider(TsMssqlEnvironment.getSysAdminType());

		/*
		 * Load virtual log file headers from dbcc command
		 */
		List<OnlineLogVlfHeaderInfo> loadDbccLogInfoList = metadataProvider.loadDbccLogInfo(dbConnection,
				sysAdminStatementProvider);

		// With a null position the value stays 0, and no VLF is skipped below.
		long lastOfflineFSeqNo = 0;
		if (lastOfflinePosition != null) {
			lastOfflineFSeqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(lastOfflinePosition);
		}

		// create log units for those vlfFileInfoList
		List<LogUnitInfo> logUnitInfos = new ArrayList<LogUnitInfo>();
		for (OnlineLogVlfHeaderInfo onlineLogVlfHeaderInfo : loadDbccLogInfoList) {

			long fSeqNo = onlineLogVlfHeaderInfo.getSeqNo();
			int fileId = onlineLogVlfHeaderInfo.getFileId();
			long fileSize = onlineLogVlfHeaderInfo.getSize();
			long startOffset = onlineLogVlfHeaderInfo.getOffset();
			LogUnitOrigin status = LogUnitOrigin.ONLINE;
			int parityByte = onlineLogVlfHeaderInfo.getParity();
									
			// ignore the unnecessary ldf units
			if (lastOfflinePosition != null) {
				// VLFs with an older sequence number than the last offline position cannot contain
				// it and are skipped.
				if (fSeqNo < lastOfflineFSeqNo) {
					continue;
				}
			}

			CurrentPosition firstPosition = null;
			/*
			 * If the last offline position lies inside this online log unit info, construct
			 * this logUnitInfo's first position as the given lastOfflinePosition. In all
			 * other cases, just create a new first position from which to begin reading.
			 */
			if (lastOfflinePosition != null && fSeqNo == lastOfflineFSeqNo && lastOfflineFSeqNo != 0) {
				firstPosition = lastOfflinePosition;
			} else {
				firstPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(fSeqNo);
			}
									
			/*
			 * First sector is just before log unit's begin
			 */
			long firstSectorNumInVLF = 0x10L;

			/*
			 * Compute the logReader's byte offset into the log which equals the sector on which the log unit's firstPosition lies 
			 * minus firstSectorNumInVLF mod. The sector group refers to the 512 byte sector numbering at the begin of the log file. 
			 * The sector group must not be confused with the "binary" 16KB log block number at the begin of a log block in dump file! 
			 */
			long firstLsnSectorGroupNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(firstPosition);
			// Example: a first position on sector group 20 gives (20 - 16) * 512 = 2048 bytes into
			// the VLF.
			long logUnitOffsetBytes = (firstLsnSectorGroupNum - firstSectorNumInVLF) * 512L;

			// The unit ends where the next sequence number begins.
			CurrentPosition lastPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(fSeqNo + 1L);
			// A file id missing from the cached set causes one reload, which is also installed on
			// the live stream. The lookup below uses the reloaded set.
			if(!onlineFileInfoSet.containsFileId(fileId)) {
				OnlineFileInfoSet latestOnlineInfoSet = metadataProvider.loadOnlineLogFileInfoSet(dbConnection);
				myLiveLogInputStream.setOnlineFileInfoSet(latestOnlineInfoSet);
				onlineFileInfoSet = myLiveLogInputStream.getOnlineFileInfoSet();
			}
			OnlineFileInfo onlineFileById = onlineFileInfoSet.findByFileId(fileId);
			String fileName = onlineFileById.getName();

			// The 8192 bytes are added to the start and subtracted from the length, so start plus
			// length is always startOffset plus fileSize. Example: fileSize 1048576 with a
			// 2048-byte offset gives length 1038336, starting at startOffset + 10240.
			LogUnitInfo logUnitInfo = logUnitInfoFactory.createLogUnitInfo(parityByte,
					fileName, 
					fileSize - logUnitOffsetBytes - 8192L, 
					startOffset + logUnitOffsetBytes + 8192L, 
					fSeqNo,
					startOffset,
					status,
					firstPosition, 
					lastPosition);
			logUnitInfos.add(logUnitInfo);
		}

		if(Trace.isOn()) Trace.trace("Loaded online logunits: " + logUnitInfos.size());
		
		return new LogUnitInfoSet(logUnitInfos);
	}


	/**
	 * Any origin that is not ARCHIVE, UNKNOWN included, gets the live stream.
	 */
	public LogInputStream getLogInputStream(LogUnitOrigin logFileStatus) {
		if (logFileStatus.isArchive()) {
			return myArchiveLogInputStream;
		} else {
			return myLiveLogInputStream;
		}
	}
	
	private void logEvents(List<LocalizableString> warnings) {
		for (LocalizableString warning : warnings) {
			EventLogger
				.logSourceEvent(EventType.W_TRANSACTIONLOG_METADATA_EXTRACT,
							new String[] {
								TransformationServerProduct
									.getProductName()}, warning,
							mssqlLogReader.getSubscriptionName(), null,
							getClass());
		}
	}
}
