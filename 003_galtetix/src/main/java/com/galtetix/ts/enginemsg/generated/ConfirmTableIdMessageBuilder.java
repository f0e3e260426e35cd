/*
 * Builds a CONFIRM_TABLE_ID engine message with five fields. ACKNOWLEDGEMENT, AUDIT_FLAG and
 * TABLE_IDENTIFIER are listed as mandatory to the base class, while REPL_HIST and JCF_REQUIRED are
 * not. Each field offers a typed put, three raw put overloads and a reserve method, all keyed by
 * the field's numeric id and delegated to EngineMessageBuilderBase. toXml wraps the base header
 * and content dump in an element named after the message, and fieldToXml turns each stored id back
 * into a named value. A field id must therefore appear in the constants, its setters and the
 * switch alike.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/** Builder class for CONFIRM_TABLE_ID message */
public final class ConfirmTableIdMessageBuilder extends EngineMessageBuilderBase implements MessageWithAcknowledgementBuilder, MessageWithAuditFlagBuilder, MessageWithTableIdentifierBuilder, MessageWithReplHistBuilder, MessageWithJcfRequiredBuilder {

	private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_TABLE_ID_ID;
	private static final String MESSAGE_NAME = "CONFIRM_TABLE_ID";
	/**
	 * Sized for exactly three ids; adding a mandatory field means growing this array and adding an
	 * assignment in the static block.
	 */
	private static final int[] MANDATORY_FIELDS = new int[3];

	/**
	 * Positions 0 to 4 give this message's slot order, while puts and the XML dump identify fields
	 * by id and name.
	 */
	private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
	private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
	private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";
	private static final int AUDIT_FLAG_FIELD_ID = 4;
	private static final int AUDIT_FLAG_FIELD_POSITION = 1;
	private static final String AUDIT_FLAG_FIELD_NAME = "AUDIT_FLAG";
	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 2;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private static final int REPL_HIST_FIELD_ID = 155;
	private static final int REPL_HIST_FIELD_POSITION = 3;
	private static final String REPL_HIST_FIELD_NAME = "REPL_HIST";
	private static final int JCF_REQUIRED_FIELD_ID = 166;
	private static final int JCF_REQUIRED_FIELD_POSITION = 4;
	private static final String JCF_REQUIRED_FIELD_NAME = "JCF_REQUIRED";

	static {
		// Runs once at class load, before either constructor can pass the array on.
		MANDATORY_FIELDS[0] = ACKNOWLEDGEMENT_FIELD_ID;
		MANDATORY_FIELDS[1] = AUDIT_FLAG_FIELD_ID;
		MANDATORY_FIELDS[2] = TABLE_IDENTIFIER_FIELD_ID;
	}

	/** Constructs builder with data field buffer object provided by the user and with user defined request tag */
	public ConfirmTableIdMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
		// Both constructors hand the same message id and mandatory list to the base; they differ
		// only in whether the caller supplies the field buffer.
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/** Constructs builder with data field buffer object maintained internally and with user defined request tag */
	public ConfirmTableIdMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	@Override
	public void putAcknowledgement(byte acknowledgement) {
		super.putByte(ACKNOWLEDGEMENT_FIELD_ID, acknowledgement);
	}

	@Override
	public void putAcknowledgementRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putAcknowledgementRaw(byte[] bytes, int offset, int length) {
		super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putAcknowledgementRaw(byte[] bytes) {
		super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes);
	}

	@Override
	public void reserveAcknowledgement(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(ACKNOWLEDGEMENT_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * AUDIT_FLAG is a one-byte mandatory field, written the same way as ACKNOWLEDGEMENT.
	 */
	@Override
	public void putAuditFlag(byte auditFlag) {
		super.putByte(AUDIT_FLAG_FIELD_ID, auditFlag);
	}

	@Override
	public void putAuditFlagRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(AUDIT_FLAG_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putAuditFlagRaw(byte[] bytes, int offset, int length) {
		super.putRaw(AUDIT_FLAG_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putAuditFlagRaw(byte[] bytes) {
		super.putRaw(AUDIT_FLAG_FIELD_ID, bytes);
	}

	@Override
	public void reserveAuditFlag(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(AUDIT_FLAG_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * TABLE_IDENTIFIER takes a long but goes through the base integer encoder, matching
	 * appendIntFieldValue in fieldToXml.
	 */
	@Override
	public void putTableIdentifier(long tableIdentifier) {
		super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
	}

	/**
	 * The raw overloads pass caller bytes to putRaw under this id, so no integer conversion is
	 * applied.
	 */
	@Override
	public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putTableIdentifierRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putTableIdentifierRaw(byte[] bytes) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
	}

	@Override
	public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * REPL_HIST is a byte field that is not listed in MANDATORY_FIELDS.
	 */
	@Override
	public void putReplHist(byte replHist) {
		super.putByte(REPL_HIST_FIELD_ID, replHist);
	}

	@Override
	public void putReplHistRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(REPL_HIST_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putReplHistRaw(byte[] bytes, int offset, int length) {
		super.putRaw(REPL_HIST_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putReplHistRaw(byte[] bytes) {
		super.putRaw(REPL_HIST_FIELD_ID, bytes);
	}

	@Override
	public void reserveReplHist(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(REPL_HIST_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * JCF_REQUIRED is a long written as an integer and, like REPL_HIST, is absent from
	 * MANDATORY_FIELDS.
	 */
	@Override
	public void putJcfRequired(long jcfRequired) {
		super.putInt(JCF_REQUIRED_FIELD_ID, jcfRequired);
	}

	@Override
	public void putJcfRequiredRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(JCF_REQUIRED_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putJcfRequiredRaw(byte[] bytes, int offset, int length) {
		super.putRaw(JCF_REQUIRED_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putJcfRequiredRaw(byte[] bytes) {
		super.putRaw(JCF_REQUIRED_FIELD_ID, bytes);
	}

	/**
	 * Passes the requested length and the caller's region to the base reserve under this field id.
	 */
	@Override
	public void reserveJcfRequired(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(JCF_REQUIRED_FIELD_ID, length, byteArrayRegion);
	}

	@Override
	public String toXml() {
		StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME);
		// headerToXml runs before the closing '>' so its output lands inside the opening
		// CONFIRM_TABLE_ID tag.
		headerToXml(text);
		text.append(">");
		contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append(">");

		return text.toString();
	}

	/**
	 * Three fields decode as bytes and two as integers; each case must keep the decoder that
	 * matches its put method, e.g. JCF_REQUIRED written by putInt is read by appendIntFieldValue.
	 */
	@Override
	protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
		switch (fieldId) {
		case ACKNOWLEDGEMENT_FIELD_ID:
			super.appendByteFieldValue(text, ACKNOWLEDGEMENT_FIELD_NAME, bytes, offset, length);
			break;
		case AUDIT_FLAG_FIELD_ID:
			super.appendByteFieldValue(text, AUDIT_FLAG_FIELD_NAME, bytes, offset, length);
			break;
		case TABLE_IDENTIFIER_FIELD_ID:
			super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
			break;
		case REPL_HIST_FIELD_ID:
			super.appendByteFieldValue(text, REPL_HIST_FIELD_NAME, bytes, offset, length);
			break;
		case JCF_REQUIRED_FIELD_ID:
			super.appendIntFieldValue(text, JCF_REQUIRED_FIELD_NAME, bytes, offset, length);
			break;
		default:
			// Reached only for a field id with no case, which fails with an AssertionError
			// carrying that id.
			throw new AssertionError(fieldId);
		}
	}
}
