/*
 * Assembles a TSM_NW_DATA_FORMATS_REPLY engine message with three mandatory fields: a table
 * identifier, an int array of column ids and a byte array of data format ids. The construction
 * arguments, message id, mandatory id list and request tag, go to the base builder. Each put,
 * putRaw and reserve method only binds its field's wire id and delegates the encoding. toXml wraps
 * the base class's rendered content in an element named after the message. fieldToXml maps each
 * field id to the appender for its type.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("ClassTooDeepInInheritanceTree")
public final class TsmNwDataFormatsReplyMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableIdentifierBuilder,
                                                                                                   MessageWithColumnIdArrayBuilder,
                                                                                                   MessageWithDataFormatIdArrayBuilder {
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TSM_NW_DATA_FORMATS_REPLY_ID;
	private static final String MESSAGE_NAME = "TSM_NW_DATA_FORMATS_REPLY";
	/**
	 * The mandatory ids passed to the base builder are literals that repeat the *_FIELD_ID
	 * constants below, so both must change together.
	 */
	private static final int[] MANDATORY_FIELDS = new int[3];

	static {
		MANDATORY_FIELDS[0] = 74; //TABLE_IDENTIFIER
		MANDATORY_FIELDS[1] = 148; //COLUMN_ID_ARRAY
		// The third field is id 164, unlike the 163 used for the supported-ids array in
		// TSM_NW_DATA_FORMATS.
		MANDATORY_FIELDS[2] = 164; //DATA_FORMAT_ID_ARRAY
	}

	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private static final int COLUMN_ID_ARRAY_FIELD_ID = 148;
	private static final int COLUMN_ID_ARRAY_FIELD_POSITION = 1;
	private static final String COLUMN_ID_ARRAY_FIELD_NAME = "COLUMN_ID_ARRAY";
	private static final int DATA_FORMAT_ID_ARRAY_FIELD_ID = 164;
	private static final int DATA_FORMAT_ID_ARRAY_FIELD_POSITION = 2;
	private static final String DATA_FORMAT_ID_ARRAY_FIELD_NAME = "DATA_FORMAT_ID_ARRAY";

	/**
	 * Writes into the given buffer; the overload below passes no buffer to the base class.
	 */
	public TsmNwDataFormatsReplyMessageBuilder(final EngineMessageBuilderBuffer messageBuffer,
											   final int requestTag) {
		super(messageBuffer,
			  MESSAGE_ID,
			  MANDATORY_FIELDS,
			  requestTag);
	}

	public TsmNwDataFormatsReplyMessageBuilder(final int requestTag) {
		super(MESSAGE_ID,
			  MANDATORY_FIELDS,
			  requestTag);
	}

	@Override
	public void putTableIdentifier(final long tableIdentifier) {
		super.putInt(TABLE_IDENTIFIER_FIELD_ID,
					 tableIdentifier);
	}

	@Override
	public void putTableIdentifierRaw(final ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID,
					 byteArrayRegion);
	}

	@Override
	public void putTableIdentifierRaw(final byte[] bytes,
									  final int offset,
									  final int length) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID,
					 bytes,
					 offset,
					 length);
	}

	@Override
	public void putTableIdentifierRaw(final byte[] columnValue) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID,
					 columnValue);
	}

	@Override
	public void reserveTableIdentifier(final int length,
									   final ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_IDENTIFIER_FIELD_ID,
					  length,
					  byteArrayRegion);
	}

	/**
	 * The whole array is written under field 148; the offset and length overload writes a
	 * sub-range instead.
	 */
	@Override
	public void putColumnIdArray(final int[] columnIdArray) {
		super.putIntArray(COLUMN_ID_ARRAY_FIELD_ID,
						  columnIdArray
		);
	}

	@Override
	public void putColumnIdArray(final int[] columnIdArray,
								 final int offset,
								 final int length) {
		super.putIntArray(COLUMN_ID_ARRAY_FIELD_ID,
						  columnIdArray,
						  offset,
						  length
		);
	}

	@Override
	public void putColumnIdArrayRaw(final ByteArrayRegion byteArrayRegion) {
		super.putRaw(COLUMN_ID_ARRAY_FIELD_ID,
					 byteArrayRegion);
	}

	@Override
	public void putColumnIdArrayRaw(final byte[] bytes,
									final int offset,
									final int length) {
		super.putRaw(COLUMN_ID_ARRAY_FIELD_ID,
					 bytes,
					 offset,
					 length);
	}

	@Override
	public void putColumnIdArrayRaw(final byte[] columnValue) {
		super.putRaw(COLUMN_ID_ARRAY_FIELD_ID,
					 columnValue);
	}

	@Override
	public void reserveColumnIdArray(final int length,
									 final ByteArrayRegion byteArrayRegion) {
		super.reserve(COLUMN_ID_ARRAY_FIELD_ID,
					  length,
					  byteArrayRegion);
	}

	/**
	 * Each data format id is one Java byte, limited to the range -128 to 127.
	 */
	@Override
	public void putDataFormatIdArray(final byte[] dataFormatIdArray) {
		super.putByteArray(DATA_FORMAT_ID_ARRAY_FIELD_ID,
						   dataFormatIdArray
		);
	}

	@Override
	public void putDataFormatIdArray(final byte[] dataFormatIdArray,
									 final int offset,
									 final int length) {
		super.putByteArray(DATA_FORMAT_ID_ARRAY_FIELD_ID,
						   dataFormatIdArray,
						   offset,
						   length
		);
	}

	@Override
	public void putDataFormatIdArrayRaw(final ByteArrayRegion byteArrayRegion) {
		super.putRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID,
					 byteArrayRegion);
	}

	@Override
	public void putDataFormatIdArrayRaw(final byte[] bytes,
										final int offset,
										final int length) {
		super.putRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID,
					 bytes,
					 offset,
					 length);
	}

	@Override
	public void putDataFormatIdArrayRaw(final byte[] columnValue) {
		super.putRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID,
					 columnValue);
	}

	/**
	 * Passes the length and the caller's region to the base reserve under field 164, the same way
	 * the other two reserve methods do for their ids.
	 */
	@Override
	public void reserveDataFormatIdArray(final int length,
										 final ByteArrayRegion byteArrayRegion) {
		super.reserve(DATA_FORMAT_ID_ARRAY_FIELD_ID,
					  length,
					  byteArrayRegion);
	}

	/**
	 * The header is written before the start tag's '>' so it lands inside the start tag;
	 * contentToXml supplies the element body.
	 */
	@Override
	public String toXml() {
		final StringBuilder text = new StringBuilder();
		text.append('<').append(MESSAGE_NAME);
		super.headerToXml(text);
		text.append('>');
		super.contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append('>');
		return text.toString();
	}


	/**
	 * Renders one field from its encoded bytes. The id picks the int, int-array or byte-array
	 * appender, matching the types that the put methods accept.
	 */
	@Override
	protected void fieldToXml(final StringBuilder text,
							  final byte[] bytes,
							  final int offset,
							  final int length,
							  final int fieldId) {
		switch (fieldId) {
			case TABLE_IDENTIFIER_FIELD_ID:
				super.appendIntFieldValue(text,
										  TABLE_IDENTIFIER_FIELD_NAME,
										  bytes,
										  offset,
										  length);
			break;
			case COLUMN_ID_ARRAY_FIELD_ID:
				super.appendIntArrayFieldValue(text,
											   COLUMN_ID_ARRAY_FIELD_NAME,
											   bytes,
											   offset,
											   length);
			break;
			case DATA_FORMAT_ID_ARRAY_FIELD_ID:
				super.appendByteArrayFieldValue(text,
												DATA_FORMAT_ID_ARRAY_FIELD_NAME,
												bytes,
												offset,
												length);
			break;
			default:
				// Ids outside the three this message defines raise an AssertionError carrying the
				// id, so a new field needs its own case here.
				throw new AssertionError(fieldId);
		}
	}
}
