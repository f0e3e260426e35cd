/*
 * Builds MY_CODE_PAGE engine messages: each typed put, raw put or reserve call forwards to the
 * base-class writer, tagged with that field's fixed numeric id, and this class keeps no message
 * state of its own. Five fields are covered; byte order, code page id and code page type are the
 * ones placed in the mandatory list handed to the base at construction. Byte-valued fields go
 * through putByte, and string fields go through putString with an EncodingScheme the caller
 * chooses. toXml renders the message as text, and fieldToXml maps each field id back to its name
 * and a byte or string formatter.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Implements the five per-field builder interfaces plus CodePageMessageBuilder; the class is
 * final, so the field-id mapping below cannot be overridden by a subclass.
 */
public final class MyCodePageMessageBuilder extends EngineMessageBuilderBase implements MessageWithByteOrderBuilder,
		MessageWithCodePageIdBuilder, MessageWithCodePageTypeBuilder, MessageWithEncodingNameBuilder,
		MessageWithEncryptionLevelBuilder, CodePageMessageBuilder {
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.MY_CODE_PAGE_ID;
	private static final String MESSAGE_NAME = "MY_CODE_PAGE";
	/**
	 * Each field ID is the key passed on every base call and matched in fieldToXml, so a put
	 * method and its XML case must use the same ID.
	 */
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
	private static final int ENCRYPTION_LEVEL_FIELD_ID = 119;
	private static final int ENCRYPTION_LEVEL_FIELD_POSITION = 4;
	private static final String ENCRYPTION_LEVEL_FIELD_NAME = "ENCRYPTION_LEVEL";
	/**
	 * The array is sized 3 and holds the ids of byte order, code page id and code page type in
	 * position order (8, 12, 13); encoding name (111) and encryption level (119) are not in it.
	 */
	private static final int[] MANDATORY_FIELDS = new int[3];

	static {
		// The static block fills the array at class load, before any constructor can pass it to
		// the base.
		MANDATORY_FIELDS[BYTE_ORDER_FIELD_POSITION] = BYTE_ORDER_FIELD_ID;
		MANDATORY_FIELDS[CODE_PAGE_ID_FIELD_POSITION] = CODE_PAGE_ID_FIELD_ID;
		MANDATORY_FIELDS[CODE_PAGE_TYPE_FIELD_POSITION] = CODE_PAGE_TYPE_FIELD_ID;
	}

	/**
	 * Writes into a caller-supplied EngineMessageBuilderBuffer; requestTag is passed to the base
	 * unchanged.
	 */
	public MyCodePageMessageBuilder(final EngineMessageBuilderBuffer buffer, final int requestTag) {
		super(buffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * This overload takes no external buffer, and the base constructor receives only the message
	 * id, the mandatory list and the tag.
	 */
	public MyCodePageMessageBuilder(final int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Byte order is a single-byte field, written through putByte under id 8.
	 */
	@Override
	public void putByteOrder(final byte value) {
		super.putByte(BYTE_ORDER_FIELD_ID, value);
	}

	/**
	 * The raw overloads pass bytes to putRaw under the field's id, and this class does no
	 * conversion on them; the same three forms repeat for every field below.
	 */
	@Override
	public void putByteOrderRaw(final ByteArrayRegion rawValue) {
		super.putRaw(BYTE_ORDER_FIELD_ID, rawValue);
	}

	@Override
	public void putByteOrderRaw(final byte[] buffer, final int offset, final int length) {
		super.putRaw(BYTE_ORDER_FIELD_ID, buffer, offset, length);
	}

	@Override
	public void putByteOrderRaw(final byte[] rawValue) {
		super.putRaw(BYTE_ORDER_FIELD_ID, rawValue);
	}

	/**
	 * Passes valueLength and the caller's region to the base under id 8; every other reserve
	 * method follows this pattern with its own id.
	 */
	@Override
	public void reserveByteOrder(final int valueLength, final ByteArrayRegion region) {
		super.reserve(BYTE_ORDER_FIELD_ID, valueLength, region);
	}

	/**
	 * Code page id is a string field, so the bytes written depend on the EncodingScheme the caller
	 * passes.
	 */
	@Override
	public void putCodePageId(final String value, final EncodingScheme encodingScheme) {
		super.putString(CODE_PAGE_ID_FIELD_ID, value, encodingScheme);
	}

	@Override
	public void putCodePageIdRaw(final ByteArrayRegion rawValue) {
		super.putRaw(CODE_PAGE_ID_FIELD_ID, rawValue);
	}

	@Override
	public void putCodePageIdRaw(final byte[] buffer, final int offset, final int length) {
		super.putRaw(CODE_PAGE_ID_FIELD_ID, buffer, offset, length);
	}

	@Override
	public void putCodePageIdRaw(final byte[] rawValue) {
		super.putRaw(CODE_PAGE_ID_FIELD_ID, rawValue);
	}

	@Override
	public void reserveCodePageId(final int valueLength, final ByteArrayRegion region) {
		super.reserve(CODE_PAGE_ID_FIELD_ID, valueLength, region);
	}

	/**
	 * Code page type is another single-byte field, written through putByte under id 13.
	 */
	@Override
	public void putCodePageType(final byte value) {
		super.putByte(CODE_PAGE_TYPE_FIELD_ID, value);
	}

	@Override
	public void putCodePageTypeRaw(final ByteArrayRegion rawValue) {
		super.putRaw(CODE_PAGE_TYPE_FIELD_ID, rawValue);
	}

	@Override
	public void putCodePageTypeRaw(final byte[] buffer, final int offset, final int length) {
		super.putRaw(CODE_PAGE_TYPE_FIELD_ID, buffer, offset, length);
	}

	@Override
	public void putCodePageTypeRaw(final byte[] rawValue) {
		super.putRaw(CODE_PAGE_TYPE_FIELD_ID, rawValue);
	}

	@Override
	public void reserveCodePageType(final int valueLength, final ByteArrayRegion region) {
		super.reserve(CODE_PAGE_TYPE_FIELD_ID, valueLength, region);
	}

	/**
	 * Encoding name is a string field under id 111 and is not in MANDATORY_FIELDS.
	 */
	@Override
	public void putEncodingName(final String value, final EncodingScheme encodingScheme) {
		super.putString(ENCODING_NAME_FIELD_ID, value, encodingScheme);
	}

	@Override
	public void putEncodingNameRaw(final ByteArrayRegion rawValue) {
		super.putRaw(ENCODING_NAME_FIELD_ID, rawValue);
	}

	@Override
	public void putEncodingNameRaw(final byte[] buffer, final int offset, final int length) {
		super.putRaw(ENCODING_NAME_FIELD_ID, buffer, offset, length);
	}

	@Override
	public void putEncodingNameRaw(final byte[] rawValue) {
		super.putRaw(ENCODING_NAME_FIELD_ID, rawValue);
	}

	@Override
	public void reserveEncodingName(final int valueLength, final ByteArrayRegion region) {
		super.reserve(ENCODING_NAME_FIELD_ID, valueLength, region);
	}

	/**
	 * Encryption level is a single-byte field under id 119 and is not in MANDATORY_FIELDS.
	 */
	@Override
	public void putEncryptionLevel(final byte value) {
		super.putByte(ENCRYPTION_LEVEL_FIELD_ID, value);
	}

	@Override
	public void putEncryptionLevelRaw(final ByteArrayRegion rawValue) {
		super.putRaw(ENCRYPTION_LEVEL_FIELD_ID, rawValue);
	}

	@Override
	public void putEncryptionLevelRaw(final byte[] buffer, final int offset, final int length) {
		super.putRaw(ENCRYPTION_LEVEL_FIELD_ID, buffer, offset, length);
	}

	@Override
	public void putEncryptionLevelRaw(final byte[] rawValue) {
		super.putRaw(ENCRYPTION_LEVEL_FIELD_ID, rawValue);
	}

	@Override
	public void reserveEncryptionLevel(final int valueLength, final ByteArrayRegion region) {
		super.reserve(ENCRYPTION_LEVEL_FIELD_ID, valueLength, region);
	}

	/**
	 * Wraps the header and the field content in a MY_CODE_PAGE element.
	 */
	@Override
	public String toXml() {
		final StringBuilder text = new StringBuilder();
		text.append('<').append(MESSAGE_NAME);
		// The header is appended before the '>' so its output lands inside the opening tag, giving
		// the shape "<MY_CODE_PAGE" + header + ">" + content + "</MY_CODE_PAGE>".
		this.headerToXml(text);
		text.append('>');
		this.contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append('>');
		return text.toString();
	}

	/**
	 * Receives one field's bytes (buffer, offset, length) together with its id, and picks the byte
	 * or string formatter that matches the type used when the field was written.
	 */
	@Override
	protected void fieldToXml(final StringBuilder text, final byte[] buffer, final int offset, final int length,
			final int fieldId) {
		switch (fieldId) {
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

			case ENCRYPTION_LEVEL_FIELD_ID:
				super.appendByteFieldValue(text, ENCRYPTION_LEVEL_FIELD_NAME, buffer, offset, length);
				break;

			// Any id other than the five handled above, for example 9, throws an AssertionError
			// that carries the id.
			default:
				throw new AssertionError(fieldId);
		}
	}
}
