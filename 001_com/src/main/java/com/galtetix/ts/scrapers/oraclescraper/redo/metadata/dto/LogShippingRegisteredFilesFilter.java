/*
 * Accepts only redo files whose thread and sequence pair has a record in the given shipped-log
 * set.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;

public class LogShippingRegisteredFilesFilter extends Filter<OracleRedoFileInfo> {

	private final LogShippingFileInfoSet fileInfoSet;
	
	public LogShippingRegisteredFilesFilter(LogShippingFileInfoSet fileInfoSet) {
		// The set is immutable, so this filter always reflects the records present when it was
		// created.
		this.fileInfoSet = fileInfoSet;
	}

	@Override
	public boolean accept(OracleRedoFileInfo t) {
		return this.fileInfoSet.findByKey(new OracleRedoLogFileThreadIdSequenceIdKey(t.getThreadId(), t.getSequence())) != null;
	}


}
