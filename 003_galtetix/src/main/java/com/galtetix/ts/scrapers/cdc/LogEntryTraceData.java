/*
 * Writes a LogEntry into a binary trace: first a code for the entry's class and one for the active
 * bookmark builder's class, then the entry's serialized bytes. Those bytes are staged in the
 * inherited trace buffer, which is grown and refilled until serialization stops overflowing.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.util.trace.BinaryTraceData;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;

final class LogEntryTraceData extends BinaryTraceData {

	private final LogEntry logEntry;
	private final byte[] decoderClassName;

	LogEntryTraceData(LogEntry logEntry, byte[] decoderClassName) {
		this.logEntry = logEntry;
		this.decoderClassName = decoderClassName;
	}

	@Override
	protected void write(OutputStream os) throws IOException {

		// OutputStream.write(int) emits only the low 8 bits of each code.
		os.write(LogEntryTraceDecoder.getLogEntryClassCode(logEntry.getClass()));
		os.write(LogEntryTraceDecoder.getBookmarkType(BookmarkBuilderProvider.getBuilder().getClass()));
		getTraceBuffer().rewind();
		// Grow the trace buffer until the whole entry fits.
		for (;;) {
			try {
				logEntry.writeObject(getTraceBuffer());
			} catch (BufferOverflowException boe) {
				growTraceBuffer();
				continue;
			} catch (ArrayIndexOutOfBoundsException aobe) {
				growTraceBuffer();
				continue;
			}
			// Only the bytes up to the buffer's position are copied, which is exactly what
			// writeObject produced.
			os.write(getTraceBuffer().array(), 0, getTraceBuffer().position());
			break;
		}
	}

	@Override
	protected byte[] getUtf8DecoderClassName() {
		return decoderClassName;
	}
}
