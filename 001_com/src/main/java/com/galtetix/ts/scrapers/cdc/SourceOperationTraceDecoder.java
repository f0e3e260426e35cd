/*
 * Turns one binary source-operation trace record into a single readable line. decode copies the
 * record slice and wraps it in a big-endian reader. The private decodeSourceOperation then reads
 * an opcode, an operation-data block and a field count, and switches on the opcode to a
 * per-operation method. Those methods are layered: each appends a label and calls a shared base
 * decoder, which calls the next base down, so the trailing stream values are read base-first from
 * the one shared reader. Fields inside the operation-data block are located through an index of
 * 8-byte entries, read by takeBinary and takeInt.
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

/**
 * Subclasses inherit decode as written here; this class declares no abstract members of its own,
 * so anything a subclass must supply comes from BinaryTraceDecoder.
 */
public abstract class SourceOperationTraceDecoder extends BinaryTraceDecoder
{		
	@Override
	public String decode(byte[] bytes, int start, int length) 
	{		
		// Copying the slice makes the reader start at offset 0 of the record; a start or length
		// outside bytes makes arraycopy throw IndexOutOfBoundsException.
		byte[] b = new byte[length];
		System.arraycopy(bytes, start, b, 0, length);					
		ByteArrayDecoderBE data = ByteArrayDecoderBE.wrapBE(b);
		return decodeSourceOperation(data);
	}

	/**
	 * Reads the three header items in a fixed order: a two-byte char opcode, the operation-data
	 * block, then a four-byte field count. The per-opcode method continues from wherever the
	 * reader stops. The header summary, fieldCount and the whole block in hex, is appended after
	 * the opcode-specific part, so it always ends the line.
	 */
	private String decodeSourceOperation(ByteArrayDecoderBE traceData) 
	{
		StringBuilder sb = new StringBuilder("SourceOperation:");
		char opcode = traceData.getChar();
		byte[] opData = TSUtils.getByteArrayFromByteBuffer(traceData);		
		int fieldCount = traceData.getInt();				

		switch (opcode)
		{
			case 'l': 
			{
				decodeLoadStartOperation(fieldCount, opData, traceData, sb);
				break;
			}
			
			case 'I':
			{
				decodeInsertOperation(fieldCount, opData, traceData, sb);
				break;
			}
			case 'U':
			{
				decodeUpdateOperation(fieldCount, opData, traceData, sb);
				break;
			}
			case 'D':
			{
				decodeDeleteOperation(fieldCount, opData, traceData, sb);
				break;
			}
			case 'd':
			{
				decodeTableAgedOperation(fieldCount, opData, traceData, sb);
				break;
			}
			case 'T':
			{
				decodeTruncateOperation(fieldCount, opData, traceData, sb);
				break;
			}
			
			case 'Z': 
			{			
				decodeReplicateDdlOperation(fieldCount, opData, traceData, sb);
				break;
			}
			
			// These two opcodes share the critical DDL layout and label, so the output does not
			// show which of the two was read.
			case 'Q': 
			case 'y':
			{			
				decodeCriticalDdlOperation(fieldCount, opData, traceData, sb);
				break;
			}			
			
			case 'L':
			case 'z':
			{
				decodeSuspiciousDdlOperation(fieldCount, opData, traceData, sb);
				break;
			}			
			
			case 't': 
			{
				decodeTransactionContextOperation(fieldCount, opData, traceData, sb);
				break;
			}
			
			case 'C':
			{
				decodeCommitTxnOperation(fieldCount, opData, traceData, sb);
				break;
			}			
			
			case 'p': 
			{
				decodeProgressPositionOperation(fieldCount, opData, traceData, sb);
				break;
			}
			
			case 'k': 
			{
				decodeSharedToPrivateScrapeOperation(fieldCount, opData, traceData, sb);
				break;
			}				
			
			case 'r': 
			{
				decodeDdlParkOperation(fieldCount, opData, traceData, sb);
				break;
			}
			
			case 's':
			{
				decodeSubCommitOperation(fieldCount, opData, traceData, sb);
				break;
			}				
			
			case 'i':
			{
				decodeTxHintOperation(fieldCount, opData, traceData, sb);
				break;
			}			

			case 'Y':
			{
				decodeUnparsableOperation(fieldCount, opData, traceData, sb);
				break;
			}
			
			case 'P': 
			{
				decodeProgressIdleOperation(fieldCount, opData, traceData, sb);
				break;
			}
			
			case 'S':
			{
				decodeStopOperation(fieldCount, opData, traceData, sb);
				break;				
			}

			// An unrecognised opcode reads nothing more from the stream; only the opcode char is
			// shown, followed by the usual fieldCount and hex data.
			default:
			{				
				decodeUnknownOperation(opcode, fieldCount, opData, traceData, sb);
				break;
			}
		}
		
		sb.append(" fieldCount=").append(fieldCount);
		sb.append(" data=").append(Utils.bytesToHexString(opData));
		return sb.toString();
	}

	private void decodeSharedToPrivateScrapeOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_SHARED_TO_PRIVATE_SCRAPE");	
		decodeSourceOperation(fieldCount, opData, traceData, sb);		
	}

	private void decodeDdlParkOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb)
	{
		sb.append(" OP_DDL_PARK");
		decodeSourceOperation(fieldCount, opData, traceData, sb);
		
		// The table name follows the common source fields in the stream, as UTF-16 big-endian
		// bytes.
		String dbTableName = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
		sb.append(" dbTableName=").append(dbTableName);
	}

	private void decodeCommitTxnOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_COMMIT_TRAN");
		decodeDatabaseOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeCriticalDdlOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_CRITICAL_DDL");
		decodeDataDefinitionOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeDeleteOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_DELETE");
		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeTableAgedOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_DELETE_CAPTURE_NO");
		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeInsertOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_INSERT");
		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeLoadStartOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_LOAD_START");
		decodeSourceOperation(fieldCount, opData, traceData, sb);		

		// Schema is read before table, each as UTF-16 big-endian bytes, and the two are printed
		// joined with a dot.
		String schema = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
		String table = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));		
 		sb.append(" dbTableName=").append(schema).append(".").append(table);
	}

	private void decodeProgressIdleOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_PROGRESS_IDLE");		
		decodeProgressOperation(fieldCount, opData, traceData, sb);		
	}

	private void decodeProgressPositionOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_PROGRESS_POSITION");
		decodeProgressOperation(fieldCount, opData, traceData, sb);
	}
	
	/**
	 * Both positions come from the operation-data block, at field indexes 1 and 2, right after the
	 * current position at index 0; returns 3, the next unread field index.
	 */
	private int decodeProgressOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		int fieldIndex = decodeSourceOperation(fieldCount, opData, traceData, sb);
		byte[] restartPosition = takeBinary(opData, fieldIndex++);
		byte[] commitPosition = takeBinary(opData, fieldIndex++);
		
		sb.append(" restartPosition=").append(Utils.bytesToHexString(restartPosition));
		sb.append(" commitPosition=").append(Utils.bytesToHexString(commitPosition));
		return fieldIndex;
	}
	
	private void decodeStopOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_STOP");
		decodeSourceOperation(fieldCount, opData, traceData, sb);		
		
		// Unlike the progress operations, stop reads both positions from the stream rather than
		// from the field index, so its layout has to stay separate from decodeProgressOperation.
		byte[] restartPosition = TSUtils.getByteArrayFromByteBuffer(traceData);
		byte[] commitPosition = TSUtils.getByteArrayFromByteBuffer(traceData);
		
		sb.append(" restartPosition=").append(Utils.bytesToHexString(restartPosition));
		sb.append(" commitPosition=").append(Utils.bytesToHexString(commitPosition));		
	}

	private void decodeSuspiciousDdlOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_SUSPICIOUS_DDL");
		decodeDataDefinitionOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeTransactionContextOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_TRAN_CONTEXT");
		decodeSourceOperation(fieldCount, opData, traceData, sb);
		
		// Read order is fixed after the source fields: a long commit timestamp, a long commit
		// cycle id, then an int transaction type.
		long commitTimestamp = traceData.getLong();
		long commitCycleId = traceData.getLong();
		int transactionType = traceData.getInt();
		
		sb.append(" commitTimestamp=").append(commitTimestamp);
		sb.append(" commitCycleId=").append(commitCycleId);
		sb.append(" transactionType=").append(transactionType);
	}
	
	/**
	 * Base of every layered decoder. Field 0 of the block holds the current position, and the
	 * stream supplies journalId (int) and then scrapeTimestamp (long). Returns 1, the first field
	 * index callers may use next; fieldCount is not read here.
	 */
	private int decodeSourceOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb)
	{		
		final int FIELD_CURRENT_POSITION = 0;
		int fieldIndex = FIELD_CURRENT_POSITION;
		
		byte[] currentPosition = takeBinary(opData, fieldIndex++);
		int journalId = traceData.getInt();
		long scrapeTimestamp = traceData.getLong();
				
		sb.append(" currentPosition=").append(Utils.bytesToHexString(currentPosition));
		sb.append(" journalId=").append(journalId);
		sb.append(" scrapeTimestamp=").append(scrapeTimestamp);
		
		return fieldIndex;
	}

	private void decodeTruncateOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_TRUNCATE_TABLE");
		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeTxHintOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_TX_HINT");
		decodeDatabaseOperation(fieldCount, opData, traceData, sb);
		
		// The hint values follow the source fields in the stream: a two-byte char, then two longs.
		char opType = traceData.getChar();
		long tableId = traceData.getLong();
		long txSize = traceData.getLong();
		
		sb.append(" opType=").append(opType);
		sb.append(" tableId=").append(tableId);
		sb.append(" txSize=").append(txSize);
	}

	private void decodeUnparsableOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_UNPARSABLE");
		decodeDataDefinitionOperation(fieldCount, opData, traceData, sb);
	}

	private void decodeUpdateOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_UPDATE");
		decodeDataManipulationOperation(fieldCount, opData, traceData, sb);		
	}	
	
	/**
	 * Every field from the index returned by the table layer up to fieldCount is printed as hex,
	 * with <NULL> for fields whose size is an ImageIndicator special value. For example, with
	 * fieldIndex 1 and fieldCount 3, fields 1 and 2 give two entries joined by one comma. With a
	 * fieldCount of 1 or less, nothing follows the equals sign.
	 */
	private int decodeDataManipulationOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb)
	{
		int fieldIndex = decodeTableOperation(fieldCount, opData, traceData, sb);
		sb.append(" jcf_and_column_data=");
		
		for (int i = fieldIndex; i < fieldCount; i++)
		{
			byte[] binary = takeBinary(opData, i);
			sb.append(binary == null ? "<NULL>" : Utils.bytesToHexString(binary));		
			// Breaking before the comma on the last field keeps the list free of a trailing
			// separator.
			if ((i+1) == fieldCount)
				break;
			sb.append(",");
		}		
		return fieldCount;
	}

	private void decodeReplicateDdlOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" OP_REPLICATED_DDL");
		int fieldIndex = decodeDataDefinitionOperation(fieldCount, opData, traceData, sb);
		
		// The four DDL fields follow the table fields in the block, in this order; with the index
		// 1 returned by the layers below, they sit at indexes 1 to 4.
		final int FIELD_DDL_STATEMENT = fieldIndex++;
		final int FIELD_DEFAULT_SCHEMA = fieldIndex++;
		final int FIELD_DDL_STATEMENT_TYPE = fieldIndex++;
		final int FIELD_COMMIT_TIME_MILLISECONDS = fieldIndex++;
		
		// Commit time is an 8-byte field and the statement type a 4-byte one; a field with a
		// special size yields ImageIndicator.NULL's int value instead.
		long commitTimeInMilliseconds = takeInt(opData, FIELD_COMMIT_TIME_MILLISECONDS, 8);
		
		String ddlStatement = takeUtf16String(opData, FIELD_DDL_STATEMENT);
		String defaultSchema = takeUtf16String(opData, FIELD_DEFAULT_SCHEMA);
		int ddlStmtType = (int)takeInt(opData, FIELD_DDL_STATEMENT_TYPE, 4);
		
		sb.append(" commitTimeInMilliseconds=").append(commitTimeInMilliseconds);
		sb.append(" ddlStatement=").append(ddlStatement);
		sb.append(" defaultSchema=").append(defaultSchema);
		sb.append(" ddlStmtType=").append(ddlStmtType);
	}

	private int decodeDataDefinitionOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb)
	{
		int fieldIndex = decodeTableOperation(fieldCount, opData, traceData, sb);
		
		// Only the exact byte 0x01 means a pre-DDL schema and table follow, and any other value
		// reads nothing more. decodeTableOperation differs here, treating any nonzero flag as
		// present.
		byte tableNamePresent = traceData.get();
		if (tableNamePresent == 0x01)
		{
			String schema = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
			String table = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
			sb.append(" preDDLTableName=").append(schema).append(".").append(table);
		}
		
		return fieldIndex;
	}
	
	/**
	 * Adds optional table details after the source fields: a flag byte and, when it is nonzero, a
	 * long object id, schema and table names, and an int version id, in that order. The returned
	 * index is the one from the source fields, since none of these values come from the block.
	 */
	private int decodeTableOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb)
	{
		final int FIELD_COLUMN_INFO = decodeDatabaseOperation(fieldCount, opData, traceData, sb);
			
		byte hasTableInfo = traceData.get();
		if (hasTableInfo != 0)
		{
			long objectId = traceData.getLong();
			String schema = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
			String table = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(traceData));
			int versionId = traceData.getInt();
					
			sb.append(" objectId=").append(objectId);
			sb.append(" dbTableName=").append(schema).append(".").append(table);
			sb.append(" versionId=").append(versionId);
		}		
		return FIELD_COLUMN_INFO;
	}

	private void decodeSubCommitOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb)
	{
		sb.append(" OP_MPP_SUBORD_COMMIT");		
		decodeDatabaseOperation(fieldCount, opData, traceData, sb);
	}

	/**
	 * A plain pass-through to the source fields; commit, sub-commit, hint and table operations
	 * build on this layer.
	 */
	private int decodeDatabaseOperation(int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb)
	{
		return decodeSourceOperation(fieldCount, opData, traceData, sb);
	}	
	
	private void decodeUnknownOperation(char opcode, int fieldCount, byte[] opData, ByteArrayDecoderBE traceData, StringBuilder sb) 
	{
		sb.append(" opcode=").append(opcode);		
	}
	
    /**
     * Returns a fresh copy of one field's bytes, or null when its size entry is an ImageIndicator
     * special value. Otherwise the size must be non-negative and fit inside opData, or the
     * allocation or the arraycopy throws.
     */
    public static final byte[] takeBinary(byte[] opData, int fieldIndex)
    {
        int fieldSize = takeFieldSize(opData, fieldIndex);
        if (ImageIndicator.isSpecialValue(fieldSize))
            return null;
        
        byte[] b = new byte[fieldSize];
        System.arraycopy(opData, takeFieldPosition(opData, fieldIndex), b, 0, b.length);
        return b;
    }
    
	/**
	 * Each field has an 8-byte index entry, an int position followed by an int size. For field 2,
	 * the position is read at byte 16 and the size at byte 20.
	 */
	private static int takeFieldPosition(byte[] opData, int fieldIndex)
	{
		return OperationData.getInt(opData, fieldIndex * 8);
	}

	private static int takeFieldSize(byte[] opData, int fieldIndex)
	{
		return OperationData.getInt(opData, fieldIndex * 8 + 4);
	}
    
    /**
     * Reads a 1, 2, 4 or 8 byte number at the field's position and widens it to long; any other
     * size throws NecessityException.
     */
    public final long takeInt(byte[] opData, int fieldIndex, int sizeInBytes)
    {
        int fieldSize = takeFieldSize(opData, fieldIndex);
        if (ImageIndicator.isSpecialValue(fieldSize))
            return ImageIndicator.NULL.intValue();
        
        int pos = takeFieldPosition(opData, fieldIndex);
        switch (sizeInBytes)
        {
            case 1: return OperationData.getByte(opData, pos);
            case 2: return OperationData.getShort(opData, pos);
            case 4: return OperationData.getInt(opData, pos);
            case 8: return OperationData.getLong(opData, pos);
            default: throw new NecessityException(sizeInBytes);
        }
    }       

    /**
     * A null field from takeBinary is passed straight on to the UTF-16 conversion.
     */
    private String takeUtf16String(byte[] opData, int fieldIndex)
    {
        byte[] result = takeBinary(opData, fieldIndex);         
        return EncodingConversionService.utf16BeBytesToChar(result);        
    }	
}
