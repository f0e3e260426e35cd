/*
 * Filters binary trace entries from a target trace into TargetTraceEntry objects that it appends
 * to the inherited buffer. It keeps two decoder kinds: received engine messages, filtered by
 * message kind according to the mirror flag, and table-identifier records that describe one
 * network table ID. Entries numbered below startFrom, entries from any other decoder, and entries
 * whose thread name fails matchesSubscription are dropped. Received messages are preparsed only to
 * pull out their table identifier, which TargetMessageTraceReader later uses to join each message
 * with a table-identifier entry.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.MessageWithTableIdentifierParser;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class TargetMessageTraceFileReader extends TracePlayerFileReader {
	/**
	 * Decoder names are kept as UTF-8 bytes so that each entry's raw decoderName can be matched
	 * with Arrays.equals without building a String.
	 */
	private static final byte[] RECEIVED_MESSAGE_DECODER = Utf8Converter.getUtf8Bytes(ReplicationSession.ReceivedMessageDecoder.class.getName());
	private static final byte[] TABLE_ID_DECODER = Utf8Converter.getUtf8Bytes(TargetReplicationHandler.TableIdTraceDecoder.class.getName());

	private final boolean mirror;

	/**
	 * One kept trace entry. Message entries fill data, messageOffset and networkTableId, while
	 * table-identifier entries fill the table fields and leave data null.
	 */
	static final class TargetTraceEntry extends TraceEntry {
		/**
		 * Index in data where the engine message starts, just past the length byte and the trace
		 * prefix.
		 */
		int messageOffset;

		int networkTableId;
		int mdTableId;
		int tableFlags;
		byte[] sourceCapabilities;
		String dataEncoding;
		byte workload;
		short[] columnsSentAsUtf8;
		byte[] utcOffset;
	}

	TargetMessageTraceFileReader(InputStream inputStream, long startFrom, String sub, boolean mirror) {
		super(inputStream, startFrom, sub);
		this.mirror = mirror;
	}

	@Override
	protected void processBinaryEntry(long traceEntryNumber, byte[] traceEntryTime, byte[] threadName, byte[] decoderName, byte[] unescapedBytes, int unescapedBytesLength) throws IOException {
		if (traceEntryNumber < startFrom)
			return;

		if (Arrays.equals(decoderName, RECEIVED_MESSAGE_DECODER)) {
			if (!matchesSubscription(threadName))
				return;

			// The first byte of the payload is the length of the trace prefix.
			// The trace prefix is part of the data but shouldn't be included
			// when the message is preparsed.

			int tracePrefixLength = unescapedBytes[0];
			// Example: a first byte of 5 puts the message at index 6.
			int offset = 1 + tracePrefixLength; // The offset where the actual message starts.
			// The message ID is read from the int two bytes into the message.
			int messageId = EngineMessageUtils.getInt(unescapedBytes, offset + 2);
			boolean keep = false;
			// Mirror runs keep row changes and commits, and refresh runs keep refresh records.
			// Column fragments are kept in both modes, and every other kind is dropped.
			switch (EngineMessageId.fromInt(messageId)) {
				case INSERT_ID:
				case UPDATE_ID:
				case DELETE_ID:
				case COMMIT_ID:
					keep = mirror;
					break;

				case COLUMN_FRAGMENT_ID:
					keep = true;
					break;

				case REFRESH_RECORD_ID:
				case GROUP_REFRESH_RECORD_ID:
					keep = !mirror;
					break;

				default:
					break;
			}
			if (keep) {
				TargetTraceEntry traceEntry = new TargetTraceEntry();
				traceEntry.type = TraceEntryType.OTHER;
				traceEntry.traceEntryNumber = traceEntryNumber;
				// The entry holds this array itself. Because dataLength covers the whole payload
				// including the prefix, the message length is dataLength minus messageOffset.
				traceEntry.data = unescapedBytes;
				traceEntry.messageOffset = offset;
				traceEntry.dataLength = unescapedBytesLength;

				// Only the message part is preparsed; for example, a payload length of 40 with
				// offset 6 gives 34 bytes.
				EngineMessageParser messageParser = EngineMessageUtils.preparse(unescapedBytes, offset, unescapedBytesLength - offset);
				if (messageParser instanceof MessageWithTableIdentifierParser)
					traceEntry.networkTableId = (int) ((MessageWithTableIdentifierParser) messageParser).getTableIdentifier();
				else
					traceEntry.networkTableId = -1; // -1 == no table ID

				buffer.addLast(traceEntry);
			}
		} else if (Arrays.equals(decoderName, TABLE_ID_DECODER)) {
			if (!matchesSubscription(threadName))
				return;

			// Each read advances the shared Offset, so these reads must stay in this order to line
			// up with the record's fields.
			BinaryTraceDecoder.Offset offset = new BinaryTraceDecoder.Offset(0);
			int networkTableId = BinaryTraceDecoder.readInt(unescapedBytes, offset);
			int mdTableId = BinaryTraceDecoder.readInt(unescapedBytes, offset);
			int flags = BinaryTraceDecoder.readInt(unescapedBytes, offset);
			byte[] sourceCapabilities = BinaryTraceDecoder.readByteArray(unescapedBytes, offset);
			String dataEncoding = BinaryTraceDecoder.readString(unescapedBytes, offset);
			byte workload = BinaryTraceDecoder.readByte(unescapedBytes, offset);
			short[] columnsSentAsUtf8 = BinaryTraceDecoder.readShortArray(unescapedBytes, offset);
			byte[] utcOffset = BinaryTraceDecoder.readByteArray(unescapedBytes, offset);

			TargetTraceEntry traceEntry = new TargetTraceEntry();
			traceEntry.type = TraceEntryType.TABLE_ID;
			traceEntry.traceEntryNumber = traceEntryNumber;
			// Table-identifier entries carry no message bytes. TargetMessageTraceReader only
			// consults them for lookup and skips them when returning entries.
			traceEntry.data = null;
			traceEntry.dataLength = 0;
			traceEntry.messageOffset = 0;
			traceEntry.networkTableId = networkTableId;
			traceEntry.mdTableId = mdTableId;
			traceEntry.tableFlags = flags;
			traceEntry.sourceCapabilities = sourceCapabilities;
			traceEntry.dataEncoding = dataEncoding;
			traceEntry.workload = workload;
			traceEntry.columnsSentAsUtf8 = columnsSentAsUtf8;
			traceEntry.utcOffset = utcOffset;

			buffer.addLast(traceEntry);
		}
	}
}
