package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.ArchiveLogFormatInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleFileNameTransformMetadata;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseInfo;

public class FileNameGenerator {

	private final ArchiveLogFormatInfo archiveLogFormatInfo;

	public FileNameGenerator(ArchiveLogFormatInfo archiveLogFormatInfo) {
		this.archiveLogFormatInfo = archiveLogFormatInfo;
	}

	/**
	 * Expands the archive log format placeholders. Each substitution inserts only digits, so later
	 * patterns cannot match text inserted earlier. Example: "arch_%t_%S.arc" with thread 1 and
	 * sequence 42 gives "arch_1_0000000042.arc"; %T gives "0001". Values longer than the pad width
	 * are not truncated. The patterns are case-sensitive regexes, so %s and %S are replaced
	 * independently.
	 */
	public String createArchiveLogNameFromLogFormat(FileNameTransformMetadata transformMetadata) {
		assert transformMetadata instanceof OracleFileNameTransformMetadata;
		final long sequence = ((OracleFileNameTransformMetadata) transformMetadata).getSequence();
		final int threadId = ((OracleFileNameTransformMetadata) transformMetadata).getThreadId();

		final VDatabaseInfo databaseInfo = archiveLogFormatInfo.getDatabaseInfo();
		final String logFormat = archiveLogFormatInfo.getArchiveLogFormat();
		// The resetlogs id comes from the incarnation chosen by the reset SCN and is used for %r.
		long resetLogsId = archiveLogFormatInfo.getDatabaseIncarnationInfo().getResetLogsId();
		String outFile;
		/*
		 * Calculate: %s ~ Log sequence number (non padded)
		 */
		outFile = logFormat.replaceAll("%s", String.valueOf(sequence));

		/*
		 * Calculate: %S ~ Log sequence number (left zero padded to %10s)
		 */
		outFile = outFile.replaceAll("%S", String.format("%10s", sequence).replace(
							' ', '0'));

		/*
		 * Calculate: %t ~ Thread id (non padded)
		 */
		outFile = outFile.replaceAll("%t", String.valueOf(threadId));

		/*
		 * Calculate: %T ~ Thread id (left zero padded to %4s)
		 */
		outFile = outFile.replaceAll("%T", String.format("%4s", threadId).replace(
							' ', '0'));

		/*
		 * Calculate: %d ~ Database id
		 */
		outFile = outFile.replaceAll("%d", Long.toString(databaseInfo.getDatabaseId()));

		/*
		 * Calculate: %a ~ Activation id
		 */
		outFile = outFile.replaceAll("%a", Long.toString(databaseInfo.getActivationNumber()));
		/*
		 * Calculate: %r - resetlogs id
		 */
		outFile = outFile.replaceAll("%r", String.valueOf(resetLogsId));
		return outFile;
	}

}
