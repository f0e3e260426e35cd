/*
 * Checks the backup metadata extracted for a read position and throws a localized user exception
 * that describes the first problem found. Each check asks the BackupSetInfoSet one question. Only
 * when the answer is bad does it build the message arguments, adding the product name and turning
 * positions into the handler's string form and into an MSDB LSN through MssqlBookmarkHandler.
 * Contiguity, one-file-per-backup-set, overlap, encryption and device-type failures throw
 * EnvironmentUserException, while empty metadata, gaps and a missing history start throw
 * TemporaryEnvironmentUserException. The class holds no state, but checkStartOfHistoryPresent
 * needs a non-empty set, which checkContainsAnyMetadata enforces.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;

class TransactionLogMetadataValidator {
	void checkTransactionLogBackupHistoryContiguous(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
		// The message lists the entries the set reports as non-contiguous, together with the read
		// position in MSDB LSN form.
		if (!extractedMetadata.isContiguous()) {
			String currentPositionAsMsdb = toMsdb(readPosition);
			List<BackupSetInfo> nonContiguousFiles = extractedMetadata.getNonContiguousEntries();
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_BackupHistoryNotContiguous, new String[] {
			        nonContiguousFiles.toString(), currentPositionAsMsdb, TransformationServerProduct.getProductName() }));
		}
	}

	void checkTransactionLogBackupHistoryOneFilePerBackupset(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
		// Fails when the set reports more than one backup set written to the same file; those
		// entries are listed in the message.
		if (!extractedMetadata.isOneFilePerBackupset()) {
			String currentPositionAsMsdb = toMsdb(readPosition);
			List<BackupSetInfo> multipleBackupsetToSameFileEnties = extractedMetadata.getMultipleBackupsetToSameFileEntries();
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TransactionLogMetadataProviderBusiness_MultipleBackupsetsToSameFile, new String[] {
			        TransformationServerProduct.getProductName(), multipleBackupsetToSameFileEnties.toString(), currentPositionAsMsdb }));
		}
	}

	void checkTransactionLogBackupHistoryContainsNoOverlaps(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
		if (extractedMetadata.isOverlapping()) {
			// The lookups below read the first two chains and the first and last entry of each, so
			// an overlap must come with at least two non-empty chains.
			assert extractedMetadata.getNrOfBackupSetInfoChains() > 1 : "Overlapping metadata in not more than one backupset chain";
			String currentPositionAsMsdb = toMsdb(readPosition);
			List<List<BackupSetInfo>> backupSetInfoChains = extractedMetadata.getBackupSetInfoChains();
			for (List<BackupSetInfo> chain : backupSetInfoChains) {
				// Every chain is traced before throwing, while the message itself names only the
				// endpoints of the first two chains.
				Trace.traceAlways("Chain: " + chain);
			}
			List<BackupSetInfo> chainOne = backupSetInfoChains.get(0);
			BackupSetInfo chainOneFirstFile = chainOne.get(0);
			BackupSetInfo chainOneLastFile = chainOne.get(chainOne.size() - 1);
			List<BackupSetInfo> chainTwo = backupSetInfoChains.get(1);
			BackupSetInfo chainTwoFirstFile = chainTwo.get(0);
			BackupSetInfo chainTwoLastFile = chainTwo.get(chainTwo.size() - 1);
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TransactionLogMetadataProviderBusiness_OverlappingBackupsets, new String[] {
			        TransformationServerProduct.getProductName(), currentPositionAsMsdb, String.valueOf(extractedMetadata.getNrOfBackupSetInfoChains()), chainOneFirstFile.getFileName(),
			        toMsdb(chainOneFirstFile.getFirstPosition()), chainOneLastFile.getFileName(), toMsdb(chainOneLastFile.getLastPosition()), chainTwoFirstFile.getFileName(),
			        toMsdb(chainTwoFirstFile.getFirstPosition()), chainTwoLastFile.getFileName(), toMsdb(chainTwoLastFile.getLastPosition()) }));
		}
	}

	void checkHistoryContainsNoGaps(BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
		if (extractedMetadata.isWithGaps()) {
			List<BackupSetInfo> entriesAroundGaps = extractedMetadata.getEntriesAroundGaps();
			// Only the first two entries, the ones on each side of the first gap, go into the
			// message.
			assert entriesAroundGaps.size() > 1 : "Gaps with only " + entriesAroundGaps.size() + " entries";
			BackupSetInfo beforeGapEntry = entriesAroundGaps.get(0);
			BackupSetInfo afterGapEntry = entriesAroundGaps.get(1);
			String lastPositionStr = BookmarkHandlerProvider.getHandler().currentPositionToString(beforeGapEntry.getLastPosition());
			String firstPositionStr = BookmarkHandlerProvider.getHandler().currentPositionToString(afterGapEntry.getFirstPosition());
			// Each gap boundary is given both as the handler's position string and as the MSDB LSN
			// converted from that string.
			Object[] parms = { beforeGapEntry.getFileName(), lastPositionStr, MssqlBookmarkHandler.convertToMsdbLsn(lastPositionStr), afterGapEntry.getFileName(), firstPositionStr,
			        MssqlBookmarkHandler.convertToMsdbLsn(firstPositionStr), TransformationServerProduct.getProductName() };
			// This case, like an empty set and a missing history start, is thrown as
			// TemporaryEnvironmentUserException rather than the plain EnvironmentUserException
			// used by the other checks.
			throw new TemporaryEnvironmentUserException(new LocalizableString(ResourceKey.LogUnitManager_missingLogHistory, parms));
		}
	}

	void checkStartOfHistoryPresent(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
		List<BackupSetInfo> entries = extractedMetadata.getEntries();
		// Reads the first entry without testing for emptiness, so an empty set must be rejected
		// earlier, as checkContainsAnyMetadata does.
		BackupSetInfo firstBackupSetInfo = entries.get(0);
		CurrentPosition firstPosition = firstBackupSetInfo.getFirstPosition();
		// Fails when the oldest available position lies after the read position; for example, a
		// first entry starting at [10] with a read position of [5] fails.
		if (firstPosition.isAfter(readPosition)) {
			String pos = BookmarkHandlerProvider.getHandler().currentPositionToString(readPosition);
			String oldestPos = BookmarkHandlerProvider.getHandler().currentPositionToString(firstPosition);
			Object[] parms = { pos, MssqlBookmarkHandler.convertToMsdbLsn(pos), oldestPos, MssqlBookmarkHandler.convertToMsdbLsn(oldestPos), firstBackupSetInfo.getFileName(),
			        TransformationServerProduct.getProductName() };
			throw new TemporaryEnvironmentUserException(new LocalizableString(ResourceKey.LogUnitManager_noHistoryStart, parms));
		}
	}

	void checkContainsAnyMetadata(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
		// Fails when the set holds no entries; here the read position appears only in handler
		// string form, without an MSDB LSN.
		if (!extractedMetadata.containsAnyMetadata()) {
			String pos = BookmarkHandlerProvider.getHandler().currentPositionToString(readPosition);
			throw new TemporaryEnvironmentUserException(new LocalizableString(ResourceKey.TransactionLogMetadataProviderWithRetryBusiness_NoTransactionLogsMetadata, TransformationServerProduct
			        .getProductName(), pos));
		}
	}

	void checkFileTypeSupport(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
		List<BackupSetInfo> entries = extractedMetadata.getEntries();
		// Stops at the first entry that fails, so later entries are not examined.
		for (BackupSetInfo backupSetInfo : entries) {
			checkFileTypeSupport(readPosition, backupSetInfo);
		}
	}

	void checkFileTypeSupport(CurrentPosition readPosition, BackupSetInfo backupSetInfo) throws EnvironmentUserException {
		// Encryption is checked first, so an encrypted entry on an unsupported device reports the
		// encryption error.
		checkEncrypted(backupSetInfo);
		checkDiskStorageDeviceType(backupSetInfo);
	}

	private void checkEncrypted(BackupSetInfo backupSetInfo) throws EnvironmentUserException {
		if (backupSetInfo.getKeyAlgorithm().isEncrypted()) {
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_EncryptedBackup, new String[] {
			        TransformationServerProduct.getProductName(), backupSetInfo.getFileName(), backupSetInfo.getKeyAlgorithm().getKeyAlgorithm() }));
		}
	}

	private void checkDiskStorageDeviceType(BackupSetInfo backupSetInfo) throws EnvironmentUserException {
		// Azure is tested before the general disk test so that an Azure device gets its own
		// message; any other non-disk device gets the generic message naming its device type.
		if (backupSetInfo.getDeviceType().isAzure()) {
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_AzureStorageBackup, new String[] {
					TransformationServerProduct.getProductName(), backupSetInfo.getFileName() }));
		} else if (!backupSetInfo.getDeviceType().isDisk()) {
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_InvalidBackupDeviceType, new String[] {
					TransformationServerProduct.getProductName(), backupSetInfo.getFileName(), backupSetInfo.getDeviceType().toString() }));
		}
	}

	private String toMsdb(CurrentPosition readPosition) {
		// Performs the same two-step conversion that the gap and history-start checks do inline:
		// position to handler string, then that string to an MSDB LSN.
		return MssqlBookmarkHandler.convertToMsdbLsn(BookmarkHandlerProvider.getHandler().currentPositionToString(readPosition));
	}
}
