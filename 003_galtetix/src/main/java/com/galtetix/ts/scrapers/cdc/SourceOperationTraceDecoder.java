/*
 * Turns one binary trace record of a source operation into a single readable line. The record is
 * read in order from a big-endian stream: a one-character opcode, an operation-data block and a
 * field count, then values that depend on the opcode. A switch picks a decoder for each opcode.
 * The decoders are layered: each first calls the more general one (source, then database, then
 * table, then data definition or data manipulation) and then reads its own extras, so stream reads
 * follow the exact order in which the record was laid out. Indexed fields are taken from the
 * operation-data block through a table of 8-byte descriptors at its start.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.ImageIndicator;
import com.galtetix.ts.data.operation.OperationData;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;

public abstract class SourceOperationTraceDecoder extends BinaryTraceDecoder {

	/**
	 * Copies the requested slice into its own array, so the big-endian decoder starts at offset 0
	 * and sees exactly length bytes.
	 */
	@Override
	public String decode(byte[] bytes, int start, int length) {
		byte[] b = new byte[length];
		System.arraycopy(bytes, start, b, 0, length);

		ByteArrayDecoderBE data = ByteArrayDecoderBE.wrapBE(b);
		return (decodeSourceOperation(data));
	}

	/**
	 * Reads the three common header items before dispatching. Their order is fixed because every
	 * later read continues from the stream position left here. After the text for the opcode, the
	 * field count and the whole operation-data block are appended in hex for every opcode, known
	 * or not, so the raw record still appears in the output.
	 */
	private String decodeSourceOperation(ByteArrayDecoderBE traceData) {
		StringBuilder sb = new StringBuilder("SourceOperation:");

		char opcode = traceData.getChar();
		byte[] opData = TSUtils.getByteArrayFromByteBuffer(traceData);
		int fieldCount = traceData.getInt();

		switch (opcode) {
		case 'C':
			decodeCommitTxnOperation(fieldCount, opData, traceData, sb);
			break;
		case 'Q':
			decodeCriticalDdlOperation(fieldCount, opData, traceData, sb);
			break;
		case 'D':
			decodeDeleteOperation(fieldCount, opData, traceData, sb);
			break;
		case 'd':
			decodeTableAgedOperation(fieldCount, opData, traceData, sb);
			break;
		case 'r':
			decodeDdlParkOperation(fieldCount, opData, traceData, sb);
			break;
		case 'I':
			decodeInsertOperation(fieldCount, opData, traceData, sb);
			break;
		case 'l':
			decodeLoadStartOperation(fieldCount, opData, traceData, sb);
			break;
		case 'P':
			decodeProgressIdleOperation(fieldCount, opData, traceData, sb);
			break;
		case 'p':
			decodeProgressPositionOperation(fieldCount, opData, traceData, sb);
			break;
		case 'Z':
			decodeReplicateDdlOperation(fieldCount, opData, traceData, sb);
			break;
		case 'k':
			decodeSharedToPrivateScrapeOperation(fieldCount, opData, traceData, sb);
			break;
		case 'S':
			decodeStopOperation(fieldCount, opData, traceData, sb);
			break;
		case 'L':
			decodeSuspiciousDdlOperation(fieldCount, opData, traceData, sb);
			break;
		case 's':
			decodeSubCommitOperation(fieldCount, opData, traceData, sb);
			break;
		case 'T':
			decodeTruncateOperation(fieldCount, opData, traceData, sb);
			break;
		case 't':
			decodeTransactionContextOperation(fieldCount, opData, traceData, sb);
			break;
		case 'i':
			decodeTxHintOperation(fieldCount, opData, traceData, sb);
			break;
		case 'Y':
			decodeUnparsableOperation(fieldCount, opData, traceData, sb);
			break;
		case 'U':
			decodeUpdateOperation(fieldCount, opData, traceData, sb);
			break;
		// An unrecognised opcode reads nothing more from the stream; only the opcode character is
		// added, and the raw block still shows in the trailer.
		default:
			decodeUnknownOperation(opcode, fieldCount, opData, traceData, sb);
			break;
		}
		sb.append(" fieldCount=").append(fieldCount);
		sb.append(" data=").append(Utils.bytesToHexString(opData));

		return (sb.toString());
	}

	private void decodeSharedToPrivateScrapeOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_SHARED_TO_PRIVATE_SCRAPE");

		decodeSourceOperation(fieldCount, opData, traceData, sb);
	}

	/**
	 * After the source fields, the stream holds one UTF-16BE table name. It is not part of the
	 * indexed operation data.
	 */
	private void decodeDdlParkOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) {
		sb.append(" OP_DDL_PARK");
		decodeSourceOperation(fieldCount, opData, traceData, sb);

		String dbTableName = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
		sb.append(" dbTableName=").append(dbTableName);
	}

	/**
	 * A commit record carries only the database-level fields, which are the source fields.
	 */
	private void decodeCommitTxnOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_COMMIT_TRAN");

		decodeDatabaseOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeCriticalDdlOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_CRITICAL_DDL");
		decodeDataDefinitionOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeDeleteOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) {
		sb.append(" OP_DELETE");

		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);
	}

	/**
	 * Opcode 'd' is labelled OP_DELETE_CAPTURE_NO and decoded exactly like a row change, dumping
	 * the remaining indexed fields.
	 */
	private void decodeTableAgedOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_DELETE_CAPTURE_NO");

		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeInsertOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) {
		sb.append(" OP_INSERT");

		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);
	}

	/**
	 * Schema and table arrive as two separate UTF-16BE strings in the stream and are joined with a
	 * dot; schema S and table T print as dbTableName=S.T.
	 */
	private void decodeLoadStartOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_LOAD_START");
		decodeSourceOperation(fieldCount, opData, traceData, sb);

		String schema = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
		String table = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));

		sb.append(" dbTableName=").append(schema).append(".").append(table);
	}

	private void decodeProgressIdleOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_PROGRESS_IDLE");

		decodeProgressOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeProgressPositionOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_PROGRESS_POSITION");

		decodeProgressOperation(fieldCount, opData, traceData, sb);
	}

	/**
	 * Both positions come from the indexed operation data, as fields 1 and 2, right after the
	 * current position at field 0. The returned index, 3, is where any further fields would start.
	 */
	private int decodeProgressOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		int fieldIndex = decodeSourceOperation(fieldCount, opData, traceData, sb);

		byte[] restartPosition = takeBinary(opData, fieldIndex++);
		byte[] commitPosition = takeBinary(opData, fieldIndex++);

		sb.append(" restartPosition=").append(Utils.bytesToHexString(restartPosition));
		sb.append(" commitPosition=").append(Utils.bytesToHexString(commitPosition));

		return fieldIndex;
	}

	/**
	 * Here the restart and commit positions are read from the trace stream, not from the
	 * operation-data fields as in progress records, so the two layouts are not interchangeable.
	 */
	private void decodeStopOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) {
		sb.append(" OP_STOP");
		decodeSourceOperation(fieldCount, opData, traceData, sb);

		byte[] restartPosition = TSUtils.getByteArrayFromByteBuffer(traceData);
		byte[] commitPosition = TSUtils.getByteArrayFromByteBuffer(traceData);

		sb.append(" restartPosition=").append(Utils.bytesToHexString(restartPosition));
		sb.append(" commitPosition=").append(Utils.bytesToHexString(commitPosition));
	}

	private void decodeSuspiciousDdlOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_SUSPICIOUS_DDL");

		decodeDataDefinitionOperation(fieldCount, opData, traceData, sb);
	}

	/**
	 * After the source fields, the stream holds, in this order, a long commit timestamp, a long
	 * commit cycle id and an int transaction type.
	 */
	private void decodeTransactionContextOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_TRAN_CONTEXT");

		decodeSourceOperation(fieldCount, opData, traceData, sb);

		long commitTimestamp = traceData.getLong();
		long commitCycleId = traceData.getLong();
		int transactionType = traceData.getInt();

		sb.append(" commitTimestamp=").append(commitTimestamp);
		sb.append(" commitCycleId=").append(commitCycleId);
		sb.append(" transactionType=").append(transactionType);
	}

	/**
	 * Base of every decoder chain. Field 0 of the operation data is the current position, while
	 * the journal id (int) and the scrape timestamp (long) come from the stream. Returns 1, the
	 * index of the first field a subtype may use. fieldCount is not checked against it here.
	 */
	private int decodeSourceOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) {
		int fieldIndex = 0;

		byte[] currentPosition = takeBinary(opData, fieldIndex++);
		int journalId = traceData.getInt();
		long scrapeTimestamp = traceData.getLong();

		sb.append(" currentPosition=").append(Utils.bytesToHexString(currentPosition));
		sb.append(" journalId=").append(journalId);
		sb.append(" scrapeTimestamp=").append(scrapeTimestamp);

		return fieldIndex;
	}

	private void decodeTruncateOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_TRUNCATE_TABLE");
		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);
	}

	/**
	 * After the database fields, the stream holds a char operation type, then a long table id and
	 * a long transaction size, in that order.
	 */
	private void decodeTxHintOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) {
		sb.append(" OP_TX_HINT");
		decodeDatabaseOperation(fieldCount, opData, traceData, sb);

		char opType = traceData.getChar();
		long tableId = traceData.getLong();
		long txSize = traceData.getLong();

		sb.append(" opType=").append(opType);
		sb.append(" tableId=").append(tableId);
		sb.append(" txSize=").append(txSize);
	}

	private void decodeUnparsableOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_UNPARSABLE");
		decodeDataDefinitionOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeUpdateOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) {
		sb.append(" OP_UPDATE");

		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);
	}

	/**
	 * Dumps every indexed field from the returned index up to fieldCount, separated by commas, and
	 * writes <NULL> where takeBinary gives null. With fieldCount 4 and fields 1 to 3 holding
	 * bytes, a special value and bytes, the text is jcf_and_column_data=h1,<NULL>,h3, where h1 and
	 * h3 are the hex of those fields. With fieldCount 1 or less, the label is printed with nothing
	 * after it. Returns fieldCount, since every field has been consumed.
	 */
	private int decodeDataManipulationOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		int fieldIndex = decodeTableOperation(fieldCount, opData, traceData, sb);

		sb.append(" jcf_and_column_data=");
		for (int i = fieldIndex; i < fieldCount; i++) {
			byte[] binary = takeBinary(opData, i);
			sb.append(binary == null ? "<NULL>" : Utils.bytesToHexString(binary));

			// Leaves the loop before the separator, so no comma follows the last field.
			if (i + 1 == fieldCount) {
				break;
			}
			sb.append(",");
		}

		return fieldCount;
	}

	/**
	 * The table-level decoders consume no indexed fields, so the index returned here is 1. The DDL
	 * fields therefore sit at 1 to 4: statement, default schema, statement type (read as 4 bytes)
	 * and commit time (read as 8 bytes). Reading them out of order is harmless because indexed
	 * reads do not move the stream.
	 */
	private void decodeReplicateDdlOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_REPLICATED_DDL");

		int fieldIndex = decodeDataDefinitionOperation(fieldCount, opData, traceData, sb);

		final int FIELD_DDL_STATEMENT = fieldIndex++;
		final int FIELD_DEFAULT_SCHEMA = fieldIndex++;
		final int FIELD_DDL_STATEMENT_TYPE = fieldIndex++;
		final int FIELD_COMMIT_TIME_MILLISECONDS = fieldIndex++;

		long commitTimeInMilliseconds = takeInt(opData, FIELD_COMMIT_TIME_MILLISECONDS, 8);
		String ddlStatement = takeUtf16String(opData, FIELD_DDL_STATEMENT);
		String defaultSchema = takeUtf16String(opData, FIELD_DEFAULT_SCHEMA);
		int ddlStmtType = (int) takeInt(opData, FIELD_DDL_STATEMENT_TYPE, 4);

		sb.append(" commitTimeInMilliseconds=").append(commitTimeInMilliseconds);
		sb.append(" ddlStatement=").append(ddlStatement);
		sb.append(" defaultSchema=").append(defaultSchema);
		sb.append(" ddlStmtType=").append(ddlStmtType);
	}

	/**
	 * After the table part, a flag byte of exactly 1 means the schema and table name from before
	 * the DDL follow in the stream. Any other value means neither is present and nothing more is
	 * read.
	 */
	private int decodeDataDefinitionOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		int fieldIndex = decodeTableOperation(fieldCount, opData, traceData, sb);

		byte tableNamePresent = traceData.get();

		if (tableNamePresent == 1) {
			String schema = EncodingConversionService
					.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
			String table = EncodingConversionService
					.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
			sb.append(" preDDLTableName=").append(schema).append(".").append(table);
		}
		return fieldIndex;
	}

	/**
	 * A nonzero flag byte is followed by a long object id, schema and table as UTF-16BE strings,
	 * and an int version id. With a zero flag none of these are in the stream. The indexed field
	 * position is passed through unchanged.
	 */
	private int decodeTableOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) {
		int fieldIndex = decodeDatabaseOperation(fieldCount, opData, traceData, sb);

		byte hasTableInfo = traceData.get();
		if (hasTableInfo != 0) {
			long objectId = traceData.getLong();
			String schema = EncodingConversionService
					.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
			String table = EncodingConversionService
					.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
			int versionId = traceData.getInt();

			sb.append(" objectId=").append(objectId);
			sb.append(" dbTableName=").append(schema).append(".").append(table);
			sb.append(" versionId=").append(versionId);

		}

		return fieldIndex;
	}

	private void decodeSubCommitOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" OP_MPP_SUBORD_COMMIT");

		decodeDatabaseOperation(fieldCount, opData, traceData, sb);
	}

	/**
	 * Adds no fields of its own and simply forwards to the source decoder, returning its next
	 * field index.
	 */
	private int decodeDatabaseOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {

		return decodeSourceOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeUnknownOperation(char opcode, int fieldCount, byte[] opData, ByteArrayDecoderBE traceData,
			StringBuilder sb) {
		sb.append(" opcode=").append(opcode);

		return;
	}

	/**
	 * Returns a copy of one indexed field's bytes, or null when its size is an ImageIndicator
	 * special value; in that case the field's position is never read.
	 */
	public static final byte[] takeBinary(byte[] opData, int fieldIndex) {
		final int fieldSize = takeFieldSize(opData, fieldIndex);

		if (ImageIndicator.isSpecialValue(fieldSize)) {
			return null;
		}

		final byte[] b = new byte[fieldSize];
		System.arraycopy(opData, takeFieldPosition(opData, fieldIndex), b, 0, b.length);

		return b;
	}

    /**
     * The operation data starts with 8 bytes per field: an int position, then an int size, both
     * read through OperationData. For field 2, the position is at byte offset 16 and the size at
     * offset 20.
     */
    private static int takeFieldPosition(byte[] opData, int fieldIndex) {
		return OperationData.getInt(opData, fieldIndex * 8);
	}

	private static int takeFieldSize(byte[] opData, int fieldIndex) {
		return OperationData.getInt(opData, fieldIndex * 8 + 4);
	}

	/**
	 * Reads an indexed field of sizeInBytes width at the field's position and widens it to long.
	 * The stored size is used only to detect the special marker, which returns the int value of
	 * ImageIndicator.NULL. Widths other than 1, 2, 4 or 8 throw NecessityException.
	 */
	public final long takeInt(byte[] opData, int fieldIndex, int sizeInBytes) {
		int fieldSize = takeFieldSize(opData, fieldIndex);

		if (ImageIndicator.isSpecialValue(fieldSize)) {
			return ImageIndicator.NULL.intValue();
		}

		int pos = takeFieldPosition(opData, fieldIndex);

		switch (sizeInBytes) {
			case 1:
				return OperationData.getByte(opData, pos);
			case 2:
				return OperationData.getShort(opData, pos);
			case 4:
				return OperationData.getInt(opData, pos);
			case 8:
				return OperationData.getLong(opData, pos);
			default:
				throw new NecessityException(sizeInBytes);
		}
	}

	/**
	 * Converts the field's bytes as UTF-16 big-endian text. For a special-valued field takeBinary
	 * gives null, and that null is passed straight to the converter.
	 */
	private String takeUtf16String(byte[] opData, int fieldIndex) {
		byte[] result = takeBinary(opData, fieldIndex);
		return EncodingConversionService.utf16BeBytesToChar(result);
	}
}
