/*
 * Builds the body of one engine message through a single EngineMessageBuilderBuffer that is
 * initialized with the message id and a request tag. Subclasses add typed fields with the final
 * put methods, which only forward to the buffer. getBody checks every mandatory field id before
 * returning the bytes, and resetBuffer re-initializes the same buffer under a new tag so the
 * builder can be reused. The rest renders a message as XML: headerToXml writes the id and tag
 * attributes, contentToXml passes the buffer this builder, and subclasses decode each field
 * through fieldToXml with the append helpers.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public abstract class EngineMessageBuilderBase implements EngineMessageBuilder {
	/**
	 * The buffer is fixed for the builder's life; resetBuffer reuses it rather than replacing it.
	 */
	private final EngineMessageBuilderBuffer buffer;
	
	private final EngineMessageId messageId;

	/**
	 * Holds the field ids that getBody checks on every call.
	 */
	private final int[] mandatoryFields;

	/**
	 * The caller's buffer is adopted and init is called on it at once, with this message's id and
	 * tag.
	 */
	protected EngineMessageBuilderBase(EngineMessageBuilderBuffer messageBuffer, EngineMessageId messageId, int[] mandatoryFields, int requestTag) {
		this.buffer=messageBuffer;
		this.messageId = messageId;
		this.mandatoryFields = mandatoryFields;
		
		messageBuffer.init(messageId, requestTag);
	}

	protected EngineMessageBuilderBase(EngineMessageId messageId, int[] mandatoryFields, int requestTag) {
		this.buffer=new EngineMessageBuilderBuffer();
		this.messageId = messageId;
		this.mandatoryFields = mandatoryFields;

		this.buffer.init(messageId, requestTag);
	}
	
	@Override
	public void resetBuffer(final int requestTag) {
		// Only the request tag can change, because the message id stays the one given at
		// construction.
		this.buffer.init(messageId, requestTag);
	}
	
	/**
	 * Narrows the value to an int before storing it.
	 */
	protected final void putInt(int fieldId, long value) {
		// The cast keeps the low 32 bits, so for example 4294967297L (2^32 + 1) is stored as 1.
		buffer.putInt(fieldId, (int) value);
	}

	protected final void reserve(int fieldId, int length, ByteArrayRegion byteArrayRegion) {
		buffer.reserve(fieldId, length, byteArrayRegion);
	}

	protected final void putString(int fieldId, String value, EncodingScheme encodingScheme) {
		buffer.putString(fieldId, value, encodingScheme);
	}

	protected final void putStringArray(int fieldId, String[] value, EncodingScheme encodingScheme) {
		buffer.putStringArray(fieldId, value, encodingScheme);
	}

	protected final void putStringArray(int fieldId, String[] value, int offset, int length, EncodingScheme encodingScheme) {
		buffer.putStringArray(fieldId, value, offset, length, encodingScheme);
	}

	protected final void putBinary(int fieldId, byte[] value) {
		buffer.putBinary(fieldId, value);
	}

	protected final void putBinary(int fieldId, byte[] value, int offset, int length) {
		buffer.putBinary(fieldId, value, offset, length);
	}

	protected final void putByte(int fieldId, byte value) {
		buffer.putByte(fieldId, value);
	}

	protected final void putBinaryArray(int fieldId, byte[][] value) {
		buffer.putBinaryArray(fieldId, value);
	}

	protected final void putBinaryArray(int fieldId, byte[][] value, int offset, int length) {
		buffer.putBinaryArray(fieldId, value, offset, length);
	}

	protected final void putByteArray(int fieldId, byte[] value) {
		buffer.putByteArray(fieldId, value);
	}

	protected final void putByteArray(int fieldId, byte[] value, int offset, int length) {
		buffer.putByteArray(fieldId, value, offset, length);
	}

	protected final void putLong(int fieldId, long value) {
		buffer.putLong(fieldId, value);
	}

	protected final void putLongArray(int fieldId, long[] value) {
		buffer.putLongArray(fieldId, value);
	}

	protected final void putLongArray(int fieldId, long[] value, int offset, int length) {
		buffer.putLongArray(fieldId, value, offset, length);
	}

	protected final void putIntArray(int fieldId, int[] value) {
		buffer.putIntArray(fieldId, value);
	}

	protected final void putIntArray(int fieldId, int[] value, int offset, int length) {
		buffer.putIntArray(fieldId, value, offset, length);
	}

	protected final void putTimestamp(int fieldId, Timestamp value, Calendar calendar) {
		buffer.putTimestamp(fieldId, value, calendar);
	}
	
	protected final void putTimestampArray(int fieldId, Timestamp[] value, Calendar calendar) {
		buffer.putTimestampArray(fieldId, value, calendar);
	}

	protected final void putTimestampArray(int fieldId, Timestamp[] value, int offset, int length, Calendar calendar) {
		buffer.putTimestampArray(fieldId, value, offset, length, calendar);
	}

	protected final void putRaw(int fieldId, ByteArrayRegion byteArrayRegion) {
		buffer.putRaw(fieldId, byteArrayRegion);
	}

	protected final void putRaw(int fieldId, byte[] bytes, int offset, int length) {
		buffer.putRaw(fieldId, bytes, offset, length);
	}
	
	protected final void putRaw(int fieldId, byte[] bytes) {
		buffer.putRaw(fieldId, bytes);
	}

	@Override
	public byte[] getBody() {
		// The checks run before each getBody call, in the order the ids appear in mandatoryFields.
		for (int i = 0; i < mandatoryFields.length; ++i) {
			buffer.ensureMandatoryFieldPresent(mandatoryFields[i]);
		}
		
		return buffer.getBody();
	}

	@Override
	public EngineMessageId getMessageId() {
		return messageId;
	}
	
	protected final void contentToXml(StringBuilder text) {
		buffer.contentToXml(text, this);
	}
	
	protected final void headerToXml(StringBuilder text) {
		// Produces text such as " id='12' requestTag='3'"; the leading space lets it follow an
		// element name.
		text.append(" id='");
		text.append(messageId.getId());
		text.append("'");
		text.append(" requestTag='");
		text.append(buffer.getRequestTag());
		text.append("'");
	}
	
	/**
	 * Abstract method to get XML content from a specific CDC Tag.
	 * 
	 * @param text Append the XML item to this text buffer
	 * @param buffer Bytes holding the field value
	 * @param offset Offset of the field value
	 * @param length Length of the field value
	 * @param tagId The tagId of the field.
	 */
	protected abstract void fieldToXml(StringBuilder text, byte[] buffer, int offset, int length, int tagId);

	protected final void appendIntFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		// Int fields are decoded with the long reader at the field's own length.
		appendLongFieldValue(text, fieldName, bytes, offset, length);
	}

	protected final void appendStringFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		// The string bytes are shown as hex without being decoded by any encoding.
		appendBinaryFieldValue(text, fieldName, bytes, offset, length);
	}

	protected final void appendStringArrayFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		appendBinaryArrayFieldValue(text, fieldName, bytes, offset, length);
	}

	protected final void appendBinaryFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		text.append("<").append(fieldName).append(">");
		// Each byte becomes exactly two lowercase hex digits, high nibble first. The masks drop
		// sign extension, so 0xFF gives "ff" and 0x0A gives "0a" with its leading zero kept.
		for (int i = 0; i < length; i++) {
			byte b = bytes[offset + i];
			text.append(Integer.toHexString(((b >> 4) & 0x0F)));	
			text.append(Integer.toHexString(b & 0x0F));
		}
		text.append("</").append(fieldName).append(">");
	}

	protected final void appendByteFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		appendLongFieldValue(text, fieldName, bytes, offset, length);
	}

	protected final void appendTimestampFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		text.append("<").append(fieldName).append(">");
		// Only a 10-byte packed timestamp is expected, and the assert is checked only when
		// assertions are enabled.
		assert length == 10;
		Timestamp timestamp = DatetimeDataNetworkConverter.unpack(TSDateTimeUtils.createCalendar(), bytes, offset);
		text.append(timestamp);
		text.append("</").append(fieldName).append(">");
	}

	protected final void appendBinaryArrayFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		// Layout: a 4-byte header whose first byte gives the width of each length entry, then one
		// length entry per element, then the element data. For example, 3 elements with 2-byte
		// lengths put the data at offset + 4 + 6.
		int numElements = EngineMessageUtils.getNumberOfElements(bytes, offset);
		int headerElementSize = EngineMessageUtils.getUnsignedByte(bytes, offset);
		offset += 4;

		// The actual data follows the header
		int valueOffset = offset + numElements * headerElementSize;

		for (int i = 0; i < numElements; i++) {
			
			text.append("<").append(fieldName).append(">");
		
			int bufLength = EngineMessageUtils.getArrayElementAsInteger(bytes, offset, headerElementSize, i);
			// A length of -1 marks a null element. It consumes no data bytes, so valueOffset stays
			// where it is.
			if (bufLength == -1) {
				text.append("ELEMENT_NULL");
			} else {
				for (int j = 0; j < bufLength; j++) {
					byte b = bytes[valueOffset + j];
					text.append(Integer.toHexString(((b >> 4) & 0x0F)));	
					text.append(Integer.toHexString(b & 0x0F));
				}
				// Moves past this element's data so the next element is read right after it.
				valueOffset += bufLength;
			}
			
			text.append("</").append(fieldName).append(">");
		}
	}

	protected final void appendByteArrayFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		// Byte arrays are shown the same way as long arrays, as comma-separated numbers.
		appendLongArrayFieldValue(text, fieldName, bytes, offset, length);
	}

	protected final void appendLongFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		text.append("<").append(fieldName).append(">");
		text.append(EngineMessageUtils.getValueAsLong(bytes, offset, length));
		text.append("</").append(fieldName).append(">");
	}

	protected final void appendIntArrayFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		appendLongArrayFieldValue(text, fieldName, bytes, offset, length);
	}

	/**
	 * Layout: a 4-byte header whose first byte gives the width of each value, followed directly by
	 * the packed values with no length table. For example, 3 values of width 4 are read at offset
	 * + 4, + 8 and + 12 and rendered as "1,2,3" in one element. Binary arrays instead render one
	 * element per entry.
	 */
	protected final void appendLongArrayFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		text.append("<").append(fieldName).append(">");
		int numberOfElements = EngineMessageUtils.getNumberOfElements(bytes, offset);
		int intSize = EngineMessageUtils.getUnsignedByte(bytes, offset);
		offset += 4;
		for (int i = 0; i < numberOfElements; i++) {
			text.append(EngineMessageUtils.getValueAsLong(bytes, offset, intSize));
			if (i < numberOfElements - 1) {
				text.append(",");
			}
			offset += intSize;
		}
		text.append("</").append(fieldName).append(">");
	}

	/**
	 * Uses the same header and length-table layout as binary arrays, with each element decoded as
	 * a timestamp rather than as hex.
	 */
	protected final void appendTimestampArrayFieldValue(StringBuilder text, String fieldName, byte[] bytes, int offset, int length) {
		int numElements = EngineMessageUtils.getNumberOfElements(bytes, offset);
		int headerElementSize = EngineMessageUtils.getUnsignedByte(bytes, offset);
		offset += 4;

		// The actual data follows the header
		int valueOffset = offset + numElements * headerElementSize;

		for (int i = 0; i < numElements; i++) {
			
			text.append("<").append(fieldName).append(">");
		
			int bufLength = EngineMessageUtils.getArrayElementAsInteger(bytes, offset, headerElementSize, i);
			if (bufLength == -1) {
				text.append("ELEMENT_NULL");
			} else {
				// A non-null element must be a 10-byte packed timestamp, and valueOffset then
				// advances by that length.
				assert bufLength == 10;
				
				Timestamp timestamp = DatetimeDataNetworkConverter.unpack(TSDateTimeUtils.createCalendar(), bytes, valueOffset);
				text.append(timestamp);
				valueOffset += bufLength;
			}
			
			text.append("</").append(fieldName).append(">");
		}
	}

}
