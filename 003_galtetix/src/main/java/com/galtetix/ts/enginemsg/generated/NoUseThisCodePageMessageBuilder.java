/*
 * Builds the NO_USE_THIS_CODE_PAGE engine message from four fields: byte order, code page ID, code
 * page type and encoding name. Every put, raw put and reserve method passes only its field's
 * numeric ID to the base builder. The constructors also give the base the message ID and the list
 * of mandatory field IDs. toXml wraps the base's header and content output in a tag named after
 * the message, and fieldToXml turns one field's bytes back into a named value, chosen by field ID.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder for {@code NO_USE_THIS_CODE_PAGE} message.
 */
public final class NoUseThisCodePageMessageBuilder extends EngineMessageBuilderBase
	implements MessageWithByteOrderBuilder, MessageWithCodePageIdBuilder,
		MessageWithCodePageTypeBuilder, MessageWithEncodingNameBuilder,
		CodePageMessageBuilder {

	private static final EngineMessageId MESSAGE_ID = EngineMessageId.NO_USE_THIS_CODE_PAGE_ID;
	private static final String MESSAGE_NAME = "NO_USE_THIS_CODE_PAGE";
	/**
	 * This array is shared by every instance and handed to the base in both constructors. It holds
	 * exactly three IDs, filled in by the static block below.
	 */
	private static final int[] MANDATORY_FIELDS = new int[3];
	private static final int BYTE_ORDER_FIELD_ID = 8;
	private static final int BYTE_ORDER_FIELD_POSITION = 0;
	private static final String BYTE_ORDER_FIELD_NAME = "BYTE_ORDER";
	private static final int CODE_PAGE_ID_FIELD_ID = 12;
	private static final int CODE_PAGE_ID_FIELD_POSITION = 1;
	private static final String CODE_PAGE_ID_FIELD_NAME = "CODE_PAGE_ID";
	private static final int CODE_PAGE_TYPE_FIELD_ID = 13;
	private static final int CODE_PAGE_TYPE_FIELD_POSITION = 2;
	private static final String CODE_PAGE_TYPE_FIELD_NAME = "CODE_PAGE_TYPE";
	private static final int ENCODING_NAME_FIELD_ID = 111;
	private static final int ENCODING_NAME_FIELD_POSITION = 3;
	private static final String ENCODING_NAME_FIELD_NAME = "ENCODING_NAME";

	static {
		// The entries are filled in slot order 0 to 2; encoding name is left out, which makes it
		// the one optional field of this message.
		MANDATORY_FIELDS[0] = BYTE_ORDER_FIELD_ID;
		MANDATORY_FIELDS[1] = CODE_PAGE_ID_FIELD_ID;
		MANDATORY_FIELDS[2] = CODE_PAGE_TYPE_FIELD_ID;
	}

	public NoUseThisCodePageMessageBuilder(EngineMessageBuilderBuffer messageBuilderBuffer, int requestTag) {
		// This form takes a caller-supplied EngineMessageBuilderBuffer, while the one below passes
		// the base no buffer.
		super(messageBuilderBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	public NoUseThisCodePageMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/* MessageWithByteOrderBuilder */
	public void putByteOrder(byte value) {
		super.putByte(BYTE_ORDER_FIELD_ID, value);
	}

	public void putByteOrderRaw(ByteArrayRegion data) {
		super.putRaw(BYTE_ORDER_FIELD_ID, data);
	}

	public void putByteOrderRaw(byte[] buffer, int offset, int length) {
		// Takes length bytes of buffer starting at offset as the field's content.
		super.putRaw(BYTE_ORDER_FIELD_ID, buffer, offset, length);
	}

	public void putByteOrderRaw(byte[] buffer) {
		super.putRaw(BYTE_ORDER_FIELD_ID, buffer);
	}

	public void reserveByteOrder(int length, ByteArrayRegion reserved) {
		super.reserve(BYTE_ORDER_FIELD_ID, length, reserved);
	}

	/* MessageWithCodePageIdBuilder */
	public void putCodePageId(String value, EncodingScheme encodingScheme) {
		// The String is turned into bytes by the base using the caller's EncodingScheme.
		super.putString(CODE_PAGE_ID_FIELD_ID, value, encodingScheme);
	}

	public void putCodePageIdRaw(ByteArrayRegion data) {
		super.putRaw(CODE_PAGE_ID_FIELD_ID, data);
	}

	public void putCodePageIdRaw(byte[] buffer, int offset, int length) {
		super.putRaw(CODE_PAGE_ID_FIELD_ID, buffer, offset, length);
	}

	public void putCodePageIdRaw(byte[] buffer) {
		super.putRaw(CODE_PAGE_ID_FIELD_ID, buffer);
	}

	public void reserveCodePageId(int length, ByteArrayRegion reserved) {
		super.reserve(CODE_PAGE_ID_FIELD_ID, length, reserved);
	}

	/* MessageWithCodePageTypeBuilder */
	public void putCodePageType(byte value) {
		super.putByte(CODE_PAGE_TYPE_FIELD_ID, value);
	}

	public void putCodePageTypeRaw(ByteArrayRegion data) {
		super.putRaw(CODE_PAGE_TYPE_FIELD_ID, data);
	}

	public void putCodePageTypeRaw(byte[] buffer, int offset, int length) {
		super.putRaw(CODE_PAGE_TYPE_FIELD_ID, buffer, offset, length);
	}

	public void putCodePageTypeRaw(byte[] buffer) {
		super.putRaw(CODE_PAGE_TYPE_FIELD_ID, buffer);
	}

	public void reserveCodePageType(int length, ByteArrayRegion reserved) {
		super.reserve(CODE_PAGE_TYPE_FIELD_ID, length, reserved);
	}

	/* MessageWithEncodingNameBuilder */
	public void putEncodingName(String value, EncodingScheme encodingScheme) {
		super.putString(ENCODING_NAME_FIELD_ID, value, encodingScheme);
	}

	public void putEncodingNameRaw(ByteArrayRegion data) {
		super.putRaw(ENCODING_NAME_FIELD_ID, data);
	}

	public void putEncodingNameRaw(byte[] buffer, int offset, int length) {
		super.putRaw(ENCODING_NAME_FIELD_ID, buffer, offset, length);
	}

	public void putEncodingNameRaw(byte[] buffer) {
		super.putRaw(ENCODING_NAME_FIELD_ID, buffer);
	}

	public void reserveEncodingName(int length, ByteArrayRegion reserved) {
		super.reserve(ENCODING_NAME_FIELD_ID, length, reserved);
	}

	public String toXml() {
		final StringBuilder text = new StringBuilder();
		text.append('<').append(MESSAGE_NAME);
		headerToXml(text);
		text.append('>');
		contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append('>');
		return text.toString();
	}

	/**
	 * Dispatches on field ID: byte order and code page type are shown as bytes, while code page ID
	 * and encoding name are shown as strings.
	 */
	protected void fieldToXml(StringBuilder text, byte[] buffer, int offset, int length, int fieldId) {
		switch(fieldId) {
			case BYTE_ORDER_FIELD_ID:
				super.appendByteFieldValue(text, BYTE_ORDER_FIELD_NAME, buffer, offset, length);
				break;
			case CODE_PAGE_ID_FIELD_ID:
				super.appendStringFieldValue(text, CODE_PAGE_ID_FIELD_NAME, buffer, offset, length);
				break;
			case CODE_PAGE_TYPE_FIELD_ID:
				super.appendByteFieldValue(text, CODE_PAGE_TYPE_FIELD_NAME, buffer, offset, length);
				break;
			case ENCODING_NAME_FIELD_ID:
				super.appendStringFieldValue(text, ENCODING_NAME_FIELD_NAME, buffer, offset, length);
				break;
			default:
				// Any other ID ends in an AssertionError that carries the ID, since this builder
				// defines no other fields.
				throw new AssertionError(fieldId);
		}
	}
}
