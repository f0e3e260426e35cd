/*
 * Builds a FRAGMENT engine message from three fields: a one-byte end-of-fragment flag, a numeric
 * fragment id and a binary payload. Every put or reserve method tags its data with a fixed numeric
 * field id and delegates to the base builder, which owns the output. The typed puts encode a Java
 * value; the Raw forms hand over bytes the caller has already encoded; the reserve forms pass a
 * length and a ByteArrayRegion to the base reserve call. The same ids are what
 * FragmentMessageParser expects when it reads the message back.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class FragmentMessageBuilder extends EngineMessageBuilderBase implements MessageWithEndOfFragmentFlagBuilder, MessageWithFragmentIdBuilder, MessageWithMessageFragmentBuilder {

	private static final EngineMessageId MESSAGE_ID = EngineMessageId.FRAGMENT_ID;
	private static final String MESSAGE_NAME = "FRAGMENT";
	/**
	 * The three required field ids, handed to the base constructor with the message id. They must
	 * match the *_FIELD_ID constants below and the ids FragmentMessageParser checks for, or a
	 * message built here would fail the parser's mandatory-field checks.
	 */
	private static final int[] MANDATORY_FIELDS;
	static {
		MANDATORY_FIELDS = new int[3];
		MANDATORY_FIELDS[0] = 27;
		MANDATORY_FIELDS[1] = 33;
		MANDATORY_FIELDS[2] = 45;
	}
	/**
	 * Ids and positions are kept identical to the parser's constants: the flag is slot 0, the
	 * fragment id slot 1 and the payload slot 2 in the parser's arranged field arrays.
	 */
	private static final int END_OF_FRAGMENT_FLAG_FIELD_ID = 27;
	private static final int END_OF_FRAGMENT_FLAG_FIELD_POSITION = 0;
	private static final String END_OF_FRAGMENT_FLAG_FIELD_NAME = "END_OF_FRAGMENT_FLAG";
	private static final int FRAGMENT_ID_FIELD_ID = 33;
	private static final int FRAGMENT_ID_FIELD_POSITION = 1;
	private static final String FRAGMENT_ID_FIELD_NAME = "FRAGMENT_ID";
	private static final int MESSAGE_FRAGMENT_FIELD_ID = 45;
	private static final int MESSAGE_FRAGMENT_FIELD_POSITION = 2;
	private static final String MESSAGE_FRAGMENT_FIELD_NAME = "MESSAGE_FRAGMENT";

	/**
	 * Unlike the single-argument constructor, this one also gives the base class a caller-supplied
	 * EngineMessageBuilderBuffer, along with the message id, mandatory ids and minimum buffer
	 * size.
	 */
	public FragmentMessageBuilder(EngineMessageBuilderBuffer messageBuiltBuffer, int minBufferSize) {
		super(messageBuiltBuffer, MESSAGE_ID, MANDATORY_FIELDS, minBufferSize);
	}

	public FragmentMessageBuilder(int minBufferSize) {
		super(MESSAGE_ID, MANDATORY_FIELDS, minBufferSize);
	}

	@Override
	public void putEndOfFragmentFlag(byte endOfFragmentFlag) {
		// Written through putByte, matching the parser's getByte for the same id.
		super.putByte(END_OF_FRAGMENT_FLAG_FIELD_ID, endOfFragmentFlag);
	}

	@Override
	public void putEndOfFragmentFlagRaw(ByteArrayRegion endOfFragmentFlagRawBar) {
		super.putRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, endOfFragmentFlagRawBar);
	}

	@Override
	public void putEndOfFragmentFlagRaw(byte[] endOfFragmentFlagRawBytes, int endOfFragmentFlagRawOffset, int endOfFragmentFlagRawLength) {
		super.putRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, endOfFragmentFlagRawBytes, endOfFragmentFlagRawOffset, endOfFragmentFlagRawLength);
	}

	@Override
	public void putEndOfFragmentFlagRaw(byte[] endOfFragmentFlagRawBytes) {
		super.putRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, endOfFragmentFlagRawBytes);
	}

	@Override
	public void reserveEndOfFragmentFlag(int reserveEndOfFragmentFlagLength, ByteArrayRegion reservedRawEndOfFragmentFlag) {
		super.reserve(END_OF_FRAGMENT_FLAG_FIELD_ID, reserveEndOfFragmentFlagLength, reservedRawEndOfFragmentFlag);
	}

	@Override
	public void putFragmentId(long fragmentId) {
		// The fragment id is accepted as a long but stored through the base putInt, the same
		// pairing the parser uses with getInt returning a long, so both sides agree on the field's
		// Java type and encoding.
		super.putInt(FRAGMENT_ID_FIELD_ID, fragmentId);
	}

	@Override
	public void putFragmentIdRaw(ByteArrayRegion fragmentIdRawBar) {
		super.putRaw(FRAGMENT_ID_FIELD_ID, fragmentIdRawBar);
	}

	@Override
	public void putFragmentIdRaw(byte[] fragmentIdRawBytes, int fragmentIdRawOffset, int fragmentIdRawLength) {
		super.putRaw(FRAGMENT_ID_FIELD_ID, fragmentIdRawBytes, fragmentIdRawOffset, fragmentIdRawLength);
	}

	@Override
	public void putFragmentIdRaw(byte[] fragmentIdRawBytes) {
		super.putRaw(FRAGMENT_ID_FIELD_ID, fragmentIdRawBytes);
	}

	@Override
	public void reserveFragmentId(int reserveFragmentIdLength, ByteArrayRegion reservedRawFragmentId) {
		super.reserve(FRAGMENT_ID_FIELD_ID, reserveFragmentIdLength, reservedRawFragmentId);
	}

	@Override
	public void putMessageFragment(byte[] messageFragment) {
		// The payload goes through putBinary, once for a whole array and once for a slice given by
		// offset and length.
		super.putBinary(MESSAGE_FRAGMENT_FIELD_ID, messageFragment);
	}

	@Override
	public void putMessageFragment(byte[] messageFragment, int messageFragmentOffset, int messageFragmentLength) {
		super.putBinary(MESSAGE_FRAGMENT_FIELD_ID, messageFragment, messageFragmentOffset, messageFragmentLength);
	}

	@Override
	public void putMessageFragmentRaw(ByteArrayRegion messageFragmentRawBar) {
		// Raw puts skip the typed encoding: the bytes are stored under the field id exactly as
		// given, so the caller must supply them already in the wire form the parser will decode.
		super.putRaw(MESSAGE_FRAGMENT_FIELD_ID, messageFragmentRawBar);
	}

	@Override
	public void putMessageFragmentRaw(byte[] messageFragmentRawBytes, int messageFragmentRawOffset, int messageFragmentRawLength) {
		super.putRaw(MESSAGE_FRAGMENT_FIELD_ID, messageFragmentRawBytes, messageFragmentRawOffset, messageFragmentRawLength);
	}

	@Override
	public void putMessageFragmentRaw(byte[] messageFragmentRawBytes) {
		super.putRaw(MESSAGE_FRAGMENT_FIELD_ID, messageFragmentRawBytes);
	}

	@Override
	public void reserveMessageFragment(int reserveMessageFragmentLength, ByteArrayRegion reservedRawMessageFragment) {
		super.reserve(MESSAGE_FRAGMENT_FIELD_ID, reserveMessageFragmentLength, reservedRawMessageFragment);
	}

	@Override
	public String toXml() {
		// The opening tag is left unclosed until headerToXml has appended to it, and the body
		// comes from the base contentToXml. The result looks like <FRAGMENT ...>fields</FRAGMENT>.
		StringBuilder xmlBuilder = new StringBuilder();
		xmlBuilder.append("<").append(MESSAGE_NAME);
		headerToXml(xmlBuilder);
		xmlBuilder.append(">");
		contentToXml(xmlBuilder);
		xmlBuilder.append("</").append(MESSAGE_NAME).append(">");
		return xmlBuilder.toString();
	}

	/**
	 * Chooses the formatter by field id so each field is shown as a byte, an int or binary. Any
	 * other id throws AssertionError, so a field stored under an id this message does not define
	 * cannot be rendered.
	 */
	@Override
	protected void fieldToXml(StringBuilder xmlBuilder, byte[] fieldBytes, int fieldOffset, int fieldLength, int fieldId) {
		switch (fieldId) {
			case END_OF_FRAGMENT_FLAG_FIELD_ID:
				super.appendByteFieldValue(xmlBuilder, END_OF_FRAGMENT_FLAG_FIELD_NAME, fieldBytes, fieldOffset, fieldLength);
				break;
			case FRAGMENT_ID_FIELD_ID:
				super.appendIntFieldValue(xmlBuilder, FRAGMENT_ID_FIELD_NAME, fieldBytes, fieldOffset, fieldLength);
				break;
			case MESSAGE_FRAGMENT_FIELD_ID:
				super.appendBinaryFieldValue(xmlBuilder, MESSAGE_FRAGMENT_FIELD_NAME, fieldBytes, fieldOffset, fieldLength);
				break;
			default:
				throw new AssertionError(fieldId);
		}
	}

}
