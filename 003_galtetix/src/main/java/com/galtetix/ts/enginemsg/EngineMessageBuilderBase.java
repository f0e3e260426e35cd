/*
 * Gives message builders a common base that writes typed fields into an EngineMessageBuilderBuffer
 * and renders stored bytes back as XML. Subclasses call the protected put methods with a field id,
 * and each call is forwarded to the buffer; putInt alone narrows its value first. getBody asks the
 * buffer to check each mandatory field id before returning the body. For XML, headerToXml writes
 * the id and request tag as attributes, contentToXml hands the text and this builder to the
 * buffer, and the append helpers turn one field's raw bytes into tagged text.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Base builder for engine messages
 *
 */
public abstract class EngineMessageBuilderBase implements EngineMessageBuilder {
	private final EngineMessageBuilderBuffer buffer;
	private final EngineMessageId messageId;
	/**
	 * These are the field ids that getBody checks; an empty array means no checks are made.
	 */
	private final int[] mandatoryFields;

	/**
	 * The caller supplies the buffer, and init is called on it immediately with this message id
	 * and request tag, before any put call can reach it.
	 */
	protected EngineMessageBuilderBase(EngineMessageBuilderBuffer inBuffer, EngineMessageId inMessageId, int[] inMandatoryFields, int inRequestTag) {
		this.buffer = inBuffer;
		this.messageId = inMessageId;
		this.mandatoryFields = inMandatoryFields;
		buffer.init(inMessageId, inRequestTag);
	}

	protected EngineMessageBuilderBase(EngineMessageId inMessageId, int[] inMandatoryFields, int inRequestTag) {
		this.buffer = new EngineMessageBuilderBuffer();
		this.messageId = inMessageId;
		this.mandatoryFields = inMandatoryFields;
		buffer.init(inMessageId, inRequestTag);
	}

	/**
	 * Reuses the buffer for another message with the same id; only the request tag changes between
	 * uses.
	 */
	public void resetBuffer(int inRequestTag) {
		buffer.init(messageId, inRequestTag);
	}

	/**
	 * The value is cast to int, so only its low 32 bits reach the buffer: 0x1_0000_0005L is stored
	 * as 5, and 0xFFFFFFFFL is stored as -1.
	 */
	protected final void putInt(int inFieldId, long inValue) {
		buffer.putInt(inFieldId, (int) inValue);
	}

	protected final void reserve(int inFieldId, int inSize, ByteArrayRegion anOutObject) {
		buffer.reserve(inFieldId, inSize, anOutObject);		
	}

	protected final void putString(int inFieldId, String inValue, EncodingScheme inEncodingScheme) {
		buffer.putString(inFieldId, inValue, inEncodingScheme);
	}

	protected final void putStringArray(int inFieldId, String[] inValue, EncodingScheme inEncodingScheme) {
		buffer.putStringArray(inFieldId, inValue, inEncodingScheme);
	}

	protected final void putStringArray(int inFieldId, String[] inValue, int inOffset, int inLength, EncodingScheme inEncodingScheme) {
		buffer.putStringArray(inFieldId, inValue, inOffset, inLength, inEncodingScheme);
	}

	protected final void putBinary(int inFieldId, byte[] inValue) {
		buffer.putBinary(inFieldId, inValue);
	}

	protected final void putBinary(int inFieldId, byte[] inValue, int inOffset, int inLength) {
		buffer.putBinary(inFieldId, inValue, inOffset, inLength);
	}

	protected final void putByte(int inFieldId, byte inValue) {
		buffer.putByte(inFieldId, inValue);
	}

	protected final void putBinaryArray(int inFieldId, byte[][] inValue) {
		buffer.putBinaryArray(inFieldId, inValue);
	}

	protected final void putBinaryArray(int inFieldId, byte[][] inValue, int inOffset, int inLength) {
		buffer.putBinaryArray(inFieldId, inValue, inOffset, inLength);
	}

	protected final void putByteArray(int inFieldId, byte[] inValue) {
		buffer.putByteArray(inFieldId, inValue);
	}

	protected final void putByteArray(int inFieldId, byte[] inValue, int inOffset, int inLength) {
		buffer.putByteArray(inFieldId, inValue, inOffset, inLength);
	}

	protected final void putLong(int inFieldId, long inValue) {
		buffer.putLong(inFieldId, inValue);
	}

	protected final void putLongArray(int inFieldId, long[] inValue) {
		buffer.putLongArray(inFieldId, inValue);
	}

