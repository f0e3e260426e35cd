/*
 * Writes a TABLE_LOAD_TARGET_READY_RESPONSE engine message whose only field is the table
 * identifier (field id 0x4a), which is mandatory. Callers construct the builder with a request
 * tag, optionally over a supplied buffer. They then store the identifier either as an integer or
 * as raw bytes. The base class receives MANDATORY_FIELDS, which tells it which field ids the
 * message must carry. toXml and fieldToXml render the stored content under the message name.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

// @formatter:off
public final
class TableLoadTargetReadyResponseMessageBuilder
	extends EngineMessageBuilderBase
	implements MessageWithTableIdentifierBuilder
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LOAD_TARGET_READY_RESPONSE_ID;
	private static final String MESSAGE_NAME = "TABLE_LOAD_TARGET_READY_RESPONSE";
	/**
	 * The static block below fills this array when the class initializes, before any constructor
	 * can run, so the base class always receives the identifier id as required.
	 */
	private static final int[] MANDATORY_FIELDS = new int[1];
	private static final int TABLE_IDENTIFIER_FIELD_ID = 0x4a;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0x0;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	static {
		MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
	}

	public TableLoadTargetReadyResponseMessageBuilder (EngineMessageBuilderBuffer messageBuffer, int requestTag)
	{
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	public TableLoadTargetReadyResponseMessageBuilder (int requestTag)
	{
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * The typed, raw and reserve forms all target field id 0x4a. The raw and reserve forms skip
	 * the integer encoding, so the caller supplies bytes in whatever layout the reader of this
	 * field expects.
	 */
	public void putTableIdentifier (long tableIdentifier)	{ super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier); }
	public void putTableIdentifierRaw (ByteArrayRegion byteArrayRegion)	{ super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion); }
	public void putTableIdentifierRaw (byte[] bytes, int offset, int length)	{ super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length); }
	public void putTableIdentifierRaw (byte[] bytes)	{ super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes); }
	public void reserveTableIdentifier (int length, ByteArrayRegion byteArrayRegion)	{ super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion); }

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
		// Field id 0x4a is the only id this message defines, so any other id reaching this hook
		// raises an AssertionError.
		switch (fieldId)
		{
			case TABLE_IDENTIFIER_FIELD_ID: super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length); return;
			default:
				throw new AssertionError(fieldId);
		}
	}
}
// @formatter:on
