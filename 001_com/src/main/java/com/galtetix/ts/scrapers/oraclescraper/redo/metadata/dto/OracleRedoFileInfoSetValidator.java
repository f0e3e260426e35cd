/*
 * Checks a redo file set before reading and turns each problem into a localized exception carrying
 * the product name: a set with no metadata, a gap in sequence numbers, or an SCN whose file, or
 * the file before it, is missing. Each check reads the set only through its interface and either
 * returns normally or throws, so callers can run the checks they need independently.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TemporaryEnvironmentUserException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.MetadataNotFoundException;

import java.util.List;

public class OracleRedoFileInfoSetValidator {

	public void checkSequenceGap(OracleRedoFileInfoSet<OracleRedoFileInfo> redoFileInfoSet) throws EnvironmentUserException {
		// Only the first reported hole goes into the message. When the set is an
		// OracleRedoNameTransformedFileInfoSet, the file names in the message are the transformed
		// ones.
		if (redoFileInfoSet.isWithSequenceGaps()) {
			List<OracleRedologFileInfoHole> entriesAroundSequenceGaps = redoFileInfoSet.getEntriesAroundSequenceGaps();
			assert entriesAroundSequenceGaps.size() > 0 : "A set with gaps detected, that does not have any entries in the getEntriesAroundSequenceGaps()" + redoFileInfoSet;
			OracleRedologFileInfoHole hole = entriesAroundSequenceGaps.get(0);
			assert null != hole : "oracleRedologFileInfoHole can not be null";
			OracleRedoFileInfo before = hole.getLastEntryBeforeHole();
			OracleRedoFileInfo after = hole.getFirstEntryAfterHole();
			throw new TemporaryEnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoFileInfoSetValidator_SequenceGapsDetected, new Object[] { TransformationServerProduct.getProductName(), before.getRedoFileName(), before.getSequence(), after.getRedoFileName(), after.getSequence() }));
		}
	}

	public void checkSequenceBeforeReadScnPresent(OracleRedoFileInfoSet<OracleRedoFileInfo> redoFileInfoSet, long readScn) throws EnvironmentUserException, MetadataNotFoundException {
		/* validate that previous file is present */
		OracleRedoFileInfo currentFile = redoFileInfoSet.findOracleRedologFileInfoFor(readScn);
		// A missing file for the SCN raises MetadataNotFoundException, while the other failures
		// here raise EnvironmentUserException or its temporary variant.
		if (null == currentFile) {
			throw new MetadataNotFoundException(new LocalizableString(ResourceKey.OracleRedoFileInfoSetValidator_FileForScnNotFound, new Object[] { TransformationServerProduct.getProductName(), readScn }));
		}
		// An SCN below the found file's first SCN means reading starts before that file, so the
		// file with the previous sequence on the same thread must be present. For example, a file
		// with thread 1, sequence 42 and first SCN 1000, read at SCN 990, requires key (1, 41).
		if (readScn < currentFile.getFirstScn()) {
			long previousFileSequence = currentFile.getSequence() - 1;
			int previousFileThread = currentFile.getThreadId();
			OracleRedoLogFileThreadIdSequenceIdKey key = new OracleRedoLogFileThreadIdSequenceIdKey(previousFileThread, previousFileSequence);
			OracleRedoFileInfo previousFile = redoFileInfoSet.lookupByThreadIdSequenceId(key);
			if (null == previousFile) {
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoFileInfoSetValidator_FileForScnNotFound, new Object[] { TransformationServerProduct.getProductName(), previousFileSequence, previousFileThread }));
			}
		}
	}

	public void checkContainsAnyMetadata(OracleRedoFileInfoSet<OracleRedoFileInfo> redoFileInfoSet, long readScn) throws EnvironmentUserException {
		if (!redoFileInfoSet.containsAnyMetadata()) {
			throw new TemporaryEnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoFileInfoSetValidator_MissingMetadata, new Object[] { TransformationServerProduct.getProductName(), readScn }));
		}
	}

}
