/*
 * Writes a TRANSLATE_REQUEST engine message with three fields: table identifier (0x4a), workload
 * (0x8f) and CRC (0x90). The table identifier and workload are listed in MANDATORY_FIELDS and
 * handed to the base class. The CRC is left out of that list, so it is optional. Each field can be
 * stored in typed form, as raw bytes, or by reserving space of a given length. toXml and
 * fieldToXml render the content under the field names.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

// @formatter:off
public final
class TranslateRequestMessageBuilder
	extends EngineMessageBuilderBase
	implements MessageWithTableIdentifierBuilder, MessageWithWorkloadBuilder, MessageWithCrcBuilder
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TRANSLATE_REQUEST_ID;
	private static final String MESSAGE_NAME = "TRANSLATE_REQUEST";
	/**
	 * The array is sized for exactly two ids, so adding a mandatory field means growing it and
	 * filling the new entry in the static block.
	 */
	private static final int[] MANDATORY_FIELDS = new int[2];
	private static final int TABLE_IDENTIFIER_FIELD_ID = 0x4a;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0x0;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private static final int WORKLOAD_FIELD_ID = 0x8f;
	private static final int WORKLOAD_FIELD_POSITION = 0x1;
	private static final String WORKLOAD_FIELD_NAME = "WORKLOAD";
	private static final int CRC_FIELD_ID = 0x90;
	private static final int CRC_FIELD_POSITION = 0x2;
	private static final String CRC_FIELD_NAME = "CRC";
	static {
		MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
		// CRC_FIELD_ID is not listed here, so the base class is not told that a request must carry
		// a CRC.
		MANDATORY_FIELDS[1] = WORKLOAD_FIELD_ID;
	}

	public TranslateRequestMessageBuilder (EngineMessageBuilderBuffer messageBuffer, int requestTag)
	{
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	public TranslateRequestMessageBuilder (int requestTag)
	{
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Table identifier and CRC are written with putInt from a long, and workload with putByte. The
	 * parser reads them back with getInt and getByte, so the typed forms on both sides must agree.
	 */
	public void putTableIdentifier (long tableIdentifier)	{ super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier); }
	public void putTableIdentifierRaw (ByteArrayRegion byteArrayRegion)	{ super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion); }
	public void putTableIdentifierRaw (byte[] bytes, int offset, int length)	{ super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length); }
	public void putTableIdentifierRaw (byte[] bytes)	{ super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes); }
	public void reserveTableIdentifier (int length, ByteArrayRegion byteArrayRegion)	{ super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion); }
	public void putWorkload (byte workload)	{ super.putByte(WORKLOAD_FIELD_ID, workload); }
	/**
	 * The raw and reserve variants bypass the byte encoding, so the caller must supply bytes in
	 * the layout the parser's getByte expects.
	 */
	public void putWorkloadRaw (ByteArrayRegion byteArrayRegion)	{ super.putRaw(WORKLOAD_FIELD_ID, byteArrayRegion); }
	public void putWorkloadRaw (byte[] bytes, int offset, int length)	{ super.putRaw(WORKLOAD_FIELD_ID, bytes, offset, length); }
	public void putWorkloadRaw (byte[] bytes)	{ super.putRaw(WORKLOAD_FIELD_ID, bytes); }
	public void reserveWorkload (int length, ByteArrayRegion byteArrayRegion)	{ super.reserve(WORKLOAD_FIELD_ID, length, byteArrayRegion); }
	public void putCrc (long crc)	{ super.putInt(CRC_FIELD_ID, crc); }
	/**
	 * The raw and reserve variants bypass the integer encoding, just as they do for the table
	 * identifier.
	 */
	public void putCrcRaw (ByteArrayRegion byteArrayRegion)	{ super.putRaw(CRC_FIELD_ID, byteArrayRegion); }
	public void putCrcRaw (byte[] bytes, int offset, int length)	{ super.putRaw(CRC_FIELD_ID, bytes, offset, length); }
	public void putCrcRaw (byte[] bytes)	{ super.putRaw(CRC_FIELD_ID, bytes); }
	public void reserveCrc (int length, ByteArrayRegion byteArrayRegion)	{ super.reserve(CRC_FIELD_ID, length, byteArrayRegion); }

	@Override
	public String toXml ()
	{
		final StringBuilder text = new StringBuilder();
		// headerToXml writes before the closing '>', so the header values land inside the start
		// element.
		text.append("<").append(MESSAGE_NAME); headerToXml(text); text.append(">");
		contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}

	@Override
	@SuppressWarnings("unused")
	protected void fieldToXml (StringBuilder text, byte[] bytes, int offset, int length, int fieldId)
	{
		// Each id picks the renderer that matches how the field was written: integer for table
		// identifier and CRC, and byte for workload. An unknown id raises an AssertionError.
		switch (fieldId)
		{
			case TABLE_IDENTIFIER_FIELD_ID: super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length); break;
			case WORKLOAD_FIELD_ID: super.appendByteFieldValue(text, WORKLOAD_FIELD_NAME, bytes, offset, length); break;
			case CRC_FIELD_ID: super.appendIntFieldValue(text, CRC_FIELD_NAME, bytes, offset, length); break;
			default:
				throw new AssertionError(fieldId);
		}
	}
}
// @formatter:on
