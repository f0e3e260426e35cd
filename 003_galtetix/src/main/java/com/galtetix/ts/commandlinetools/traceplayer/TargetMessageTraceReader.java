/*
 * Wraps the target file reader so that it yields only received-message entries, enriched with the
 * table details from a matching table-identifier entry. Entries come first from a look-ahead list
 * of up to 100 entries and then from the file, and table-identifier entries are never returned
 * themselves. A message with a table ID is returned only if a table-identifier entry with the same
 * network table ID is found among the entries read after it; otherwise the message is skipped.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

class TargetMessageTraceReader extends TraceReader {
	private final boolean mirror;
	/**
	 * Holds entries read ahead of the current one; nextTraceEntry drains this list before reading
	 * the file again.
	 */
	private final LinkedList<TargetMessageTraceFileReader.TargetTraceEntry> lookAheadBuffer = new LinkedList<TargetMessageTraceFileReader.TargetTraceEntry>();

	public TargetMessageTraceReader(String sub, boolean mirror) {
		super(sub, null);

		this.mirror = mirror;
	}

	@Override
	protected TracePlayerFileReader newFileReader(InputStream inputStream, long startFrom, String sub) {
		// Passes the mirror flag so the file reader keeps the right message kinds for this run.
		return new TargetMessageTraceFileReader(inputStream, startFrom, sub, mirror);
	}

	@Override
	protected String getDecodedTrace() {
		TracePlayerFileReader.TraceEntry currentTraceEntry = this.getCurrentTraceEntry();
		if(currentTraceEntry == null) {
			return null;
		}
		
		TargetMessageTraceFileReader.TargetTraceEntry traceEntry = (TargetMessageTraceFileReader.TargetTraceEntry) currentTraceEntry;
		// Preparses the message again from the stored payload, over the same span the file reader
		// used, to render it as XML.
		EngineMessageParser messageParser = EngineMessageUtils.preparse(traceEntry.data, traceEntry.messageOffset, traceEntry.dataLength - traceEntry.messageOffset);			
		return messageParser.toXml();
	}
	
	@Override
	protected TracePlayerFileReader.TraceEntry nextTraceEntry(long startFrom) throws IOException {
		while (true) {
			TracePlayerFileReader.TraceEntry result = nextTraceEntryFromBuffer();
			if (result == null)
				result = nextTraceEntryFromFile(startFrom);
			if (result == null)
				return null;

			if (result.type == TracePlayerFileReader.TraceEntryType.TABLE_ID)
				continue; // The player doesn't need to play this.

			// Else, lookup TABLE_ID messages, to put additional information in
			// the replication message trace entries

			if (((TargetMessageTraceFileReader.TargetTraceEntry) result).networkTableId == -1)
				return result; // Not a message with a table ID

			// Example: a message for network table 7 is returned only if one of the next 100
			// entries is a table-identifier entry for table 7.
			refillLookAheadBuffer();
			if (!lookupExtraTableInfo((TargetMessageTraceFileReader.TargetTraceEntry) result))
				continue;

			return result;
		}
	}

	/**
	 * The first matching entry wins. Its arrays are shared with the message entry rather than
	 * copied, and a false result leaves the message unchanged.
	 */
	private boolean lookupExtraTableInfo(TargetMessageTraceFileReader.TargetTraceEntry receivedMessageEntry) {
		for (TargetMessageTraceFileReader.TargetTraceEntry entry : this.lookAheadBuffer) {
			if (entry.type == TracePlayerFileReader.TraceEntryType.TABLE_ID && entry.networkTableId == receivedMessageEntry.networkTableId) {
				receivedMessageEntry.mdTableId = entry.mdTableId;
				receivedMessageEntry.tableFlags = entry.tableFlags;
				receivedMessageEntry.sourceCapabilities = entry.sourceCapabilities;
				receivedMessageEntry.dataEncoding = entry.dataEncoding;
				receivedMessageEntry.workload = entry.workload;
				receivedMessageEntry.columnsSentAsUtf8 = entry.columnsSentAsUtf8;
				receivedMessageEntry.utcOffset = entry.utcOffset;
				return true;
			}
		}

		return false;
	}

	private void refillLookAheadBuffer() throws IOException {
		while (this.lookAheadBuffer.size() < 100) {
			// Continue at the current position
			TargetMessageTraceFileReader.TargetTraceEntry lookAheadEntry = (TargetMessageTraceFileReader.TargetTraceEntry) nextTraceEntryFromFile(-1);
			if (lookAheadEntry == null)
				break; // We have reached the end of the stream or we have an error.

			this.lookAheadBuffer.add(lookAheadEntry);
		}
	}

	private TracePlayerFileReader.TraceEntry nextTraceEntryFromBuffer() {
		if (this.lookAheadBuffer.size() > 0)
			return this.lookAheadBuffer.removeFirst();
		else
			return null;
	}

	@Override
	public void setCurrentLine(long line) throws IOException {
		// Clearing first stops entries that were read ahead from the old position from being
		// served after the jump.
		this.lookAheadBuffer.clear();
		super.setCurrentLine(line);
	}
}
