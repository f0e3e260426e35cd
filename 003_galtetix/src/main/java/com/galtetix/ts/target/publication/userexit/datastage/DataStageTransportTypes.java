/*
 * Converts replicated column values and journal control fields into the byte layouts that a
 * DataStage transport buffer expects. getTransportTypeFromNetworkDatatype maps a network datatype
 * and column size to a pair: a DataStage column type and a transport type. convertToTransportType
 * uses that pair to send each non-null column to a numeric, date/time, string, bit or binary
 * encoder, puts a null-indicator byte in front, and appends the result to a ByteArrayWrapper kept
 * in the change record map. Each call appends after the previous one, so columns must be converted
 * in row order. Multi-byte integers, floats and length prefixes are big-endian, and date/time
 * fields are packed two decimal digits per byte.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.PackedDataNetworkConverter;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class DataStageTransportTypes
{
	//data stage column types
	public static final short DATASTAGE_COLUMN_TYPE_NUMERIC = 2;
	/**
	 * Column type codes are returned in element 0 of the pair built by
	 * getTransportTypeFromNetworkDatatype, and convertToTransportType switches on them.
	 */
	public static final short DATASTAGE_COLUMN_TYPE_TIME = 10;
	public static final short DATASTAGE_COLUMN_TYPE_DATE = 9;
	public static final short DATASTAGE_COLUMN_TYPE_TIMESTAMP = 11;
	public static final short DATASTAGE_COLUMN_TYPE_NVARCHAR = -9;
	public static final short DATASTAGE_COLUMN_TYPE_BIT = -7;
	public static final short DATASTAGE_COLUMN_TYPE_LONGVARBINARY = -4;
	public static final short DATASTAGE_COLUMN_TYPE_NCHAR = -8;
	public static final short DATASTAGE_COLUMN_TYPE_SMALLINT = 5;
	public static final short DATASTAGE_COLUMN_TYPE_BIGINT = -5;
	public static final short DATASTAGE_COLUMN_TYPE_INTEGER = 4;
	public static final short DATASTAGE_COLUMN_TYPE_REAL = 7;
	public static final short DATASTAGE_COLUMN_TYPE_DOUBLE = 8;

	//data stage transport types
	public static final short DATASTAGE_TRANSPORT_TYPE_FIX_2_BYTE_BINARY = 1;
	/**
	 * Transport type codes go in element 1 of the pair. STRING and BINARY variants select a 2- or
	 * 4-byte big-endian length prefix, FIX variants are written with no prefix, and BINARY_DATE
	 * marks the fixed 10-byte date/time layout.
	 */
	public static final short DATASTAGE_TRANSPORT_TYPE_FIX_4_BYTE_BINARY = 2;
	public static final short DATASTAGE_TRANSPORT_TYPE_FIX_8_BYTE_BINARY = 3;
	public static final short DATASTAGE_TRANSPORT_TYPE_STRING_2_BYTE_BINARY = 4;
	public static final short DATASTAGE_TRANSPORT_TYPE_STRING_4_BYTE_BINARY = 5;
	public static final short DATASTAGE_TRANSPORT_TYPE_BINARY_2_BYTE_BINARY = 6;
	public static final short DATASTAGE_TRANSPORT_TYPE_BINARY_4_BYTE_BINARY = 7;
	public static final short DATASTAGE_TRANSPORT_TYPE_BINARY_DATE_BINARY = 8;
		
	//utility static methods
	/**
	 * Returns the transport type that is to be used for populating 
	 * the data stage buffer.
	 * 
	 * The transport type is represented as an array containing the 
	 * data stage type and the data stage transport type. 
	 * 
	 * @param networkDatatype
	 * @param maxSize
	 * @param scale
	 * @return The transport type that is to be used for populating 
	 * the data stage buffer.
	 */	
	public static short[] getTransportTypeFromNetworkDatatype(int networkDatatype, int maxSize, short scale)
	{
		// Element 0 receives the column type and element 1 the transport type.
		short typeInformation[] = new short[2];
		switch(networkDatatype)
		{			
			case NetworkDatatype.ALTCHAR:
			case NetworkDatatype.CHAR:
			case NetworkDatatype.VARCHAR:
				typeInformation[0] = DATASTAGE_COLUMN_TYPE_NVARCHAR;
				// A maxSize above 32767, the largest signed short, needs the 4-byte prefix. For
				// example, maxSize 40000 gives STRING_4_BYTE_BINARY and 32767 gives
				// STRING_2_BYTE_BINARY.
				if(maxSize > 32767)
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_STRING_4_BYTE_BINARY;
				else		
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_STRING_2_BYTE_BINARY;				
				break;
			case NetworkDatatype.ALTCLOB:
			case NetworkDatatype.CLOB:
				typeInformation[0] = DATASTAGE_COLUMN_TYPE_NVARCHAR;
				// CLOBs take the 4-byte prefix whatever their maxSize.
				typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_STRING_4_BYTE_BINARY;				
				break;
			case NetworkDatatype.BINARY:
				typeInformation[0] = DATASTAGE_COLUMN_TYPE_LONGVARBINARY;
				// Same 32767 threshold as character columns, here choosing between the 2- and
				// 4-byte binary prefixes.
				if(maxSize > 32767)
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_BINARY_4_BYTE_BINARY;
				else
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_BINARY_2_BYTE_BINARY;
				break;			
			case NetworkDatatype.BLOB:
				typeInformation[0] = DATASTAGE_COLUMN_TYPE_LONGVARBINARY;
				typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_BINARY_4_BYTE_BINARY;
				break;
			case NetworkDatatype.BOOLEAN:
				typeInformation[0] = DATASTAGE_COLUMN_TYPE_BIT;
				// Booleans travel as a 2-byte value, written by the BIT branch of
				// convertToTransportType.
				typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_FIX_2_BYTE_BINARY;				
				break;
			case NetworkDatatype.DATE:
			case NetworkDatatype.DMYDATE:
			case NetworkDatatype.EURDATE:
			case NetworkDatatype.ISODATE:
			case NetworkDatatype.JULDATE:
			case NetworkDatatype.MDYDATE:
			case NetworkDatatype.USADATE:
			case NetworkDatatype.YMDDATE:
				// Every date format collapses to the one DATE column type using the 10-byte date
				// layout.
				typeInformation[0] = DATASTAGE_COLUMN_TYPE_DATE;		
				typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_BINARY_DATE_BINARY;										
				break;
			case NetworkDatatype.DATETIME:
			case NetworkDatatype.DATETIMETZ:
				typeInformation[0] = DATASTAGE_COLUMN_TYPE_TIMESTAMP;								
				typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_BINARY_DATE_BINARY;										
				break;
			case NetworkDatatype.FLOAT:
				// A maxSize below 8, for example 4, gives a 4-byte REAL. A maxSize of 8 or more
				// gives an 8-byte DOUBLE.
				if(maxSize < 8)
				{
					typeInformation[0] = DATASTAGE_COLUMN_TYPE_REAL;
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_FIX_4_BYTE_BINARY;				
				}				
				else
				{
					typeInformation[0] = DATASTAGE_COLUMN_TYPE_DOUBLE;
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_FIX_8_BYTE_BINARY;				
				}				
				break;				
			case NetworkDatatype.INT:
				// Width follows maxSize. Any size under 4, such as 2, gives SMALLINT. Exactly 4
				// gives INTEGER. Anything larger, such as 8, gives BIGINT.
				if(maxSize < 4)
				{
					typeInformation[0] = DATASTAGE_COLUMN_TYPE_SMALLINT;
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_FIX_2_BYTE_BINARY;				
				}
				else if(4 == maxSize)
				{
					typeInformation[0] = DATASTAGE_COLUMN_TYPE_INTEGER;
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_FIX_4_BYTE_BINARY;								
				}
				else
				{
					typeInformation[0] = DATASTAGE_COLUMN_TYPE_BIGINT;
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_FIX_8_BYTE_BINARY;				
				}
				break;
			case NetworkDatatype.PACKED:
			case NetworkDatatype.ZONED:
				typeInformation[0] = DATASTAGE_COLUMN_TYPE_NUMERIC;
				// Packed and zoned decimals travel as packed bytes behind a 2-byte length prefix,
				// built in convertToNumericTransportType.
				typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_BINARY_2_BYTE_BINARY;				
				break;
			case NetworkDatatype.DECFLOAT:
				// REAL is chosen only when maxSize is exactly zero. Every other size gives DOUBLE.
				if(0 == maxSize)
				{
					typeInformation[0] = DATASTAGE_COLUMN_TYPE_REAL;
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_FIX_4_BYTE_BINARY;				
				}				
				else
				{
					typeInformation[0] = DATASTAGE_COLUMN_TYPE_DOUBLE;
					typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_FIX_8_BYTE_BINARY;				
				}				
				break;
			case NetworkDatatype.TIME:
			case NetworkDatatype.TIMESEP:
			case NetworkDatatype.TIMEUSA:
				typeInformation[0] = DATASTAGE_COLUMN_TYPE_TIME;								
				typeInformation[1] = DATASTAGE_TRANSPORT_TYPE_BINARY_DATE_BINARY;										
				break;
			default:
				//unknown network type
				Trace.traceAlways("Unsupported type: "+networkDatatype +"(" + maxSize + "," +scale + ")");
				// The unmapped type is logged as a target event before the AssertionError. That is
				// an Error, so handlers written for Exception do not catch it.
				EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, new LocalizableString(ResourceKey.DataStageDirectConnect_UnsupportedNetworkTypeFound, new String[]{String.valueOf(networkDatatype), TransformationServerProduct.getProductName()}), "", null, DataStageTransportTypes.class.getClass()); 
				throw new AssertionError();
		}
		// The guard skips building the trace string when tracing is off.
		if(CompatibleTrace.isOn())
			CompatibleTrace.trace("Network type " +networkDatatype +"(" + maxSize + "," +scale + ") is mapped to (" +typeInformation[0] +","+typeInformation[1] +")");
		
		return typeInformation;
	}
	
	public byte[] getBytesForBigDecimal(ByteBuffer outBuffer, BigDecimal bigDecimalValue)
	{
		return null;
	}
	
	
	/**
	 * Writes l most significant byte first. For example, 0x0102 becomes 00 00 00 00 00 00 01 02.
	 */
	protected static byte[] longToByteArray(long l) throws IOException
	{
		byte[] results = new byte[8];
		results[0] = (byte)((l >> 56) & 0xFF);
		results[1] = (byte)((l >> 48) & 0xFF);
		results[2] = (byte)((l >> 40) & 0xFF);
		results[3] = (byte)((l >> 32) & 0xFF);
		results[4] = (byte)((l >> 24) & 0xFF);
		results[5] = (byte)((l >> 16) & 0xFF);
		results[6] = (byte)((l >> 8 ) & 0xFF);
		results[7] = (byte)((l      ) & 0xFF);
		return results;
	}
	
	/**
	 * Big-endian 4-byte form. For example, -1 becomes FF FF FF FF and 258 becomes 00 00 01 02.
	 */
	protected static byte[] intToByteArray(int i) throws IOException
	{
		byte[] results = new byte[4];		
		results[0] = (byte)((i>>24) & 0xFF);
		results[1] = (byte)((i>>16) & 0xFF);
		results[2] = (byte)((i>>8) & 0xFF);
		results[3] = (byte)(i & 0xFF);
		return results;
	}
	
	/**
	 * Big-endian 2-byte form. For example, 300 becomes 01 2C.
	 */
	protected static byte[] shortToByteArray(short i) throws IOException
	{
		byte[] results = new byte[2];		
		results[0] = (byte)((i>>8) & 0xFF);
		results[1] = (byte)(i & 0xFF);
		return results;
	}
	
	/**
	 * Writes the IEEE 754 single-precision bits big-endian. For example, 1.0f becomes 3F 80 00 00.
	 */
	protected static byte[] floatToByteArray(float fval) throws IOException
	{
		byte[] results = new byte[4];		
		int i = Float.floatToIntBits(fval);
		results[0] = (byte)((i>>24) & 0xFF);
		results[1] = (byte)((i>>16) & 0xFF);
		results[2] = (byte)((i>>8) & 0xFF);
		results[3] = (byte)(i & 0xFF);
		return results;
	}
	
	/**
	 * Writes the IEEE 754 double-precision bits big-endian. For example, 1.0 becomes 3F F0
	 * followed by six 00 bytes.
	 */
	protected static byte[] doubleToByteArray(double dval) throws IOException
	{
        long l = Double.doubleToLongBits(dval);
        byte[] results = new byte[8];		
		results[0] = (byte)((l >> 56) & 0xFF);
		results[1] = (byte)((l >> 48) & 0xFF);
		results[2] = (byte)((l >> 40) & 0xFF);
		results[3] = (byte)((l >> 32) & 0xFF);
		results[4] = (byte)((l >> 24) & 0xFF);
		results[5] = (byte)((l >> 16) & 0xFF);
		results[6] = (byte)((l >> 8 ) & 0xFF);
		results[7] = (byte)((l      ) & 0xFF);
		return results;
	}
	
	/**
	 * Converts a column object to the format required by DS
	 * and appends it to the row image in the change record.
	 * @param networkDataType
	 * @throws IOException 
	 * @throws DataParseException 
	 * @throws DataTypeConversionException 
	 */
	public static void convertToTransportType(Map<String, Object> changeRecord, DataRecordIF colObj, int colIdx, int clobTruncationPoint,
			int blobTruncationPoint, int networkDataType) throws IOException, DataParseException, DataTypeConversionException
	{
		byte columnValue[] = null;
		byte colVal[] = null;
		
		//UOW in datastage has one additional byte which is for indicating null value in front of every column value
		//null is indicated by setting that byte to 1, else it is 0 

		if (colObj.isNull(colIdx))
		{
			// A null column is just the indicator byte 1, with no value bytes after it.
			colVal = new byte[1];
			colVal[0] = 1;
		}
		else
		{
			// Column size and scale pick the type pair. Scale only reaches the trace output in the
			// mapping method.
			short transportData[] = getTransportTypeFromNetworkDatatype(networkDataType, colObj.getColumnSize(colIdx), (short)colObj.getColumnScale(colIdx));
			switch(transportData[0])
			{
				case DATASTAGE_COLUMN_TYPE_DATE:
				case DATASTAGE_COLUMN_TYPE_TIMESTAMP:
				case DATASTAGE_COLUMN_TYPE_TIME:
					//we can have the following date/time formats - date, time or timestamp					
					columnValue = convertToDateTransportTypeByteArray(colObj.getTimestamp(colIdx), TimeZone.getDefault(), transportData[0]);						
					break;
				case DATASTAGE_COLUMN_TYPE_NUMERIC:
				case DATASTAGE_COLUMN_TYPE_BIGINT:
				case DATASTAGE_COLUMN_TYPE_INTEGER:
				case DATASTAGE_COLUMN_TYPE_SMALLINT:
				case DATASTAGE_COLUMN_TYPE_REAL:
				case DATASTAGE_COLUMN_TYPE_DOUBLE:
					columnValue = convertToNumericTransportType(colObj, colIdx, transportData[0]);				
					break;
				case DATASTAGE_COLUMN_TYPE_BIT:
					// Written as a big-endian 2-byte 0 or 1, matching FIX_2_BYTE_BINARY.
					boolean bval = colObj.getBoolean(colIdx);
					byte res[] = new byte[2];
					res[0] = 0; //set big endian
					if(bval)
						res[1] = 1;
					else
						res[1] = 0;
					columnValue =  res;
					break;
				case DATASTAGE_COLUMN_TYPE_LONGVARBINARY:					
					// Truncation happens before prefixing, so the prefix counts only the kept
					// bytes. For example, 10 bytes with a truncation point of 4 leave 4 bytes
					// behind the prefix 00 04.
					byte val[] = colObj.getBytes(colIdx);
					//truncate to the blob truncation point
					 if(val.length > blobTruncationPoint)
					 {
						byte truncVal[] = new byte[blobTruncationPoint];
						ByteBuffer truncBuffer = ByteBuffer.wrap(truncVal);
						truncBuffer.put(val, 0, blobTruncationPoint);
						val = truncVal;
					 }
					 // Prefix width follows the mapping: 2 bytes only for BINARY columns with
					 // maxSize up to 32767, otherwise 4 bytes.
					 if(DATASTAGE_TRANSPORT_TYPE_BINARY_2_BYTE_BINARY == transportData[1])
						 columnValue = twoByteLengthPrefix(val);
					 else
						 columnValue = fourByteLengthPrefix(val);
					break;
				case DATASTAGE_COLUMN_TYPE_NVARCHAR:					
					// The value is read as a String. clobTruncationPoint is counted in characters
					// and applies to every character column, not only CLOBs.
					columnValue = convertToStringTransportType((String)colObj.getObject(colIdx), transportData[1], clobTruncationPoint);
					break;
				default:
					Trace.traceAlways("Unsupported data type:"+colObj.getClass());
					throw new DataTypeConversionException("Unsupported data type:"+networkDataType);				
			}
			// Byte 0 of the new array starts as 0, which marks the value as non-null. For example,
			// SMALLINT 5 becomes 00 00 05.
			colVal = new byte[columnValue.length + 1];
			System.arraycopy(columnValue, 0, colVal, 1, columnValue.length);			
		}
		//append to the image
		ByteArrayWrapper rowImage = (ByteArrayWrapper) changeRecord.get("DM_CHANGE_RECORD_KEY");
		if(CompatibleTrace.isOn())
			CompatibleTrace.trace("Column:"+colObj.getColumnName(colIdx) +" has data[" +Utils.hex(colVal) +"]");
		
		// The first column creates the wrapper and each later call appends to it, so call order
		// fixes the column order in the image.
		if(rowImage == null)
		{
			changeRecord.put("DM_CHANGE_RECORD_KEY", new ByteArrayWrapper(colVal));			
		}
		else
		{
			rowImage.appendColumnImage(colVal);
		}
	}
	
	/**
	 * Puts the length in front as a big-endian short. For example, AB CD becomes 00 02 AB CD.
	 */
	protected static byte[] twoByteLengthPrefix(byte value[]) throws IOException
	{
		byte shortLengthBytes[] = shortToByteArray((short)value.length);
		byte columnValue[] = new byte[value.length + 2];
		System.arraycopy(shortLengthBytes, 0, columnValue, 0, 2);
		System.arraycopy(value, 0, columnValue, 2, value.length);			
		return columnValue;
	}
	
	/**
	 * Same as twoByteLengthPrefix but with a big-endian int length. For example, AB becomes 00 00
	 * 00 01 AB.
	 */
	protected static byte[] fourByteLengthPrefix(byte value[]) throws IOException
	{
		byte shortLengthBytes[] = intToByteArray(value.length);
		byte columnValue[] = new byte[value.length + 4];
		System.arraycopy(shortLengthBytes, 0, columnValue, 0, 4);
		System.arraycopy(value, 0, columnValue, 4, value.length);			
		return columnValue;
	}
	
	protected static byte[] convertToNumericTransportType(DataRecordIF colObj, int colIdx, short transportType) throws IOException, DataParseException, DataTypeConversionException
	{		
		switch(transportType)
		{
			case DATASTAGE_COLUMN_TYPE_BIGINT:
				return longToByteArray(colObj.getLong(colIdx));				
			case DATASTAGE_COLUMN_TYPE_NUMERIC:
                {                	
                	// The BigDecimal is packed to the column length and then given a 2-byte
                	// prefix, the only numeric type here that carries a prefix.
                	byte val[] = PackedDataNetworkConverter.format(colObj.getBigDecimal(colIdx), colObj.getColumnLength(colIdx));
					return twoByteLengthPrefix(val);	                	
                }
			case DATASTAGE_COLUMN_TYPE_INTEGER:
				return intToByteArray(colObj.getInt(colIdx));
			case DATASTAGE_COLUMN_TYPE_SMALLINT:
				return shortToByteArray(colObj.getShort(colIdx));
                // REAL and DOUBLE carry raw IEEE bits with no prefix, like the integer types
                // above.
                case DATASTAGE_COLUMN_TYPE_REAL:
                	return floatToByteArray(colObj.getFloat(colIdx));
                case DATASTAGE_COLUMN_TYPE_DOUBLE:
                	return doubleToByteArray(colObj.getDouble(colIdx));
                // Column types outside the six numeric ones are rejected.
                default:                	
        		 	throw new DataTypeConversionException("Unsupported numeric type");
		}
	}
	
	
	/**
	 * Truncation applies only when clobTruncationPoint is positive, so zero or a negative value
	 * such as -999 keeps the whole string.
	 */
	protected static byte[] convertToStringTransportType(String colObj, short prefixSize, int clobTruncationPoint) throws IOException
	{			
		String val = colObj;
		if(clobTruncationPoint > 0 && val.length() > clobTruncationPoint)
		{
			val = val.substring(0, clobTruncationPoint);
		}		
	   	// UTF-16BE uses two bytes per char, so the prefix counts bytes, not characters. For
	   	// example, "ab" gives 00 61 00 62 with prefix 00 04.
	   	byte columnByteArray[] = val.getBytes("UTF-16BE");	    
		//prefix the buffer with short or int length
	    	if(prefixSize == DATASTAGE_TRANSPORT_TYPE_STRING_4_BYTE_BINARY)
	    		return fourByteLengthPrefix(columnByteArray);
	    	else
	    		return 	twoByteLengthPrefix(columnByteArray);
		
	}
	
	protected static byte[] convertToDateTransportTypeByteArray(Timestamp colVal, TimeZone timeZone, short transportType) throws IOException, DataTypeConversionException 
	{
		byte columnValue[] = null;

		
		// Layout of the 10 bytes: 2 for the year, then one byte each for month, day, hour, minute
		// and second, then 3 for microseconds, all packed as decimal digits.
		int dateSize = 10;
		columnValue = new byte[dateSize];
		// A null timestamp is replaced by the current time rather than rejected.
		if(colVal == null)
			colVal = new Timestamp(new Date().getTime());
		byte year[] = null;
		byte fractSec[] = null;
		// 10 minus the 7 leading bytes leaves 3 bytes, enough for six microsecond digits.
		int fracSecSize =  dateSize - 7;				

		// Nanoseconds are read from the Timestamp because the Calendar keeps only milliseconds.
		int nanos = colVal.getNanos();
		
		Calendar cal = Calendar.getInstance();
		// The zone is set before the time, so the fields read below are in that zone.
		cal.setTimeZone(timeZone);
		cal.setTimeInMillis(colVal.getTime());
		
		switch(transportType)
		{
		case DATASTAGE_COLUMN_TYPE_DATE:
		case DATASTAGE_COLUMN_TYPE_TIMESTAMP:		
			//Construct year from two bytes			
			year = convertIntToBinary(cal.get(Calendar.YEAR), 2);
			//month = month + 1
			columnValue[2] = convertIntToBinary(cal.get(Calendar.MONTH) +1, 1)[0];				
			columnValue[3] = convertIntToBinary(cal.get(Calendar.DAY_OF_MONTH), 1)[0];
			//follow with time..
			columnValue[4] = convertIntToBinary(cal.get(Calendar.HOUR_OF_DAY), 1)[0];
			columnValue[5] = convertIntToBinary(cal.get(Calendar.MINUTE), 1)[0];
			columnValue[6] = convertIntToBinary(cal.get(Calendar.SECOND), 1)[0];
		break;
		// TIME fills only the clock bytes. Year, month and day stay zero.
		case DATASTAGE_COLUMN_TYPE_TIME:
			columnValue[4] = convertIntToBinary(cal.get(Calendar.HOUR_OF_DAY), 1)[0];
			columnValue[5] = convertIntToBinary(cal.get(Calendar.MINUTE), 1)[0];
			columnValue[6] = convertIntToBinary(cal.get(Calendar.SECOND), 1)[0];
			break;
		default:
			Trace.traceAlways("Unsupported date/time type");
			throw new DataTypeConversionException("Unsupported date/time type");
				
		}
	
		
		//1 microsecond = 1000
		//we dont have anything > 6 decimal places
		fractSec = convertIntToBinary(nanos/1000, fracSecSize);
		//now for 2 bytes of year
		if(year == null)
			year = convertIntToBinary(0, 2);
		System.arraycopy(year, 0, columnValue, 0, 2);
		System.arraycopy(fractSec, 0, columnValue, 7, fracSecSize);

		return columnValue;
	}
			
	/**
	 * Stores one journal control field, chosen by jcfField from 0 to 3, under its own key in the
	 * change record instead of appending it to the row image.
	 */
	protected static void convertJCFToTransportTypeByteArray(Map<String, Object> changeRecord, Object objVal, int jcfField) throws DataTypeConversionException
	{
		byte val[] = null;
		try
		{
			switch(jcfField)
			{
				case 0:
					// objVal must be an array holding the Timestamp first and its TimeZone second.
					Object objArray[] = (Object[])objVal;
					val = convertToDateTransportTypeByteArray((Timestamp)objArray[0], (TimeZone)objArray[1], DATASTAGE_COLUMN_TYPE_TIMESTAMP);
					changeRecord.put("DM_TIMESTAMP_JCF", val );
					break;
				case 1:					
					// The decimal's own precision serves as the packed length, then a 2-byte
					// prefix is added.
					val = twoByteLengthPrefix(PackedDataNetworkConverter.format((BigDecimal)objVal, ((BigDecimal)objVal).precision()));
					changeRecord.put("DM_TXNID_JCF", val); 
					break;
				case 2:
					// -999 turns truncation off, and the 2-byte prefix is used.
					val = convertToStringTransportType((String)objVal, DATASTAGE_TRANSPORT_TYPE_STRING_2_BYTE_BINARY, -999);
					changeRecord.put("DM_USER_JCF", val);
					break;
				case 3:
					// The operation value is stored as the given Byte with no encoding.
					changeRecord.put("DM_OPERATION_JCF", (Byte)objVal);
					break;
				default:
					throw new DataTypeConversionException("Unsupported JCF:"+jcfField);
			}
		}
		catch(NumberFormatException nfe)
		{
			// Each caught failure is logged as a target event and rethrown wrapped. Other runtime
			// failures, such as a ClassCastException from a wrong objVal, pass through unwrapped.
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, TSUtils.getLocalizableExceptionMessage(nfe), "", nfe, DataStageTransportTypes.class.getClass());
			throw new DataTypeConversionException(nfe);			
		}
		catch(DataParseException dpe)
		{
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, TSUtils.getLocalizableExceptionMessage(dpe), "", dpe, DataStageTransportTypes.class.getClass());
			throw new DataTypeConversionException(dpe);	
		}
		catch(IOException ie)
		{
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, TSUtils.getLocalizableExceptionMessage(ie), "", ie, DataStageTransportTypes.class.getClass());
			throw new DataTypeConversionException(ie);
		}
	}
	
	//packs the decimal digits of val into size bytes, two digits per byte
	private static byte[] convertIntToBinary(int val, int size)
	{
		byte retVal[] = new byte[size];
		int value = val;		
		// Fills from the last byte backward, two digits at a time, and drops any digits beyond
		// 2*size. For example, 123456 with size 3 gives 12 34 56, and 12345 with size 2 gives 23
		// 45.
		for(int i = size-1; i >= 0; i--)
		{
			value = val%100;			
			byte lowBit = (byte)(value % 10);
            byte highBit = (byte)(value / 10);
            //high order bits first, followed by low order bits
            retVal[i] = (byte) ((highBit << 4) | lowBit);							
			// Moves on to the next two decimal digits for the byte to the left.
			val = val / 100;
		}
		return retVal;
		
	}
	
				
}
