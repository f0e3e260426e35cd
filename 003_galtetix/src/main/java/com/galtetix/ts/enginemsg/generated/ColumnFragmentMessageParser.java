package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

/** Use this class to parse a COLUMN_FRAGMENT message. */
public final class ColumnFragmentMessageParser extends EngineMessageParserBase implements
	MessageWithEndOfFragmentFlagParser, MessageWithFragmentColumnParser, MessageWithFragmentColumnDataParser,
	MessageWithFragmentIdParser, MessageWithImageTypeParser, MessageWithFragmentCharDataParser,
	MessageWithTotalColumnLengthParser
{
	/**
	 * This must be the same id the builder passes to its base class, COLUMN_FRAGMENT_ID.
	 */
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.COLUMN_FRAGMENT_ID;

	private static final java.lang.String MESSAGE_NAME = "COLUMN_FRAGMENT";

	/**
	 * Positions 0 to 6 are the fixed slot indexes that arrangeMessageFields moves each field into.
	 * Each accessor then reads its field by the id and position pair. Ids and positions must each
	 * be unique, and every triple must equal the builder's copy.
	 */
	private static final int END_OF_FRAGMENT_FLAG_FIELD_ID = 27;
	private static final int END_OF_FRAGMENT_FLAG_FIELD_POSITION = 0;
	private static final java.lang.String END_OF_FRAGMENT_FLAG_FIELD_NAME = "END_OF_FRAGMENT_FLAG";

	private static final int FRAGMENT_COLUMN_FIELD_ID = 32;
	private static final int FRAGMENT_COLUMN_FIELD_POSITION = 1;
	private static final java.lang.String FRAGMENT_COLUMN_FIELD_NAME = "FRAGMENT_COLUMN";

	/**
	 * FRAGMENT_COLUMN_DATA has the lower id (31) but sits at position 2, after FRAGMENT_COLUMN (id
	 * 32, position 1). Positions follow the declared field order, not the numeric order of the
	 * ids.
	 */
	private static final int FRAGMENT_COLUMN_DATA_FIELD_ID = 31;
	private static final int FRAGMENT_COLUMN_DATA_FIELD_POSITION = 2;
	private static final java.lang.String FRAGMENT_COLUMN_DATA_FIELD_NAME = "FRAGMENT_COLUMN_DATA";

	private static final int FRAGMENT_ID_FIELD_ID = 33;
	private static final int FRAGMENT_ID_FIELD_POSITION = 3;
	private static final java.lang.String FRAGMENT_ID_FIELD_NAME = "FRAGMENT_ID";

	private static final int IMAGE_TYPE_FIELD_ID = 34;
	private static final int IMAGE_TYPE_FIELD_POSITION = 4;
	private static final java.lang.String IMAGE_TYPE_FIELD_NAME = "IMAGE_TYPE";

	private static final int FRAGMENT_CHAR_DATA_FIELD_ID = 100;
	private static final int FRAGMENT_CHAR_DATA_FIELD_POSITION = 5;
	private static final java.lang.String FRAGMENT_CHAR_DATA_FIELD_NAME = "FRAGMENT_CHAR_DATA";

	/**
	 * 6 is the highest position. The arrays passed to arrangeMessageFields must therefore hold at
	 * least seven entries, even when fewer fields arrived.
	 */
	private static final int TOTAL_COLUMN_LENGTH_FIELD_ID = 82;
	private static final int TOTAL_COLUMN_LENGTH_FIELD_POSITION = 6;
	private static final java.lang.String TOTAL_COLUMN_LENGTH_FIELD_NAME = "TOTAL_COLUMN_LENGTH";

	/** Creates new instance of parser for this message.
	 * See documentation of {@link EngineMessageParserBase#EngineMessageParserBase(EngineMessageId, byte[], int, int)}
	 */
	protected ColumnFragmentMessageParser(final byte[] buffer, final int offs, final int length)
	{ super(MESSAGE_ID, buffer, offs, length); }

	/** Extracts the byte value of field END_OF_FRAGMENT_FLAG from the message.
	 * @return The value of field END_OF_FRAGMENT_FLAG
	 */
	@Override
	public byte getEndOfFragmentFlag()
	{ return super.getByte(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION); }

	/** Tests whether the field END_OF_FRAGMENT_FLAG is available in the message.
	 * @return The test result
	 */
	@Override
	public boolean isEndOfFragmentFlagAvailable()
	{ return true; }

	/** Extracts the raw value of field END_OF_FRAGMENT_FLAG from the message.
	 * @return The raw bytes of the field
	 */
	@Override
	public byte[] getEndOfFragmentFlagRaw()
	{ return super.getRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION); }

	/** Extracts the raw value of field END_OF_FRAGMENT_FLAG from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 */
	@Override
	public void extractEndOfFragmentFlagRaw(final byte[] buffer)
	{ super.extractRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION, buffer); }

	/** Extracts the raw value of field END_OF_FRAGMENT_FLAG from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 * @param writeOffset the position in the buffer to start writing
	 */
	@Override
	public void extractEndOfFragmentFlagRaw(final byte[] buffer, final int writeOffset)
	{ super.extractRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION, buffer, writeOffset); }

	/** Points the supplied {@link com.galtetix.ts.util.ByteArrayRegion} object at the raw value of field END_OF_FRAGMENT_FLAG.
	 * @param result The location object to store the extracted region into
	 */
	@Override
	public void extractEndOfFragmentFlagRaw(final com.galtetix.ts.util.ByteArrayRegion result)
	{ super.extractRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION, result); }

	/** Extracts the raw length of field END_OF_FRAGMENT_FLAG from the message.
	 * @return The length extracted from the message
	 */
	@Override
	public int getEndOfFragmentFlagRawLength()
	{ return super.getRawLength(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION); }

	/** Extracts the integer value of field FRAGMENT_COLUMN from the message.
	 * @return The value of field FRAGMENT_COLUMN
	 */
	@Override
	public long getFragmentColumn()
	{ return super.getInt(FRAGMENT_COLUMN_FIELD_ID, FRAGMENT_COLUMN_FIELD_POSITION); }

	/** Tests whether the field FRAGMENT_COLUMN is available in the message.
	 * @return The test result
	 */
	@Override
	public boolean isFragmentColumnAvailable()
	{ return true; }

	/** Extracts the raw value of field FRAGMENT_COLUMN from the message.
	 * @return The raw bytes of the field
	 */
	@Override
	public byte[] getFragmentColumnRaw()
	{ return super.getRaw(FRAGMENT_COLUMN_FIELD_ID, FRAGMENT_COLUMN_FIELD_POSITION); }

	/** Extracts the raw value of field FRAGMENT_COLUMN from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 */
	@Override
	public void extractFragmentColumnRaw(final byte[] buffer)
	{ super.extractRaw(FRAGMENT_COLUMN_FIELD_ID, FRAGMENT_COLUMN_FIELD_POSITION, buffer); }

	/** Extracts the raw value of field FRAGMENT_COLUMN from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 * @param writeOffset the position in the buffer to start writing
	 */
	@Override
	public void extractFragmentColumnRaw(final byte[] buffer, final int writeOffset)
	{ super.extractRaw(FRAGMENT_COLUMN_FIELD_ID, FRAGMENT_COLUMN_FIELD_POSITION, buffer, writeOffset); }

	/** Points the supplied {@link com.galtetix.ts.util.ByteArrayRegion} object at the raw value of field FRAGMENT_COLUMN.
	 * @param result The location object to store the extracted region into
	 */
	@Override
	public void extractFragmentColumnRaw(final com.galtetix.ts.util.ByteArrayRegion result)
	{ super.extractRaw(FRAGMENT_COLUMN_FIELD_ID, FRAGMENT_COLUMN_FIELD_POSITION, result); }

	/** Extracts the raw length of field FRAGMENT_COLUMN from the message.
	 * @return The length extracted from the message
	 */
	@Override
	public int getFragmentColumnRawLength()
	{ return super.getRawLength(FRAGMENT_COLUMN_FIELD_ID, FRAGMENT_COLUMN_FIELD_POSITION); }

	/** Extracts the binary value of field FRAGMENT_COLUMN_DATA from the message.
	 * @return The value of field FRAGMENT_COLUMN_DATA
	 */
	@Override
	public byte[] getFragmentColumnData()
	{ return super.getBinary(FRAGMENT_COLUMN_DATA_FIELD_ID, FRAGMENT_COLUMN_DATA_FIELD_POSITION); }

	/** Tests whether the field FRAGMENT_COLUMN_DATA is available in the message.
	 * @return The test result
	 */
	@Override
	public boolean isFragmentColumnDataAvailable()
	{ return super.isAvailable(FRAGMENT_COLUMN_DATA_FIELD_ID, FRAGMENT_COLUMN_DATA_FIELD_POSITION); }

	/** Extracts the raw value of field FRAGMENT_COLUMN_DATA from the message.
	 * @return The raw bytes of the field
	 */
	@Override
	public byte[] getFragmentColumnDataRaw()
	{ return super.getRaw(FRAGMENT_COLUMN_DATA_FIELD_ID, FRAGMENT_COLUMN_DATA_FIELD_POSITION); }

	/** Extracts the raw value of field FRAGMENT_COLUMN_DATA from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 */
	@Override
	public void extractFragmentColumnDataRaw(final byte[] buffer)
	{ super.extractRaw(FRAGMENT_COLUMN_DATA_FIELD_ID, FRAGMENT_COLUMN_DATA_FIELD_POSITION, buffer); }

	/** Extracts the raw value of field FRAGMENT_COLUMN_DATA from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 * @param writeOffset the position in the buffer to start writing
	 */
	@Override
	public void extractFragmentColumnDataRaw(final byte[] buffer, final int writeOffset)
	{ super.extractRaw(FRAGMENT_COLUMN_DATA_FIELD_ID, FRAGMENT_COLUMN_DATA_FIELD_POSITION, buffer, writeOffset); }

	/** Points the supplied {@link com.galtetix.ts.util.ByteArrayRegion} object at the raw value of field FRAGMENT_COLUMN_DATA.
	 * @param result The location object to store the extracted region into
	 */
	@Override
	public void extractFragmentColumnDataRaw(final com.galtetix.ts.util.ByteArrayRegion result)
	{ super.extractRaw(FRAGMENT_COLUMN_DATA_FIELD_ID, FRAGMENT_COLUMN_DATA_FIELD_POSITION, result); }

	/** Extracts the raw length of field FRAGMENT_COLUMN_DATA from the message.
	 * @return The length extracted from the message
	 */
	@Override
	public int getFragmentColumnDataRawLength()
	{ return super.getRawLength(FRAGMENT_COLUMN_DATA_FIELD_ID, FRAGMENT_COLUMN_DATA_FIELD_POSITION); }

	/** Extracts the integer value of field FRAGMENT_ID from the message.
	 * @return The value of field FRAGMENT_ID
	 */
	@Override
	public long getFragmentId()
	{ return super.getInt(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION); }

	/** Tests whether the field FRAGMENT_ID is available in the message.
	 * @return The test result
	 */
	@Override
	public boolean isFragmentIdAvailable()
	{ return true; }

	/** Extracts the raw value of field FRAGMENT_ID from the message.
	 * @return The raw bytes of the field
	 */
	@Override
	public byte[] getFragmentIdRaw()
	{ return super.getRaw(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION); }

	/** Extracts the raw value of field FRAGMENT_ID from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 */
	@Override
	public void extractFragmentIdRaw(final byte[] buffer)
	{ super.extractRaw(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION, buffer); }

	/** Extracts the raw value of field FRAGMENT_ID from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 * @param writeOffset the position in the buffer to start writing
	 */
	@Override
	public void extractFragmentIdRaw(final byte[] buffer, final int writeOffset)
	{ super.extractRaw(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION, buffer, writeOffset); }

	/** Points the supplied {@link com.galtetix.ts.util.ByteArrayRegion} object at the raw value of field FRAGMENT_ID.
	 * @param result The location object to store the extracted region into
	 */
	@Override
	public void extractFragmentIdRaw(final com.galtetix.ts.util.ByteArrayRegion result)
	{ super.extractRaw(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION, result); }

	/** Extracts the raw length of field FRAGMENT_ID from the message.
	 * @return The length extracted from the message
	 */
	@Override
	public int getFragmentIdRawLength()
	{ return super.getRawLength(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION); }

	/** Extracts the byte value of field IMAGE_TYPE from the message.
	 * @return The value of field IMAGE_TYPE
	 */
	@Override
	public byte getImageType()
	{ return super.getByte(IMAGE_TYPE_FIELD_ID, IMAGE_TYPE_FIELD_POSITION); }

	/** Tests whether the field IMAGE_TYPE is available in the message.
	 * @return The test result
	 */
	@Override
	public boolean isImageTypeAvailable()
	{ return true; }

	/** Extracts the raw value of field IMAGE_TYPE from the message.
	 * @return The raw bytes of the field
	 */
	@Override
	public byte[] getImageTypeRaw()
	{ return super.getRaw(IMAGE_TYPE_FIELD_ID, IMAGE_TYPE_FIELD_POSITION); }

	/** Extracts the raw value of field IMAGE_TYPE from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 */
	@Override
	public void extractImageTypeRaw(final byte[] buffer)
	{ super.extractRaw(IMAGE_TYPE_FIELD_ID, IMAGE_TYPE_FIELD_POSITION, buffer); }

	/** Extracts the raw value of field IMAGE_TYPE from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 * @param writeOffset the position in the buffer to start writing
	 */
	@Override
	public void extractImageTypeRaw(final byte[] buffer, final int writeOffset)
	{ super.extractRaw(IMAGE_TYPE_FIELD_ID, IMAGE_TYPE_FIELD_POSITION, buffer, writeOffset); }

	/** Points the supplied {@link com.galtetix.ts.util.ByteArrayRegion} object at the raw value of field IMAGE_TYPE.
	 * @param result The location object to store the extracted region into
	 */
	@Override
	public void extractImageTypeRaw(final com.galtetix.ts.util.ByteArrayRegion result)
	{ super.extractRaw(IMAGE_TYPE_FIELD_ID, IMAGE_TYPE_FIELD_POSITION, result); }

	/** Extracts the raw length of field IMAGE_TYPE from the message.
	 * @return The length extracted from the message
	 */
	@Override
	public int getImageTypeRawLength()
	{ return super.getRawLength(IMAGE_TYPE_FIELD_ID, IMAGE_TYPE_FIELD_POSITION); }

	/** Extracts the character value of field FRAGMENT_CHAR_DATA from the message.
	 * @param encoding_scheme The encoding to be used for this string
	 * @return The value of field FRAGMENT_CHAR_DATA
	 */
	@Override
	public java.lang.String getFragmentCharData(final com.galtetix.ts.engine.EncodingScheme encoding_scheme)
	{ return super.getString(FRAGMENT_CHAR_DATA_FIELD_ID, FRAGMENT_CHAR_DATA_FIELD_POSITION, encoding_scheme); }

	/** Tests whether the field FRAGMENT_CHAR_DATA is available in the message.
	 * @return The test result
	 */
	@Override
	public boolean isFragmentCharDataAvailable()
	{ return super.isAvailable(FRAGMENT_CHAR_DATA_FIELD_ID, FRAGMENT_CHAR_DATA_FIELD_POSITION); }

	/** Extracts the raw value of field FRAGMENT_CHAR_DATA from the message.
	 * @return The raw bytes of the field
	 */
	@Override
	public byte[] getFragmentCharDataRaw()
	{ return super.getRaw(FRAGMENT_CHAR_DATA_FIELD_ID, FRAGMENT_CHAR_DATA_FIELD_POSITION); }

	/** Extracts the raw value of field FRAGMENT_CHAR_DATA from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 */
	@Override
	public void extractFragmentCharDataRaw(final byte[] buffer)
	{ super.extractRaw(FRAGMENT_CHAR_DATA_FIELD_ID, FRAGMENT_CHAR_DATA_FIELD_POSITION, buffer); }

	/** Extracts the raw value of field FRAGMENT_CHAR_DATA from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 * @param writeOffset the position in the buffer to start writing
	 */
	@Override
	public void extractFragmentCharDataRaw(final byte[] buffer, final int writeOffset)
	{ super.extractRaw(FRAGMENT_CHAR_DATA_FIELD_ID, FRAGMENT_CHAR_DATA_FIELD_POSITION, buffer, writeOffset); }

	/** Points the supplied {@link com.galtetix.ts.util.ByteArrayRegion} object at the raw value of field FRAGMENT_CHAR_DATA.
	 * @param result The location object to store the extracted region into
	 */
	@Override
	public void extractFragmentCharDataRaw(final com.galtetix.ts.util.ByteArrayRegion result)
	{ super.extractRaw(FRAGMENT_CHAR_DATA_FIELD_ID, FRAGMENT_CHAR_DATA_FIELD_POSITION, result); }

	/** Extracts the raw length of field FRAGMENT_CHAR_DATA from the message.
	 * @return The length extracted from the message
	 */
	@Override
	public int getFragmentCharDataRawLength()
	{ return super.getRawLength(FRAGMENT_CHAR_DATA_FIELD_ID, FRAGMENT_CHAR_DATA_FIELD_POSITION); }

	/** Extracts the integer value of field TOTAL_COLUMN_LENGTH from the message.
	 * @return The value of field TOTAL_COLUMN_LENGTH
	 */
	@Override
	public long getTotalColumnLength()
	{ return super.getInt(TOTAL_COLUMN_LENGTH_FIELD_ID, TOTAL_COLUMN_LENGTH_FIELD_POSITION); }

	/** Tests whether the field TOTAL_COLUMN_LENGTH is available in the message.
	 * @return The test result
	 */
	@Override
	public boolean isTotalColumnLengthAvailable()
	{ return super.isAvailable(TOTAL_COLUMN_LENGTH_FIELD_ID, TOTAL_COLUMN_LENGTH_FIELD_POSITION); }

	/** Extracts the raw value of field TOTAL_COLUMN_LENGTH from the message.
	 * @return The raw bytes of the field
	 */
	@Override
	public byte[] getTotalColumnLengthRaw()
	{ return super.getRaw(TOTAL_COLUMN_LENGTH_FIELD_ID, TOTAL_COLUMN_LENGTH_FIELD_POSITION); }

	/** Extracts the raw value of field TOTAL_COLUMN_LENGTH from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 */
	@Override
	public void extractTotalColumnLengthRaw(final byte[] buffer)
	{ super.extractRaw(TOTAL_COLUMN_LENGTH_FIELD_ID, TOTAL_COLUMN_LENGTH_FIELD_POSITION, buffer); }

	/** Extracts the raw value of field TOTAL_COLUMN_LENGTH from the message.
	 * The given buffer must be big enough in order to hold the extracted binary array.
	 * @param buffer The buffer to store the extracted value into
	 * @param writeOffset the position in the buffer to start writing
	 */
	@Override
	public void extractTotalColumnLengthRaw(final byte[] buffer, final int writeOffset)
	{ super.extractRaw(TOTAL_COLUMN_LENGTH_FIELD_ID, TOTAL_COLUMN_LENGTH_FIELD_POSITION, buffer, writeOffset); }

	/** Points the supplied {@link com.galtetix.ts.util.ByteArrayRegion} object at the raw value of field TOTAL_COLUMN_LENGTH.
	 * @param result The location object to store the extracted region into
	 */
	@Override
	public void extractTotalColumnLengthRaw(final com.galtetix.ts.util.ByteArrayRegion result)
	{ super.extractRaw(TOTAL_COLUMN_LENGTH_FIELD_ID, TOTAL_COLUMN_LENGTH_FIELD_POSITION, result); }

	/** Extracts the raw length of field TOTAL_COLUMN_LENGTH from the message.
	 * @return The length extracted from the message
	 */
	@Override
	public int getTotalColumnLengthRawLength()
	{ return super.getRawLength(TOTAL_COLUMN_LENGTH_FIELD_ID, TOTAL_COLUMN_LENGTH_FIELD_POSITION); }

	/** Moves every known field to its fixed position and checks that all mandatory fields have arrived. */
	@Override
	protected int arrangeMessageFields(final int[] fieldIds,
                                       final int[] fieldOffsets,
                                       final int[] fieldLengths,
                                       final int numberOfFieldsArrived)
	{
		// This is an in-place swap sort. Each known field is swapped into the slot named by its
		// position, and the entry displaced from that slot is examined next. For example, ids [34,
		// 27, 99, 32, 33] arrive, where 99 is unknown. At i=0, 34 goes to slot 4 and 33 comes
		// back. Then 33 goes to slot 3 and 32 comes back. Then 32 goes to slot 1 and 27 comes
		// back. Now 27 is home at slot 0. The result is [27, 32, 99, 33, 34], which passes all
		// four mandatory checks.
		for(int i = 0; i < numberOfFieldsArrived; i++)
		{
			int currentFieldPosition;
			switch(fieldIds[i])
			{
				case END_OF_FRAGMENT_FLAG_FIELD_ID: currentFieldPosition = END_OF_FRAGMENT_FLAG_FIELD_POSITION; break;
				case FRAGMENT_COLUMN_FIELD_ID: currentFieldPosition = FRAGMENT_COLUMN_FIELD_POSITION; break;
				case FRAGMENT_COLUMN_DATA_FIELD_ID: currentFieldPosition = FRAGMENT_COLUMN_DATA_FIELD_POSITION; break;
				case FRAGMENT_ID_FIELD_ID: currentFieldPosition = FRAGMENT_ID_FIELD_POSITION; break;
				case IMAGE_TYPE_FIELD_ID: currentFieldPosition = IMAGE_TYPE_FIELD_POSITION; break;
				case FRAGMENT_CHAR_DATA_FIELD_ID: currentFieldPosition = FRAGMENT_CHAR_DATA_FIELD_POSITION; break;
				case TOTAL_COLUMN_LENGTH_FIELD_ID: currentFieldPosition = TOTAL_COLUMN_LENGTH_FIELD_POSITION; break;
				// An unknown id is left where it is. It may later be swapped out when a known
				// field needs that slot, so an unknown field has no fixed final index.
				default: continue;   // unknown field, ignored
			}
			// The field already sits in its own slot, so no swap is needed.
			if(i == currentFieldPosition || fieldIds[currentFieldPosition] == fieldIds[i])
				continue;     // field is already at its right place

			// move the field at its specified position:
			final int aux1 = fieldIds[currentFieldPosition];        // save the field which will be overridden
			final int aux2 = fieldOffsets[currentFieldPosition];    // save the field which will be overridden
			final int aux3 = fieldLengths[currentFieldPosition];    // save the field which will be overridden
			// Id, offset and length are swapped together so that the three arrays stay aligned by
			// index. Swapping only fieldIds would pair an id with another field's offset and
			// length.
			fieldIds[currentFieldPosition] = fieldIds[i];
			fieldOffsets[currentFieldPosition] = fieldOffsets[i];
			fieldLengths[currentFieldPosition] = fieldLengths[i];
			fieldIds[i] = aux1;
			fieldOffsets[i] = aux2;
			fieldLengths[i] = aux3;
			// This cancels the loop's i++, so the entry just swapped into index i is mapped on the
			// next pass. Without it, that entry would be skipped and could stay outside its slot.
			i--;           // reconsider current position
		}
		// Only the mandatory slots 0, 1, 3 and 4 are checked. Slots 2, 5 and 6 hold optional
		// fields, which the accessors test with isAvailable. These checks read the slots by
		// position, not by numberOfFieldsArrived. They must stay in step with the builder's
		// MANDATORY_FIELDS.
		if(fieldIds[END_OF_FRAGMENT_FLAG_FIELD_POSITION] != END_OF_FRAGMENT_FLAG_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: COLUMN_FRAGMENT/END_OF_FRAGMENT_FLAG");
		if(fieldIds[FRAGMENT_COLUMN_FIELD_POSITION] != FRAGMENT_COLUMN_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: COLUMN_FRAGMENT/FRAGMENT_COLUMN");
		if(fieldIds[FRAGMENT_ID_FIELD_POSITION] != FRAGMENT_ID_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: COLUMN_FRAGMENT/FRAGMENT_ID");
		if(fieldIds[IMAGE_TYPE_FIELD_POSITION] != IMAGE_TYPE_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: COLUMN_FRAGMENT/IMAGE_TYPE");
		// This is reached only when all four mandatory fields are in their slots.
		return -1;
	}

	/** Renders the message as XML. */
	@Override public java.lang.String toXml()
	{
		// The header is appended before the ">" so that it lands inside the opening tag.
		final StringBuilder buf = new StringBuilder();
		buf.append("<").append(MESSAGE_NAME);
		headerToXml(buf);
		buf.append(">");

		// Fields are appended in position order 0 to 6, which sets the order of the elements in
		// the XML output. That order is not the order of the ids.
		super.appendByte(buf, END_OF_FRAGMENT_FLAG_FIELD_NAME, END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION);
		super.appendInt(buf, FRAGMENT_COLUMN_FIELD_NAME, FRAGMENT_COLUMN_FIELD_ID, FRAGMENT_COLUMN_FIELD_POSITION);
		super.appendBinary(buf, FRAGMENT_COLUMN_DATA_FIELD_NAME, FRAGMENT_COLUMN_DATA_FIELD_ID, FRAGMENT_COLUMN_DATA_FIELD_POSITION);
		super.appendInt(buf, FRAGMENT_ID_FIELD_NAME, FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION);
		super.appendByte(buf, IMAGE_TYPE_FIELD_NAME, IMAGE_TYPE_FIELD_ID, IMAGE_TYPE_FIELD_POSITION);
		// FRAGMENT_CHAR_DATA is rendered without the EncodingScheme that getFragmentCharData
		// takes.
		super.appendString(buf, FRAGMENT_CHAR_DATA_FIELD_NAME, FRAGMENT_CHAR_DATA_FIELD_ID, FRAGMENT_CHAR_DATA_FIELD_POSITION);
		super.appendInt(buf, TOTAL_COLUMN_LENGTH_FIELD_NAME, TOTAL_COLUMN_LENGTH_FIELD_ID, TOTAL_COLUMN_LENGTH_FIELD_POSITION);

		buf.append("</").append(MESSAGE_NAME).append(">");
		return buf.toString();
	}
}
