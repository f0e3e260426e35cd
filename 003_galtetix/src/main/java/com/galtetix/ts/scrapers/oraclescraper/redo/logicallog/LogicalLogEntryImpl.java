/*
 * Base for logical log entry implementations: by default an entry reports itself complete, refuses
 * any further log entry with a parse error, and ignores setImplementation.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.Trace;

/**
 * All possible information about the underlying RCRs associated with this
 * logical log entry.
 */
abstract public class LogicalLogEntryImpl implements
		MemoryEstimatable { 

	/**
	 * Starts null; addMoreLogEntry reads it to build its error, so it must be set before that
	 * call.
	 */
	protected LogicalLogEntry logicalLogEntry = null;


	public boolean isComplete() {
		return true;
	}

	public void addMoreLogEntry(ByteArrayDbOrderDecoder data) throws LogParserException {
		Trace.traceAlways("Cannot add more log entry.  Expecting RawData");
        // The error names the entry and its first log position.
        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
        		new Object [] { logicalLogEntry.toString(), logicalLogEntry.firstLogEntryCurPos.toString()}));
	}
	
	public void setImplementation(boolean atDepth) throws LogParserException {}
}