	protected final void putLongArray(int inFieldId, long[] inValue, int inOffset, int inLength) {
		buffer.putLongArray(inFieldId, inValue, inOffset, inLength);
	}

	protected final void putIntArray(int inFieldId, int[] inValue) {
		buffer.putIntArray(inFieldId, inValue);
	}

	protected final void putIntArray(int inFieldId, int[] inValue, int inOffset, int inLength) {
		buffer.putIntArray(inFieldId, inValue, inOffset, inLength);
	}

	protected final void putTimestamp(int inFieldId, Timestamp inValue, Calendar inCalendar) {
		buffer.putTimestamp(inFieldId, inValue, inCalendar);
	}

	protected final void putTimestampArray(int inFieldId, Timestamp[] inValue, Calendar inCalendar) {
		buffer.putTimestampArray(inFieldId, inValue, inCalendar);
	}

	protected final void putTimestampArray(int inFieldId, Timestamp[] inValue, int inOffset, int inLength, Calendar inCalendar) {
		buffer.putTimestampArray(inFieldId, inValue, inOffset, inLength, inCalendar);
	}

	protected final void putRaw(int inFieldId, ByteArrayRegion inValue) {
		buffer.putRaw(inFieldId, inValue);
	}

	protected final void putRaw(int inFieldId, byte[] inValue, int inOffset, int inLength) {
		buffer.putRaw(inFieldId, inValue, inOffset, inLength);
	}

	protected final void putRaw(int inFieldId, byte[] inValue) {
		buffer.putRaw(inFieldId, inValue);
	}

	/**
	 * Each mandatory id is passed to ensureMandatoryFieldPresent, in array order, before the
	 * buffer serialises its body.
	 */
	public byte[] getBody() {
		for (int i = 0; i < mandatoryFields.length; i++) {
			buffer.ensureMandatoryFieldPresent(mandatoryFields[i]);
		}
		return buffer.getBody();
	}

	public EngineMessageId getMessageId() {
		return messageId;
	}

	/**
	 * The text is passed together with this builder, so the buffer can reach the builder while it
	 * renders the content.
	 */
	protected final void contentToXml(StringBuilder text) {
		buffer.contentToXml(text, this);
	}
	
	/**
	 * Produces attribute text with a leading space, for example id='7' requestTag='3', to go
	 * inside an opening element written by the caller.
	 */
	protected final void headerToXml(StringBuilder text) {
		text.append(" id='").append(messageId.getId()).append("'");
		text.append(" requestTag='").append(buffer.getRequestTag()).append("'");
	}

	/**
	 * Each append helper below takes the same buffer, offset and size as this method, so an
	 * implementation can choose a helper by inFieldType and forward the remaining arguments.
	 */
	protected abstract void fieldToXml(StringBuilder text, byte[] inBuffer, int inOffset, int inSize, int inFieldType);

