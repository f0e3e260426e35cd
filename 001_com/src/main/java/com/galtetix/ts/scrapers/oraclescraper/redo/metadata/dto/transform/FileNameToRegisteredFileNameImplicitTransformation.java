/*
 * Swaps the file name in Oracle transform metadata for the fully qualified name of a registered
 * log-shipping entry whose thread id and sequence match. When no entry matches, the name stays as
 * it is. As a subscriber, the class keeps its entry set current through logRegistered and
 * logUnregistered. Each of those calls replaces the held set with the one it returns, so lookups
 * in doTransform see the set as of the last notification.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingNotificationSubscriber;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleFileNameTransformMetadata;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoLogFileThreadIdSequenceIdKey;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Oracle: Refine to nonambiguous file name as per registered file names.
 */
public class FileNameToRegisteredFileNameImplicitTransformation extends FileNameImplicitTransformation implements
		LogShippingNotificationSubscriber {

	/**
	 * Not final, because each notification swaps in the set returned by registerEntry or
	 * unregisterEntry.
	 */
	private LogShippingFileInfoSet logShippingFileInfoSet;

	public FileNameToRegisteredFileNameImplicitTransformation(LogShippingFileInfoSet logShippingFileInfoSet) {
		this.logShippingFileInfoSet = logShippingFileInfoSet;
	}

	@Override
	protected void doTransform(FileNameTransformMetadata transformMetadata) throws EnvironmentUserException {
		// Callers must pass OracleFileNameTransformMetadata; with assertions off, any other type
		// fails with a ClassCastException at the cast below.
		assert transformMetadata instanceof OracleFileNameTransformMetadata;
		long sequenceId = ((OracleFileNameTransformMetadata)transformMetadata).getSequence();
		int threadId = ((OracleFileNameTransformMetadata)transformMetadata).getThreadId();
		OracleRedoLogFileThreadIdSequenceIdKey key = new OracleRedoLogFileThreadIdSequenceIdKey(threadId, sequenceId);
		LogShippingFileInfo registeredFileInfo = logShippingFileInfoSet.findByKey(key);
		if (registeredFileInfo != null) {
			transformMetadata.setFileName(registeredFileInfo.getFullyQualifiedFileName());
		}
	}

	@Override
	public void logRegistered(LogShippingFileInfo info) {
		logShippingFileInfoSet = logShippingFileInfoSet.registerEntry(info);
	}

	@Override
	public void logUnregistered(LogShippingFileInfo info) {
		logShippingFileInfoSet = logShippingFileInfoSet.unregisterEntry(info);
	}
}
