/*
 * Reads a TRANSLATE_REQUEST message from a byte range. arrangeMessageFields receives the ids,
 * offsets and lengths of the arrived fields. It reorders them so that table identifier, workload
 * and CRC sit in slots 0, 1 and 2, then throws if either mandatory field is missing. The accessors
 * read those fixed slots. Table identifier and workload are reported as available without a check,
 * while availability of the optional CRC is left to the base class. toXml prints the header and
 * all three fields.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

// @formatter:off
public final
class TranslateRequestMessageParser
	extends EngineMessageParserBase
	implements MessageWithTableIdentifierParser, MessageWithWorkloadParser, MessageWithCrcParser
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TRANSLATE_REQUEST_ID;
	private static final String MESSAGE_NAME = "TRANSLATE_REQUEST";
	private static final int TABLE_IDENTIFIER_FIELD_ID = 0x4a;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0x0;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private static final int WORKLOAD_FIELD_ID = 0x8f;
	private static final int WORKLOAD_FIELD_POSITION = 0x1;
	private static final String WORKLOAD_FIELD_NAME = "WORKLOAD";
	private static final int CRC_FIELD_ID = 0x90;
	private static final int CRC_FIELD_POSITION = 0x2;
	private static final String CRC_FIELD_NAME = "CRC";

	protected TranslateRequestMessageParser (byte[] bytes, int offset, int length)
	{
		super(MESSAGE_ID, bytes, offset, length);
	}

	/**
	 * The slot literals (0 here, 1 for workload, 2 for CRC) must stay equal to the matching
	 * _FIELD_POSITION constants that arrangeMessageFields uses.
	 */
	public long getTableIdentifier ()	{ return super.getInt(TABLE_IDENTIFIER_FIELD_ID, 0); }
	/**
	 * This returns true because arrangeMessageFields throws unless slot 0 holds the table
	 * identifier.
	 */
	public boolean isTableIdentifierAvailable ()	{ return true; }
	public byte[] getTableIdentifierRaw ()	{ return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, 0); }
	public void extractTableIdentifierRaw (byte[] result)	{ super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, 0, result); }
	public void extractTableIdentifierRaw (byte[] result, int startAt)	{ super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, 0, result, startAt); }
	public void extractTableIdentifierRaw (ByteArrayRegion result)	{ super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, 0, result); }
	public int getTableIdentifierRawLength ()	{ return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, 0); }
	public byte getWorkload ()	{ return super.getByte(WORKLOAD_FIELD_ID, 1); }
	/**
	 * This returns true for the same reason as the identifier: arrangeMessageFields throws unless
	 * slot 1 holds the workload.
	 */
	public boolean isWorkloadAvailable ()	{ return true; }
	public byte[] getWorkloadRaw ()	{ return super.getRaw(WORKLOAD_FIELD_ID, 1); }
	public void extractWorkloadRaw (byte[] result)	{ super.extractRaw(WORKLOAD_FIELD_ID, 1, result); }
	public void extractWorkloadRaw (byte[] result, int startAt)	{ super.extractRaw(WORKLOAD_FIELD_ID, 1, result, startAt); }
	public void extractWorkloadRaw (ByteArrayRegion result)	{ super.extractRaw(WORKLOAD_FIELD_ID, 1, result); }
	public int getWorkloadRawLength ()	{ return super.getRawLength(WORKLOAD_FIELD_ID, 1); }
	public long getCrc ()	{ return super.getInt(CRC_FIELD_ID, 2); }
	/**
	 * The CRC is optional, so this asks the base class isAvailable about id 0x90 at slot 2 rather
	 * than assuming it is there.
	 */
	public boolean isCrcAvailable ()	{ return super.isAvailable(CRC_FIELD_ID, 2/*position*/); }
	public byte[] getCrcRaw ()	{ return super.getRaw(CRC_FIELD_ID, 2); }
	public void extractCrcRaw (byte[] result)	{ super.extractRaw(CRC_FIELD_ID, 2, result); }
	public void extractCrcRaw (byte[] result, int startAt)	{ super.extractRaw(CRC_FIELD_ID, 2, result, startAt); }
	public void extractCrcRaw (ByteArrayRegion result)	{ super.extractRaw(CRC_FIELD_ID, 2, result); }
	public int getCrcRawLength ()	{ return super.getRawLength(CRC_FIELD_ID, 2); }


	@Override
	@SuppressWarnings("unused")
	protected int arrangeMessageFields (int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
	{
		// The loop places each known field at its fixed slot by swapping all three arrays
		// together. Unknown ids match no case and stay in place until a known field is swapped
		// over them.
		for (int i = 0; i < numberOfFieldsArrived; i++)
		{
			int id = fieldIds[i];
			switch (id)
			{
				case TABLE_IDENTIFIER_FIELD_ID :
				case WORKLOAD_FIELD_ID :
				case CRC_FIELD_ID :
				{
					final int fieldPosition;
					// This maps the id to its slot. The default branch cannot be reached, because
					// the outer cases already limit id to these three values.
					switch (id)
					{
						case TABLE_IDENTIFIER_FIELD_ID : fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION; break;
						case WORKLOAD_FIELD_ID : fieldPosition = WORKLOAD_FIELD_POSITION; break;
						case CRC_FIELD_ID : fieldPosition = CRC_FIELD_POSITION; break;
						default : throw new AssertionError(id);
					}
					// The swap happens only when the field is out of place and its slot does not
					// already hold the same id, so duplicate ids never trade places with each
					// other. Example: with ids [0x90, 0x8f, 0x4a], at i=0 the CRC moves to slot 2,
					// giving [0x4a, 0x8f, 0x90].
					if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i])
					{
						int tempFieldId = fieldIds[fieldPosition];
						int tempFieldOffset = fieldOffsets[fieldPosition];
						int tempFieldLength = fieldLengths[fieldPosition];
						
						fieldIds[fieldPosition] = fieldIds[i];
						fieldOffsets[fieldPosition] = fieldOffsets[i];
						fieldLengths[fieldPosition] = fieldLengths[i];
						
						fieldIds[i] = tempFieldId;
						fieldOffsets[i] = tempFieldOffset;
						fieldLengths[i] = tempFieldLength;
						
						// Index i now holds the field that was swapped out of the target slot, so
						// it is examined again. In the example above, it holds the identifier,
						// which is already in place.
						i--;/*to parse it again*/
					}
				}
			}
		}
		// The mandatory checks run only after arranging. There is no check on slot 2 because the
		// CRC is optional.
		if (fieldIds[0] != TABLE_IDENTIFIER_FIELD_ID) { throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME); }
		if (fieldIds[1] != WORKLOAD_FIELD_ID) { throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + WORKLOAD_FIELD_NAME); }
		return -1;
	}

	@Override
	public String toXml ()
	{
		final StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME); headerToXml(text); text.append(">");
		// Slots 0, 1 and 2 match the positions that arrangeMessageFields fixed. The integer and
		// byte appenders mirror the builder's encoding of each field.
		super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, 0);
		super.appendByte(text, WORKLOAD_FIELD_NAME, WORKLOAD_FIELD_ID, 1);
		super.appendInt(text, CRC_FIELD_NAME, CRC_FIELD_ID, 2);
		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}
}
// @formatter:on