	/**
	 * Integer fields, like byte fields, are printed through the long reader using the field's own
	 * size.
	 */
	protected final void appendIntFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		appendLongFieldValue(text, fieldName, inBuffer, inOffset, inSize);
	}

	/**
	 * String bytes are not decoded here; they are printed as hex exactly like binary fields.
	 */
	protected final void appendStringFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) { //TODO: encoding
		appendBinaryFieldValue(text, fieldName, inBuffer, inOffset, inSize);
	}

	protected final void appendStringArrayFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		appendBinaryArrayFieldValue(text, fieldName, inBuffer, inOffset, inSize);
	}

	/**
	 * Writes two lowercase hex digits per byte; an inSize of 0 yields an empty element.
	 */
	protected final void appendBinaryFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		text.append("<").append(fieldName).append(">");
		for (int i = 0; i < inSize; i++) {
			byte b = inBuffer[inOffset + i];
			// Masking after the shift undoes sign extension: byte -1 (0xFF) shifts to -1 and masks
			// to 15, so together with the low nibble it prints as ff.
			text.append(Integer.toHexString((b >> 4) & 0x0F));
			text.append(Integer.toHexString(b & 0x0F));
		}
		text.append("</").append(fieldName).append(">");
	}

	protected final void appendByteFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		appendLongFieldValue(text, fieldName, inBuffer, inOffset, inSize);
	}

	protected final void appendTimestampFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		text.append("<").append(fieldName).append(">");
		// The timestamp encoding is ten bytes. This check runs only when assertions are enabled,
		// and inSize is otherwise unused.
		assert inSize == 10;
		Calendar calendar = TSDateTimeUtils.createCalendar();
		Timestamp ts = DatetimeDataNetworkConverter.unpack(calendar, inBuffer, inOffset);
		text.append(ts);
		text.append("</").append(fieldName).append(">");
	}

	/**
	 * After inOffset comes a 4-byte header giving the element count and the width of each length
	 * entry. One length entry per element follows, then the element bytes back to back; inSize is
	 * not used. Each element gets its own pair of tags.
	 */
	protected final void appendBinaryArrayFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {

		int numberOfElements = EngineMessageUtils.getNumberOfElements(inBuffer, inOffset);
		int headerElementSize = EngineMessageUtils.getUnsignedByte(inBuffer, inOffset);
		inOffset += 4;
		// Data starts right after the length table: for 3 elements with 2-byte entries, the table
		// spans 6 bytes, so data begins 6 bytes past the header.
		int currentValueOffset = inOffset + (numberOfElements * headerElementSize);

		for (int i = 0; i < numberOfElements; i++) {
			text.append("<").append(fieldName).append(">");
			int bufLength = EngineMessageUtils.getArrayElementAsInteger(inBuffer, inOffset, headerElementSize, i);
			// A length of -1 marks a null element, which prints ELEMENT_NULL and consumes no data
			// bytes, so the data offset does not move. For example, lengths [2, -1, 1] read data
			// bytes 0-1 for the first element and byte 2 for the third.
			if (bufLength == -1) {
				text.append("ELEMENT_NULL");
			} else {
				for (int j = 0; j < bufLength; j++) {
					byte b = inBuffer[currentValueOffset + j];
					text.append(Integer.toHexString((b >> 4) & 0x0F));
					text.append(Integer.toHexString(b & 0x0F));
				}
				currentValueOffset += bufLength;
			}
			text.append("</").append(fieldName).append(">");
		}
	}


	protected final void appendByteArrayFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		appendLongArrayFieldValue(text, fieldName, inBuffer, inOffset, inSize);
	}


	protected final void appendLongFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		text.append("<").append(fieldName).append(">");
		text.append(EngineMessageUtils.getValueAsLong(inBuffer, inOffset, inSize));
		text.append("</").append(fieldName).append(">");
	}

	protected final void appendIntArrayFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		appendLongArrayFieldValue(text, fieldName, inBuffer, inOffset, inSize);
	}

	/**
	 * Unlike the binary and timestamp arrays, elements here are fixed width with no length table,
	 * and they are printed comma-separated inside one element. With count 3 and width 8, longs are
	 * read at header end +0, +8 and +16, giving output such as 1,2,3.
	 */
	protected final void appendLongArrayFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		text.append("<").append(fieldName).append(">");
		int numberOfElements = EngineMessageUtils.getNumberOfElements(inBuffer, inOffset);
		int headerElementSize = EngineMessageUtils.getUnsignedByte(inBuffer, inOffset);
		inOffset += 4;
		for (int i = 0; i < numberOfElements; i++) {
			text.append(EngineMessageUtils.getValueAsLong(inBuffer, inOffset, headerElementSize));
			if (i < (numberOfElements - 1)) {
				text.append(",");
			}
			inOffset += headerElementSize;
		}
		text.append("</").append(fieldName).append(">");
	}

	/**
	 * Uses the same count, length table and null marker as appendBinaryArrayFieldValue, but each
	 * present element is unpacked as a ten-byte timestamp.
	 */
	protected final void appendTimestampArrayFieldValue(StringBuilder text, String fieldName, 
			byte[] inBuffer, int inOffset, int inSize) {
		int numberOfElements = EngineMessageUtils.getNumberOfElements(inBuffer, inOffset);
		int headerElementSize = EngineMessageUtils.getUnsignedByte(inBuffer, inOffset);
		inOffset += 4;		
		int currentValueOffset = inOffset + (numberOfElements * headerElementSize);

		for (int i = 0; i < numberOfElements; i++) {
			text.append("<").append(fieldName).append(">");
			int bufLength = EngineMessageUtils.getArrayElementAsInteger(inBuffer, inOffset, headerElementSize, i);
			if (bufLength == -1) {
				text.append("ELEMENT_NULL");
			} else {
				assert bufLength == 10;
				Calendar calendar = TSDateTimeUtils.createCalendar();
				Timestamp ts = DatetimeDataNetworkConverter.unpack(calendar, inBuffer, currentValueOffset);
				text.append(ts);
				currentValueOffset += bufLength;
			}
			text.append("</").append(fieldName).append(">");
		}
	}

}
