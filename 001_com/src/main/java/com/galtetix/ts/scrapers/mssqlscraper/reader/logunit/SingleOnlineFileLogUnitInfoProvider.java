package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.OnlineLogVlfExtractor;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineLogVlfHeaderInfo;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds log unit info for the VLFs of one online log file, whose name and id are given up front.
 * The VLF headers come from the extractor rather than a query.
 */
public class SingleOnlineFileLogUnitInfoProvider implements LogUnitInfoProvidable, MssqlConstants {

	private static final long VLF_SEQNO_BEFORE_FIRST = 0L;

	private final OnlineLogVlfExtractor vlfExtractor;
	private final String fileName;
	private final int fileId;

	public SingleOnlineFileLogUnitInfoProvider(final OnlineLogVlfExtractor vlfExtractor, final String fileName, final int fileId) {
		super();
		this.fileName = fileName;
		this.fileId = fileId;
		this.vlfExtractor = vlfExtractor;
	}

	/**
	 * @see LogUnitInfoProvidable#loadLogUnitInfo(CurrentPosition, CurrentPosition,
	 *      List)
	 */
	@Override
	public LogUnitInfoSet loadLogUnitInfo(final CurrentPosition readPosition, final CurrentPosition lastBackupPosition, final List<LocalizableString> warnings)
			throws LogIOException, EnvironmentUserException {
		final List<LogUnitInfo> logUnitInfos = new ArrayList<>();

		final LogUnitInfoFactory logUnitInfoFactory = new LogUnitInfoFactory(true);

		// Initialize the lastOfflineFSeqNo with 0 in case
		// readPosition==null.
		long lastOfflineFSeqNo = VLF_SEQNO_BEFORE_FIRST;
		if (readPosition != null) {
			lastOfflineFSeqNo = MssqlBookmarkHandler.getSeqNumFromCurrent(readPosition);
		}

		// Only VLFs of this file are returned.
		final List<OnlineLogVlfHeaderInfo> onlineVlfs = this.vlfExtractor.extractOnlineVlfs(this.fileName, this.fileId);
		for (final OnlineLogVlfHeaderInfo onlineLogVlfHeaderInfo : onlineVlfs) {

			final long fSeqNo = onlineLogVlfHeaderInfo.getSeqNo();
			final long fileSize = onlineLogVlfHeaderInfo.getSize();
			final long startOffset = onlineLogVlfHeaderInfo.getOffset();
			final LogUnitOrigin status = LogUnitOrigin.ONLINE;
			final int parityByte = onlineLogVlfHeaderInfo.getParity();

			if (readPosition != null && fSeqNo < lastOfflineFSeqNo) {
				// Skip VLFs that are older than the read position.
				continue; // requested position is already past
			}
			// VLFs with a sequence number of zero or less are never returned, even when
			// readPosition is null.
			if (fSeqNo <= 0) {
				continue; // ignore VLFs without a positive sequence number
			}

			CurrentPosition firstPosition = null;
			// Only the VLF holding the read position starts mid-VLF. The others start at their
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
			// 16 sectors of 512 bytes make the 8192 bytes skipped below. For example, sector group
			// 20 gives (20 - 16) * 512 = 2048 extra bytes.
			final long logUnitOffsetBytes = (firstLsnSectorGroupNum - firstSectorNumInVLF) * 512L;

			// The end bound is the first position of the next sequence number.
			final CurrentPosition lastPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(fSeqNo + 1L);

			final LogUnitInfo logUnitInfo = logUnitInfoFactory.createLogUnitInfo(parityByte, this.fileName,
					// skip the offset and the first 8 KB of the VLF
					fileSize - logUnitOffsetBytes - 8192L, startOffset + logUnitOffsetBytes + 8192L, fSeqNo, startOffset, status,
					firstPosition, lastPosition);
			logUnitInfos.add(logUnitInfo);
		}
		return new LogUnitInfoSet(logUnitInfos);
	}
}
