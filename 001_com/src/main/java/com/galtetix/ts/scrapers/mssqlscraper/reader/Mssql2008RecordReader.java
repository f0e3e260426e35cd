package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogEntry;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogRecordRegion;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;

/*
 * This class uses the data structures in Mssql2005RecordStructureAnalyzer to read entire
 * records from the LDF file and passes them on for parsing into LogEntries as appropriate.
 */
public class Mssql2008RecordReader extends Mssql2005RecordReader {

	/**
	 * By default the 2008 analyzer is used, which pads every record length to 8 bytes. The second
	 * constructor lets a caller supply a different analyzer.
	 */
	public Mssql2008RecordReader(MssqlLogReader logReader, MssqlLogReaderInterface mssqlLogReaderInterface) throws StopOnErrorException {
		super(logReader, mssqlLogReaderInterface, new Mssql2008RecordStructureAnalyzer());
	}

	public Mssql2008RecordReader(MssqlLogReader logReader, MssqlLogReaderInterface mssqlLogReaderInterface,
			Mssql2005RecordStructureAnalyzer recordStructureAnalyzer) throws StopOnErrorException {
		super(logReader, mssqlLogReaderInterface, recordStructureAnalyzer);
	}

	// Constructs a log record entry from the LOP code, context and flag bits of
	// the log record region. Records that are not processed yield null.
	@Override
	protected MssqlLogEntry constructLogEntryFromRecordInfo(ByteBuffer buffer, MssqlLogRecordRegion logRecordRegion, CurrentPosition currentPosition)
			throws StopOnErrorException {
		// A null return means the record is skipped. For the first group of op code and context
		// pairs, an entry is built only for op code 207 or flag bits 6; other flag values are
		// traced and dropped. Any op code and context pair outside both groups returns null
		// without a trace.
		MssqlLogEntry newEntry = null;
		int lopCode = logRecordRegion.getLopCode();
		int context = logRecordRegion.getContext();
		int flagBits = logRecordRegion.getFlagBits();
		try {
			// Process the log entry normally based on the various combinations
			// of op_code (LOP...), context, and flag bits
			if ((lopCode == 204 && context == 0) || (lopCode == 205 && context == 0)
					|| (lopCode == 4 && context == 5) || (lopCode == 3 && context == 5)
					|| (lopCode == 207 && context == 0)) {
				// overflow log records
				if (lopCode == 207 || flagBits == 6) {
					newEntry = constructRowOverFlowLogEntry(logRecordRegion, buffer, currentPosition);
				} else {
					if (Trace.isOn())
						Trace.traceBinary("Overflow record with op=", lopCode, " flags=", flagBits);
				}
			} else if ((lopCode == 128 && context == 0) || (lopCode == 129)
					|| (lopCode == 130) || (lopCode == 137) || (lopCode == 2 && (context == 2 || context == 1))
					|| (lopCode == 3 && (context == 2 || context == 1 || context == 19))) {
				// Op code 128 needs flag bits 2, while 129, 130 and 137 are accepted with any
				// flags. Op codes 2 and 3 need flag bits 2, 3, 6 or 38.
				if ((lopCode == 128 && flagBits == 2) || (lopCode == 129) || (lopCode == 130) || (lopCode == 137)
						|| (lopCode == 2 && (flagBits == 2 || flagBits == 3 || flagBits == 6 || flagBits == 38))
						|| (lopCode == 3 && (flagBits == 2 || flagBits == 3 || flagBits == 6 || flagBits == 38))) {
					// With any of these opcodes, we can process them normally and create
					// a simple LOG_ENTRY as there is no rowoverflow/split data in the records
					newEntry = constructLogEntry(logRecordRegion, buffer, currentPosition);
				} else {
					if (Trace.isOn())
						Trace.traceBinary("Normal record with op=", lopCode, " flags=", flagBits);
				}
			}
			return newEntry;
		} catch (EnvironmentUserException e) {
			// Environment failures while building an entry stop processing through
			// StopOnErrorException.
			throw new StopOnErrorException(e);
		}
	}

}
