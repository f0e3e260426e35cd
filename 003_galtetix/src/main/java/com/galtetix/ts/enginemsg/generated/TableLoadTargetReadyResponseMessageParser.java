/*
 * Reads a TABLE_LOAD_TARGET_READY_RESPONSE message from a byte range. arrangeMessageFields
 * receives the ids, offsets and lengths of the arrived fields. It moves the table identifier into
 * slot 0 and throws if the identifier is absent. The accessors read slot 0 directly, so they rely
 * on that arrangement. toXml prints the header and the identifier.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

// @formatter:off
public final
class TableLoadTargetReadyResponseMessageParser
	extends EngineMessageParserBase
	implements MessageWithTableIdentifierParser
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LOAD_TARGET_READY_RESPONSE_ID;
	private static final String MESSAGE_NAME = "TABLE_LOAD_TARGET_READY_RESPONSE";
	private static final int TABLE_IDENTIFIER_FIELD_ID = 0x4a;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0x0;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

	protected TableLoadTargetReadyResponseMessageParser (byte[] bytes, int offset, int length)
	{
		super(MESSAGE_ID, bytes, offset, length);
	}

	/**
	 * The literal 0 passed to each accessor is the slot index. It must stay equal to
	 * TABLE_IDENTIFIER_FIELD_POSITION, which arrangeMessageFields uses when it moves the field.
	 */
	public long getTableIdentifier ()	{ return super.getInt(TABLE_IDENTIFIER_FIELD_ID, 0); }
	/**
	 * This returns true because arrangeMessageFields throws unless slot 0 holds the identifier, so
	 * no arranged message lacks it.
	 */
	public boolean isTableIdentifierAvailable ()	{ return true; }
	public byte[] getTableIdentifierRaw ()	{ return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, 0); }
	public void extractTableIdentifierRaw (byte[] result)	{ super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, 0, result); }
	public void extractTableIdentifierRaw (byte[] result, int startAt)	{ super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, 0, result, startAt); }
	public void extractTableIdentifierRaw (ByteArrayRegion result)	{ super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, 0, result); }
	public int getTableIdentifierRawLength ()	{ return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, 0); }


	@Override
	@SuppressWarnings("unused")
	protected int arrangeMessageFields (int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
	{
		// The loop swaps the three arrays together, so each id keeps its own offset and length.
		// Unknown ids match no case and stay where they are.
		for (int i = 0; i < numberOfFieldsArrived; i++)
		{
			int id = fieldIds[i];
			switch (id)
			{
				case TABLE_IDENTIFIER_FIELD_ID :
				{
					// There is no swap when the field is already in slot 0 or slot 0 already holds
					// the identifier, so a repeated identifier stays where it arrived. Example:
					// ids [0x11, 0x4a] become [0x4a, 0x11] at i=1.
					if (i != TABLE_IDENTIFIER_FIELD_POSITION && fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
					{
						int tempFieldId = fieldIds[TABLE_IDENTIFIER_FIELD_POSITION];
						int tempFieldOffset = fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION];
						int tempFieldLength = fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION];
						
						fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] = fieldIds[i];
						fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION] = fieldOffsets[i];
						fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION] = fieldLengths[i];
						
						fieldIds[i] = tempFieldId;
						fieldOffsets[i] = tempFieldOffset;
						fieldLengths[i] = tempFieldLength;
						
						// After the decrement and the loop's increment, the loop examines index i
						// again, because it now holds the field that used to sit in slot 0.
						i--;/*to parse it again*/
					}
					break;
				}
			}
		}
		// After the loop, slot 0 holds the identifier whenever one arrived, so any other id here
		// means it never came.
		if (fieldIds[0] != TABLE_IDENTIFIER_FIELD_ID) { throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME); }
		return -1;
	}

	@Override
	public String toXml ()
	{
		final StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME); headerToXml(text); text.append(">");
		// This reads from slot 0, the position that arrangeMessageFields fixed.
		super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, 0);
		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}
}
// @formatter:on
