/*
 * Reads a USE_THIS_CODE_PAGE engine message from a region of a byte buffer and exposes its four
 * fields: byte order, code page id, code page type and encoding name. Every accessor passes a
 * fixed field id and slot position to the base class, which does the decoding.
 * arrangeMessageFields moves each recognised field to its slot index in the parallel id, offset
 * and length arrays. It then requires the first three fields, so only the encoding name can be
 * missing. toXml writes the fields in slot order inside a root element named after the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class UseThisCodePageMessageParser extends EngineMessageParserBase implements MessageWithByteOrderParser, 
		MessageWithCodePageIdParser, MessageWithCodePageTypeParser, MessageWithEncodingNameParser, 
		CodePageMessageParser {
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.USE_THIS_CODE_PAGE_ID;
	private static final String MESSAGE_NAME = "USE_THIS_CODE_PAGE";
	
	/**
	 * Each field has two numbers. The id is the tag matched against fieldIds in
	 * arrangeMessageFields, and the position is the array slot the field is moved to there.
	 * Accessors pass both, so changing a pair means changing the switch as well.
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
	

	/**
	 * Constructor.
	 *
	 * 
	 * @param buffer buffer
	 * @param startOffset  offset of beginning of message in buffer
	 * @param length length of message in buffer
	 */			
	protected UseThisCodePageMessageParser(byte[] buffer, int startOffset, int length) {
		super(MESSAGE_ID, buffer, startOffset, length);
	}


	@Override
	public byte getByteOrder() {
		return super.getByte(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION);
	}	


	/**
	 * Returns true without checking because arrangeMessageFields throws when this field is absent;
	 * the code page id and type work the same way.
	 */
	@Override
	public boolean isByteOrderAvailable() {

		return true;
	}	


	@Override
	public byte[] getByteOrderRaw() {
		return super.getRaw(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION);
	}	


	@Override
	public void extractByteOrderRaw(byte[] target) {
		super.extractRaw(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION, target);
	}	


	@Override
	public void extractByteOrderRaw(byte[] target, int targetOffset) {
		super.extractRaw(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION, target, targetOffset);
	}	


	@Override
	public void extractByteOrderRaw(ByteArrayRegion target) {
		super.extractRaw(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION, target);
	}	


	@Override
	public int getByteOrderRawLength() {
		return super.getRawLength(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION);
	}	


	@Override
	public String getCodePageId(EncodingScheme encodingScheme) {
		return super.getString(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, encodingScheme);
	}	


	@Override
	public boolean isCodePageIdAvailable() {

		return true;
	}	


	@Override
	public byte[] getCodePageIdRaw() {
		return super.getRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
	}	


	@Override
	public void extractCodePageIdRaw(byte[] target) {
		super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, target);
	}	


	@Override
	public void extractCodePageIdRaw(byte[] target, int targetOffset) {
		super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, target, targetOffset);
	}	


	@Override
	public void extractCodePageIdRaw(ByteArrayRegion target) {
		super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, target);
	}	


	@Override
	public int getCodePageIdRawLength() {
		return super.getRawLength(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
	}	


	@Override
	public byte getCodePageType() {
		return super.getByte(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}	


	@Override
	public boolean isCodePageTypeAvailable() {

		return true;
	}	


	@Override
	public byte[] getCodePageTypeRaw() {
		return super.getRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}	


	@Override
	public void extractCodePageTypeRaw(byte[] target) {
		super.extractRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION, target);
	}	


	@Override
	public void extractCodePageTypeRaw(byte[] target, int targetOffset) {
		super.extractRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION, target, targetOffset);
	}	


	@Override
	public void extractCodePageTypeRaw(ByteArrayRegion target) {
		super.extractRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION, target);
	}	


	@Override
	public int getCodePageTypeRawLength() {
		return super.getRawLength(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}	


	@Override
	public String getEncodingName(EncodingScheme encodingScheme) {
		return super.getString(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, encodingScheme);
	}	


	/**
	 * The encoding name is the only optional field, so the base class checks whether it is present
	 * instead of assuming it.
	 */
	@Override
	public boolean isEncodingNameAvailable() {

		return super.isAvailable(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
	}	


	@Override
	public byte[] getEncodingNameRaw() {
		return super.getRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
	}	


	@Override
	public void extractEncodingNameRaw(byte[] target) {
		super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, target);
	}	


	@Override
	public void extractEncodingNameRaw(byte[] target, int targetOffset) {
		super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, target, targetOffset);
	}	


	@Override
	public void extractEncodingNameRaw(ByteArrayRegion target) {
		super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, target);
	}	


	@Override
	public int getEncodingNameRawLength() {
		return super.getRawLength(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
	}	




	/**
	 * Sorts in place by swapping: a known field at index i is swapped with whatever holds its
	 * slot, and i is checked again for the element swapped in. With ids [12, 8, 13], at i=0 id 12
	 * belongs in slot 1, so the array becomes [8, 12, 13]. On the recheck of i=0, 8 is already in
	 * slot 0, and the remaining ids match their slots. The second test in the if stops endless
	 * swapping when a duplicate id already holds the slot; the duplicate stays at i.
	 */
	@Override	
	protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
		int i;
		for (i=0; i < numberOfFieldsArrived; i++) {
			int fieldPosition;
			switch (fieldIds[i])
			{ 
			case BYTE_ORDER_FIELD_ID: fieldPosition = BYTE_ORDER_FIELD_POSITION; break;
			case CODE_PAGE_ID_FIELD_ID: fieldPosition = CODE_PAGE_ID_FIELD_POSITION; break;
			case CODE_PAGE_TYPE_FIELD_ID: fieldPosition = CODE_PAGE_TYPE_FIELD_POSITION; break;
			case ENCODING_NAME_FIELD_ID: fieldPosition = ENCODING_NAME_FIELD_POSITION; break;
			// Unknown ids are left in place. If a known field later claims their slot, the swap
			// moves them out.
			default: continue;
			}
			// here if a known field

			if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {

				// swap field from i to fieldPosition and
				// adjust i to put a new (untreated) element
				// into slot i

				// current field contents
				int tempFieldId = fieldIds[fieldPosition];
				int tempFieldOffset = fieldOffsets[fieldPosition];
				int tempFieldLength = fieldLengths[fieldPosition];
				// overwrite new field contents
				fieldIds[fieldPosition] = fieldIds[i];
				fieldOffsets[fieldPosition] = fieldOffsets[i];
				fieldLengths[fieldPosition] = fieldLengths[i];
				// store current field in new position
				fieldIds[i] = tempFieldId;
				fieldOffsets[i] = tempFieldOffset;
				fieldLengths[i] = tempFieldLength;
				// redo loop on i
				i--;
			}
		}			

		// verify mandatory fields arrived
			
			
		if (fieldIds[BYTE_ORDER_FIELD_POSITION] != BYTE_ORDER_FIELD_ID) {
			// The checks read slots 0 to 2 whatever numberOfFieldsArrived is. AssertionError is an
			// Error, not an Exception, so a catch of Exception around parsing does not intercept a
			// message that lacks BYTE_ORDER, CODE_PAGE_ID or CODE_PAGE_TYPE.
			throw new AssertionError("Mandatory field has not arrived: USE_THIS_CODE_PAGE/BYTE_ORDER");
		}
			
			
		if (fieldIds[CODE_PAGE_ID_FIELD_POSITION] != CODE_PAGE_ID_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: USE_THIS_CODE_PAGE/CODE_PAGE_ID");
		}
			
			
		if (fieldIds[CODE_PAGE_TYPE_FIELD_POSITION] != CODE_PAGE_TYPE_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: USE_THIS_CODE_PAGE/CODE_PAGE_TYPE");
		}
			

		return -1;			
		
	}


	/**
	 * headerToXml adds to the opening tag before its closing '>' is written. The result is
	 * <USE_THIS_CODE_PAGE...>, then entries for BYTE_ORDER, CODE_PAGE_ID, CODE_PAGE_TYPE and
	 * ENCODING_NAME, then </USE_THIS_CODE_PAGE>. The two byte fields go through appendByte and the
	 * two text fields through appendString.
	 */
	@Override
	public String toXml() {
		
		StringBuilder text = new StringBuilder();

		text.append("<").append(MESSAGE_NAME);
		headerToXml(text);
		text.append(">");


		appendByte(text, BYTE_ORDER_FIELD_NAME, BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION);

		appendString(text, CODE_PAGE_ID_FIELD_NAME, CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);

		appendByte(text, CODE_PAGE_TYPE_FIELD_NAME, CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);

		appendString(text, ENCODING_NAME_FIELD_NAME, ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);



		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();		
	}


}
