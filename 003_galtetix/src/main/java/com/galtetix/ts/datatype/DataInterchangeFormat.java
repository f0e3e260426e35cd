package com.galtetix.ts.datatype;

/**
 * Utility class for supporting the different data interchange formats.
 * The data interchange formats are stored in the low 7 bits of the type id byte.
 *
 */
public class DataInterchangeFormat {
	private final byte formatId;
	private final String formatName;
	private final int networkDataType;
	private boolean isComplete;
	
	/**
	 * Internal TS constructor
	 * @param formatId
	 * @param formatName
	 * @param networkDataType
	 * @param isComplete
	 */
	DataInterchangeFormat(int formatId, String formatName, int networkDataType, boolean isComplete) {
		// The id is narrowed to a byte. Only the low 7 bits survive convertToMessageByte, so ids
		// above 0x7F would lose their top bit on the wire.
		this.formatId = (byte)formatId;
		this.formatName = formatName;
		this.networkDataType = networkDataType;
		this.isComplete = isComplete;
	}
	
	/**
	 * Returns a data interchange instance with isComplete flag set to true
	 * 
	 * @param formatId Format identifier
	 * @param formatName Name of the format
	 * @param networkDataType Data type to which the format applies
	 */
	DataInterchangeFormat(int formatId, String formatName, int networkDataType) {
		this(formatId, formatName, networkDataType, true);
	}
	
	/**
	 * Creates a data interchange instance from the msg type byte
	 * @param inByte msg type byte
	 * @param networkDataType parent NetworkDatatype
	 */
	public DataInterchangeFormat(byte inByte, int networkDataType) {
		//The rightmost 7 bits is the format identifier
		//The most significant bit is the isComplete flag
		formatId = (byte)(inByte & 0x7F);
		// The name is looked up from the network type and the 7-bit id, so it always matches what
		// was read from the byte.
		formatName = NetworkDatatype.getDifEnumConstantName(networkDataType, formatId);
		this.networkDataType = networkDataType;
		// The top bit is the completeness flag. For example, 0x83 reads as format id 3 with
		// isComplete true, and 0x03 reads as id 3 with isComplete false.
		isComplete = (inByte & 0x80) == 0x80;
	}
	
	/**
	 * Builds the msg type byte containing the format identifier and isComplete flag
	 * @return the msg type byte
	 */
	public byte convertToMessageByte() {
		// The mask stops a large format id from setting the completeness bit. For example, id 3
		// with isComplete true gives 0x83.
		byte messageByte = (byte)(formatId & 0x7F);
		if (isComplete) {
			messageByte |= 0x80;
		}
		return messageByte;
	}
	
	/**
	 * 
	 * @return Format identifier
	 */
	public int getFormatId() {
		return formatId;
	}

	public String getFormatName() {
		return formatName;
	}

	public int getNetworkDataType() {
		return networkDataType;
	}

	public boolean getIsComplete() {
		return isComplete;
	}
	
	/**
	 * This is the only mutable field. Changing it changes the byte that convertToMessageByte
	 * produces.
	 */
	public void setIsComplete(boolean value) {
		isComplete = value;
	}
	
	/**
	 * Indicates if the format supports BC (negative year) dates
	 * @return true if supports BC dates, false if not
	 */
	public boolean supportsBcDates() {
		// Only network types 9 and 26 can return true. For those, the FIXED_SCALE_12 and ORIGINAL
		// formats still return false, and every other network type returns false.
		switch (networkDataType) {
		case NetworkDatatype.DATETIME:
			if (formatId == NetworkDatatype.DatetimeDataInterchangeFormats.FIXED_SCALE_12.getFormatId()) {
				return false;
			}
			if (formatId == NetworkDatatype.DatetimeDataInterchangeFormats.ORIGINAL.getFormatId()) {
				return false;
			}
			return true;
		
		case NetworkDatatype.DATETIMETZ: // datetime with time zone
			if (formatId == NetworkDatatype.DatetimeTzDataInterchangeFormats.FIXED_SCALE_12.getFormatId()) {
				return false;
			}
			if (formatId == NetworkDatatype.DatetimeTzDataInterchangeFormats.ORIGINAL.getFormatId()) {
				return false;
			}
			return true;
		}
		
		return false;
	}
}
