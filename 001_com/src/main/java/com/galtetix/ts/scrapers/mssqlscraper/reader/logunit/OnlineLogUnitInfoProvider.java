package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.SysAdminStatementProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.SysAdminStatementProviderFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSetContainer;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineLogVlfHeaderInfo;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Extract meta info about online transaction log files. <br>
 * Reads the VLF info from mssql and builds a log unit info for every VLF
 * that is not older than the read position.
 */

class OnlineLogUnitInfoProvider implements LogUnitInfoProvidable, MssqlConstants {

	private static final boolean toBeDeleted = true;
	/**
	 * Sequence number meaning "before the first VLF". A read position in this sequence is never
	 * treated as lying inside a VLF.
	 */
	private static final long VLF_SEQNO_BEFORE_FIRST = 0L;

	private final Connection customerDatabaseConnection;
	private final MetadataProvider metadataProvider;
	private final OnlineFileInfoSetContainer onlineFileInfoSetContainer;

	/**
	 * Construct an OnlineLogUnitInfoProvider with all info necessary for load
	 */
	OnlineLogUnitInfoProvider(final Connection customerDatabaseConnection, final MetadataProvider metadataProvider,
			final OnlineFileInfoSetContainer onlineFileInfoSetContainer) {
		super();
		this.customerDatabaseConnection = customerDatabaseConnection;
		this.metadataProvider = metadataProvider;
		this.onlineFileInfoSetContainer = onlineFileInfoSetContainer;
	}

	/**
	 * @see LogUnitInfoProvidable#loadLogUnitInfo(CurrentPosition,
	 *      CurrentPosition, List)
	 */
	@Override
	public LogUnitInfoSet loadLogUnitInfo(final CurrentPosition readPosition,
				final CurrentPosition lastBackupPosition, final List<LocalizableString> warnings)
			throws LogIOException, EnvironmentUserException {
		OnlineFileInfoSet onlineFileInfoSet = this.onlineFileInfoSetContainer.getOnlineFileInfoSet();
		final SysAdminStatementProviderFactory sysAdminFactory = new SysAdminStatementProviderFactory();
		// The statement provider depends on the configured sysadmin type and is used to query the
		// VLF list.
		final SysAdminStatementProvidable sysAdminStatementProvider = sysAdminFactory.createStatementProvider(TsMssqlEnvironment.getSysAdminType());
		final List<OnlineLogVlfHeaderInfo> loadDbccLogInfoList = this.metadataProvider.loadDbccLogInfo(this.customerDatabaseConnection, sysAdminStatementProvider);

		final LogUnitInfoFactory logUnitInfoFactory = new LogUnitInfoFactory();

		// Initialize the lastOfflineFSeqNo with 0 in case
		// readPosition==null.
		long lastOfflineFSeqNo = VLF_SEQNO_BEFORE_FIRST;
		// Without a read position, no VLF is skipped and each one starts at its first position.
		if (readPosition != null) {
			lastOfflineFSeqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(readPosition);
		}
		List<LogUnitInfo> logUnitInfos = new ArrayList<>();

		for (final OnlineLogVlfHeaderInfo onlineLogVlfHeaderInfo : loadDbccLogInfoList) {

			final long fSeqNo = onlineLogVlfHeaderInfo.getSeqNo();
			final int fileId = onlineLogVlfHeaderInfo.getFileId();
			final long fileSize = onlineLogVlfHeaderInfo.getSize();
			final long startOffset = onlineLogVlfHeaderInfo.getOffset();
			final LogUnitOrigin status = LogUnitOrigin.ONLINE;
			final int parityByte = onlineLogVlfHeaderInfo.getParity();

			// VLFs with the same sequence number as the read position are kept. They contain it.
			if (readPosition != null && fSeqNo < lastOfflineFSeqNo) {
				// Skip VLFs that are older than the read position.
				continue; // requested position is already past
			}

			CurrentPosition firstPosition = null;
			// Only the VLF holding the read position starts mid-VLF. Every other VLF starts at its
			// first position.
			if (readPosition != null && fSeqNo == lastOfflineFSeqNo && lastOfflineFSeqNo != VLF_SEQNO_BEFORE_FIRST) {
				// this VLF contains the readposition, so the firstposition
				// has to be the readposition
				firstPosition = readPosition;
			} else {
				// start at the beginning of the VLF
				firstPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(fSeqNo);
			}
			// the log unit offset bytes are used to adjust start offsets and sizes
			// to the first position
			final long firstSectorNumInVLF = 16L;
			final long firstLsnSectorGroupNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(firstPosition);
			// 16 sectors of 512 bytes make 8192 bytes, the same 8 KB skipped below. For example,
			// sector group 24 gives (24 - 16) * 512 = 4096, so the start moves by 4096 + 8192
			// bytes and the size shrinks by the same amount.
			final long logUnitOffsetBytes = (firstLsnSectorGroupNum - firstSectorNumInVLF) * 512L;

			// The end bound is the first position of the next sequence number.
			final CurrentPosition lastPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(fSeqNo + 1L);

			// The file info set is reloaded when it lacks this VLF's file id, and the container is
			// updated so the reload is shared.
			if (!onlineFileInfoSet.containsFileId(fileId)) {
				onlineFileInfoSet = this.metadataProvider.loadOnlineLogFileInfoSet(this.customerDatabaseConnection);
				this.onlineFileInfoSetContainer.setOnlineFileInfoSet(onlineFileInfoSet);
			}
			final OnlineFileInfo onlineFileById = onlineFileInfoSet.findByFileId(fileId);

			final String fileName = onlineFileById.getName();
			// The adjusted start offset and size come first. The unadjusted VLF offset is passed
			// on separately.
			final LogUnitInfo logUnitInfo = logUnitInfoFactory.createLogUnitInfo(parityByte, fileName,
					// skip the offset and the first 8 KB of the VLF
					fileSize - logUnitOffsetBytes - 8192L, startOffset + logUnitOffsetBytes + 8192L, fSeqNo, startOffset, status,
					firstPosition, lastPosition);
			logUnitInfos.add(logUnitInfo);
		}
		if (Trace.isOn()) {
			Trace.trace("Loaded online logunits: " + logUnitInfos.size());
		}
		return new LogUnitInfoSet(logUnitInfos);
	}
}
