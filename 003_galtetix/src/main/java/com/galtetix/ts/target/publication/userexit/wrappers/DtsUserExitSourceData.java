/*
 * Lays out a native-order direct ByteBuffer as an array of fixed-size column entries, followed by
 * two data areas: one for the before image and one for the after image of a replicated row. A
 * static initializer picks the byte offset of every entry field once per class load. It uses one
 * layout for Oracle/Sybase and a pointer-sized 32- or 64-bit layout otherwise, and for Oracle it
 * also loads the database and national charset IDs. parse() reads the proxy's before and after
 * records, allocates the buffer on first use, and for each non-journal column writes data, null
 * flags and metadata through the private setters. Each setter finds its entry as (columnIndex-1)
 * times the entry size plus the field offset, and getBuffer() and getNumberOfRecords() expose the
 * result afterwards.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.oracle.OracleCharsetException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 *         Parse and build the structure DTSUserExitSourceData, which figures as the replication
 *         event data.
 */
public class DtsUserExitSourceData {

	

	/**
	 * Byte offsets of each field from the start of one column entry; all are static and assigned
	 * once in the static initializer, so the layout chosen there applies to every instance.
	 */
	private static int DATA_PTR_B4_OFFSET;
	private static int NULL_INDICATOR_B4_OFFSET;
	private static int DATA_PTR_OFFSET;
	private static int NULL_INDICATOR_OFFSET;

	private static int SEQUENCE_NUMBER_OFFSET;
	private static int COLUMN_NAME_OFFSET;
	private static int COLUMN_DESCRIPTION_OFFSET;
	private static int DATETIME_FORMAT_OFFSET;
	private static int COLUMN_LENGTH_OFFSET;
	private static int DIGIT_NUMBER_OFFSET;
	private static int DECIMAL_POSITION_OFFSET;
	private static int DATA_TYPE_OFFSET;
	private static int DATETIME_SEPARATOR_OFFSET;
	private static int VARIABLE_FIELD_IND_OFFSET;
	private static int GRAPHIC_FIELD_LENGTH_OFFSET;
	private static int COLUMN_CCSID_OFFSET;

	/**
	 * Size of one column entry; entry N (1-based column index) starts at (N-1) times this value,
	 * and the whole header is the column count times this value.
	 */
	private static int DTS_USEREXIT_SOURCE_DATA_SIZE;

	private static final int OBJNMELEN = 10;
	private static final int COLTXTLEN = 50;
	private static final int DATEFMTLEN = 4;

	private static final int BIT_SIZE = Utils.getBitSize();
	/**
	 * Pointer slot width for the non-Oracle/Sybase layouts: 8 bytes when Utils reports 64 bits,
	 * otherwise 4.
	 */
	private final static int PTR_LENGTH = (BIT_SIZE == 64? 8: 4);

	private static final int SHORT_LENGTH = 2;

	private static final int INT_LENGTH = 4;

	static {

		// Oracle/Sybase layout: every pointer slot is 4 bytes whatever BIT_SIZE is, and
		// setDataPointerOffset writes an int to match. Worked offsets: pointer and null slots 0,
		// 4, 8, 12; sequence 16; name 20; description 31; format 82; length 88; digits 92;
		// decimals 94; type 96; separator 98; variable flag 100; graphic length 102; CCSID 106;
		// entry size 110.
		if (OdbcDatatype.isOraSybase()) {
			// Oracle and Sybase use 4-byte pointers
			DATA_PTR_B4_OFFSET = 0;
			NULL_INDICATOR_B4_OFFSET = DATA_PTR_B4_OFFSET + INT_LENGTH;
			DATA_PTR_OFFSET = NULL_INDICATOR_B4_OFFSET + INT_LENGTH;
			NULL_INDICATOR_OFFSET = DATA_PTR_OFFSET + INT_LENGTH;

			SEQUENCE_NUMBER_OFFSET = NULL_INDICATOR_OFFSET + INT_LENGTH;
			COLUMN_NAME_OFFSET = SEQUENCE_NUMBER_OFFSET + INT_LENGTH;
			
			COLUMN_DESCRIPTION_OFFSET = COLUMN_NAME_OFFSET + OBJNMELEN + 1; /* Including the trailing '\0' character. */
			DATETIME_FORMAT_OFFSET = COLUMN_DESCRIPTION_OFFSET + COLTXTLEN + 1; /* Including the trailing '\0' character. */
			COLUMN_LENGTH_OFFSET = DATETIME_FORMAT_OFFSET + DATEFMTLEN + 2; /* There are two bytes padding before it. */
			DIGIT_NUMBER_OFFSET = COLUMN_LENGTH_OFFSET + INT_LENGTH;
			DECIMAL_POSITION_OFFSET = DIGIT_NUMBER_OFFSET + SHORT_LENGTH;
			DATA_TYPE_OFFSET = DECIMAL_POSITION_OFFSET + SHORT_LENGTH;
			DATETIME_SEPARATOR_OFFSET = DATA_TYPE_OFFSET + SHORT_LENGTH;
			VARIABLE_FIELD_IND_OFFSET = DATETIME_SEPARATOR_OFFSET + SHORT_LENGTH;
			GRAPHIC_FIELD_LENGTH_OFFSET = VARIABLE_FIELD_IND_OFFSET + SHORT_LENGTH;
			COLUMN_CCSID_OFFSET = GRAPHIC_FIELD_LENGTH_OFFSET + INT_LENGTH;
			DTS_USEREXIT_SOURCE_DATA_SIZE = COLUMN_CCSID_OFFSET + INT_LENGTH; 

		} else {
			// With PTR_LENGTH 4 this matches the Oracle/Sybase offsets up to the type field at 96,
			// then gives type and separator one byte each: separator 97, variable flag 98, graphic
			// length 100, CCSID 104, entry size 108.
			if (BIT_SIZE == 32 ) {

				DATA_PTR_B4_OFFSET = 0;
				NULL_INDICATOR_B4_OFFSET = DATA_PTR_B4_OFFSET + PTR_LENGTH;
				DATA_PTR_OFFSET = NULL_INDICATOR_B4_OFFSET + PTR_LENGTH;
				NULL_INDICATOR_OFFSET = DATA_PTR_OFFSET + PTR_LENGTH;

				SEQUENCE_NUMBER_OFFSET = NULL_INDICATOR_OFFSET + INT_LENGTH;
				COLUMN_NAME_OFFSET = SEQUENCE_NUMBER_OFFSET + INT_LENGTH;
				
				COLUMN_DESCRIPTION_OFFSET = COLUMN_NAME_OFFSET + OBJNMELEN + 1; /* Including the trailing '\0' character. */
				DATETIME_FORMAT_OFFSET = COLUMN_DESCRIPTION_OFFSET + COLTXTLEN + 1; /* Including the trailing '\0' character. */
				COLUMN_LENGTH_OFFSET = DATETIME_FORMAT_OFFSET + DATEFMTLEN + 2; /* There are two bytes padding before it. */
				DIGIT_NUMBER_OFFSET = COLUMN_LENGTH_OFFSET + INT_LENGTH;
				DECIMAL_POSITION_OFFSET = DIGIT_NUMBER_OFFSET + SHORT_LENGTH;
				DATA_TYPE_OFFSET = DECIMAL_POSITION_OFFSET + SHORT_LENGTH;
				DATETIME_SEPARATOR_OFFSET = DATA_TYPE_OFFSET + SHORT_LENGTH/2;
				VARIABLE_FIELD_IND_OFFSET = DATETIME_SEPARATOR_OFFSET + SHORT_LENGTH/2; /* DATETIME_SEPARATOR is char */
				GRAPHIC_FIELD_LENGTH_OFFSET = VARIABLE_FIELD_IND_OFFSET + SHORT_LENGTH;
				COLUMN_CCSID_OFFSET = GRAPHIC_FIELD_LENGTH_OFFSET + INT_LENGTH;
				DTS_USEREXIT_SOURCE_DATA_SIZE = COLUMN_CCSID_OFFSET + INT_LENGTH; 

			} else { // 64 bit
				// Pointer and null slots sit at 0, 8, 16 and 24; the sequence number starts one
				// byte later at 25, and three bytes follow it before the name at 32. Then
				// description 43, format 94, length 100, digits 104, decimals 106, type 108,
				// separator 109, variable flag 110, graphic length 112, CCSID 114, entry size 120.
				assert BIT_SIZE == 64;

				// Offset for each field computed here:

				DATA_PTR_B4_OFFSET = 0;
				NULL_INDICATOR_B4_OFFSET = DATA_PTR_B4_OFFSET + PTR_LENGTH;
				DATA_PTR_OFFSET = NULL_INDICATOR_B4_OFFSET + PTR_LENGTH;
				NULL_INDICATOR_OFFSET = DATA_PTR_OFFSET + PTR_LENGTH;

				SEQUENCE_NUMBER_OFFSET = NULL_INDICATOR_OFFSET + 1;
				COLUMN_NAME_OFFSET = SEQUENCE_NUMBER_OFFSET + INT_LENGTH + 3;

				COLUMN_DESCRIPTION_OFFSET = COLUMN_NAME_OFFSET + OBJNMELEN + 1; /* Including the trailing '\0' character. */
				DATETIME_FORMAT_OFFSET = COLUMN_DESCRIPTION_OFFSET + COLTXTLEN + 1; /* Including the trailing '\0' character. */
				COLUMN_LENGTH_OFFSET = DATETIME_FORMAT_OFFSET + DATEFMTLEN + 2; /* There are two bytes padding before it. */
				DIGIT_NUMBER_OFFSET = COLUMN_LENGTH_OFFSET + INT_LENGTH;
				DECIMAL_POSITION_OFFSET = DIGIT_NUMBER_OFFSET + SHORT_LENGTH;
				DATA_TYPE_OFFSET = DECIMAL_POSITION_OFFSET + SHORT_LENGTH;
				DATETIME_SEPARATOR_OFFSET = DATA_TYPE_OFFSET + SHORT_LENGTH/2;
				VARIABLE_FIELD_IND_OFFSET = DATETIME_SEPARATOR_OFFSET + SHORT_LENGTH/2;/* DATETIME_SEPARATOR is char */
				GRAPHIC_FIELD_LENGTH_OFFSET = VARIABLE_FIELD_IND_OFFSET + SHORT_LENGTH;
				COLUMN_CCSID_OFFSET = GRAPHIC_FIELD_LENGTH_OFFSET + SHORT_LENGTH;
				DTS_USEREXIT_SOURCE_DATA_SIZE = COLUMN_CCSID_OFFSET + INT_LENGTH + SHORT_LENGTH;
			}
		}


		// For Oracle only, resolves the database and national charsets to IDs stored in the static
		// ccsid and nccsid fields; a field whose lookup throws stays at its default of 0. This
		// runs during class initialization, so it is done before any parse().
		if (OdbcDatatype.isOracle()) {
			// The cast requires the environment to be a TsOracleEnvironment whenever isOracle() is
			// true; otherwise class initialization ends with a ClassCastException.
			TsOracleEnvironment env = (TsOracleEnvironment) TsEnvironment.getEnvironment();
			try {
				
				String dbEncoding = env.getDbEncoding(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), new ArrayList<LocalizableString>());
				ccsid = env.getCharsetID(dbEncoding);
				
				dbEncoding = env.getDbNationalEncoding(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), new ArrayList<LocalizableString>());
				nccsid = env.getCharsetID(dbEncoding);
			} catch (EnvironmentUserException e) {
				// do nothing. default is 0
			} catch (OracleCharsetException e1) {
				
			}
		}
	}

	// ======================= inner fields ===============	

	private static final short DTS_NOT_NULL = 0;
	/**
	 * All sixteen bits set, so the stored short reads back as -1; DTS_NOT_NULL stores 0.
	 */
	private static final short DTS_NULL =  (short)0xFFFF;	

	/**
	 * One-character source type codes written into each entry's type field;
	 * convertToOracleSrcUEDataType chooses among them.
	 */
	private static final char SRCTYPCHARACTER    = 'A';
	private static final char SRCTYPDATE         = 'L';
	private static final char SRCTYPDECIMAL      = 'P';
	private static final char SRCTYPDOUBLE       = '1';
	private static final char SRCTYPFLOAT        = 'F';
	private static final char SRCTYPGRAPHIC      = 'G';
	private static final char SRCTYPINTEGER      = 'B';
	private static final char SRCTYPSMALLINT     = '2';
	private static final char SRCTYPNUMERIC      = 'S';
	private static final char SRCTYPTIME         = 'T';
	private static final char SRCTYPTIMESTAMP    = 'Z';
	private static final char SRCTYPVARCHAR      = '3';
	private static final char SRCTYPVARGRAPHIC   = '4';
	private static final char SRCTYPDERIVED      = ' ';
	private static final char SRCTYPDBCSONLY     = 'J';
	private static final char SRCTYPDBCSOPEN     = 'O';
	private static final char SRCTYPDBCSEITHER   = 'E';


	/**
	 * Passed as the isBeforeImage argument to choose between the before-image and after-image
	 * pointer and null indicator slots.
	 */
	private static boolean BEFORE_IMAGE = true;  
	private static boolean AFTER_IMAGE = false;



	/**
	 * Bytes taken by all column entries, which is also where the before-image data area begins;
	 * set by createBuffer.
	 */
	private int arrayOfDtsStructureSize;  // aka header
	/**
	 * Data bytes for one image, summed from getColumnBufferSize over the columns; the buffer holds
	 * two areas of this size.
	 */
	private int dataSize;

	/**
	 * Reset at the start of each parse and incremented once per column fully written; getBuffer
	 * treats 0 as no result.
	 */
	private int recordsCount;  // number of the column records count

	//cached values
	private ByteBuffer dataBuffer;

	/**
	 * Fills the buffer with one entry for each source table column, journal fields excluded.
	 */
	@SuppressWarnings("unchecked")
	public void parse(UserExitProxy userExitProxy, int nativeReplicationEvent) throws UserExitWrapperParseException {

		// The before-image record is dereferenced for events 7, 8 and 5, so it must be non-null
		// whenever parse receives one of those.
		UserExitRecord dataRecordB4 = (UserExitRecord) userExitProxy.getSourceBeforeData();
		UserExitRecord dataRecord = (UserExitRecord) userExitProxy.getSourceData();

		recordsCount = 0;

		// Without an after-image record nothing is written and recordsCount stays 0, so getBuffer
		// returns null.
		if (dataRecord == null) {
			return;
		}

		// The buffer is sized once from the first non-null record and reused by later calls, so
		// their column count and sizes must fit within that first record's.
		if (dataBuffer == null) {
			createBuffer(dataRecord);
		}



		// The before image starts writing data right after the last column entry, and the after
		// image right after the before image's data space. The pointer fields
		// store these buffer offsets, not memory addresses.
		int b4_offset = this.arrayOfDtsStructureSize;
		// Example: 3 columns in the 110-byte layout with buffer sizes 10, 4 and 20 give a header
		// of 330 and dataSize 34, so before-image data starts at 330, after-image data at 364, and
		// the buffer is 398 bytes.
		int offset = this.arrayOfDtsStructureSize + this.dataSize;


		// Only indices 1 through columnCount minus journalFieldCount are visited; any columns past
		// that count are skipped.
		for (int columnIndex = 1; columnIndex <= dataRecord.getColumnCount() - dataRecord.getJournalFieldCount(); columnIndex++) {
			SourceColumn colInfo = (SourceColumn) dataRecord.getColumnInfo(columnIndex);


			// If the column is an unsupported type, do not put it into the data buffer.
			boolean isSupported = OdbcDatatype.convertFromColumnDataTypeToOdbc(dataRecord, columnIndex) != -151;

			// The pointer slot is set before the null check, and the running offset advances only
			// for non-null supported values, so a null column's pointer equals the next column's
			// pointer.
			try {
				// Events 7, 8 and 5 fill the before image; a null or unsupported value gets the
				// null indicator and takes no data bytes.
				if (nativeReplicationEvent == 7 ||
						nativeReplicationEvent == 8  ||						
						nativeReplicationEvent == 5) {


					/********************************************
					 * Set/update Before-Image portion of the buffer.
					 ********************************************/					

					setDataPointerOffset(columnIndex, b4_offset, BEFORE_IMAGE);

					if(dataRecordB4.isNull(columnIndex) || ! isSupported) {
						setNullIndicator(columnIndex, DTS_NULL, BEFORE_IMAGE);
					} else {
						setNullIndicator(columnIndex, DTS_NOT_NULL, BEFORE_IMAGE);
						setDataFields(dataBuffer,dataRecordB4,columnIndex, b4_offset);

						// add to size, to next column.
						b4_offset += OdbcDatatype.getColumnBufferSize(dataRecordB4, columnIndex);
					}

				}

				// Events 7 and 8 set only the before image.
				if (nativeReplicationEvent != 7 &&
						nativeReplicationEvent != 8) {
					/********************************************
					 * Set/update After-Image portion of the buffer.
					 ********************************************/					

					setDataPointerOffset(columnIndex, offset, AFTER_IMAGE);

					// A null or unsupported column is flagged null in the after image and its data
					// bytes are skipped; when both images are written, this setDataFields call
					// overwrites the column length set for the before image.
					if(dataRecord.isNull(columnIndex) || ! isSupported) {
						setNullIndicator(columnIndex, DTS_NULL, AFTER_IMAGE);
					} else {
						setNullIndicator(columnIndex, DTS_NOT_NULL, AFTER_IMAGE);
						setDataFields(dataBuffer,dataRecord,columnIndex, offset);

						// add to size, to next column.
						offset += OdbcDatatype.getColumnBufferSize(dataRecord, columnIndex);
					}
				}
			} catch (DataTypeConversionException dtce) {
				// A conversion failure ends the parse; entries already written stay in the buffer
				// and recordsCount keeps the count reached so far.
				throw new UserExitWrapperParseException(UserExitWrapperParseException.FAIL_TO_PARSE_DTS_USER_EXIT_DATA, dtce);
			}

			// The sequence number is simply the 1-based column index.
			setSequenceNumber(columnIndex, columnIndex);


			setColumnName(columnIndex, colInfo.getColumnName());

			String desc = colInfo.getDescription();
			// A null or empty description falls back to the column name; setColumnDescription then
			// truncates it to 50 bytes.
			setColumnDescription(columnIndex, (desc == null || desc.length() == 0) ? colInfo.getColumnName() : desc);

			// Oracle/Sybase always report "*ISO", which is exactly DATEFMTLEN (4) bytes long.
			setDatetimeFormat(columnIndex, OdbcDatatype.isOraSybase() == true ? "*ISO" : colInfo.getFormat());



			// Precision is the column length for the numeric network types and 0 otherwise,
			// narrowed to short.
			setPrecision(columnIndex, isNumeric(colInfo)? (short)colInfo.getLength():(short)0);

			setScale(columnIndex, (short)colInfo.getScale());
			
			
			TsDatatype datatype = colInfo.getTsDatatype();
			setDataType(columnIndex, datatype);

			setDateTimeSeparator(columnIndex, OdbcDatatype.isOraSybase() == true ? '/' : colInfo.getSeparator());

			// Every column is written as non-variable with a graphic length of 0.
			setVariableInd(columnIndex, 'N');

			setGraphicLength(columnIndex, 0);
			
			// For Oracle/Sybase columns whose TS type id is 19 or 20, the national charset ID is
			// used and the length field becomes half the column size, e.g. 40 for a size of 80.
			// This runs after setDataFields, so it replaces the length written there; other
			// columns get the database charset ID.
			if(OdbcDatatype.isOraSybase() == true && 
					(datatype.getId() == 19 || datatype.getId() == 20)) {
				setColumnCCSID(columnIndex, nccsid);
				setColumnLength(columnIndex,
						dataRecord.getColumnSize(columnIndex) / 2);
			} else {
				setColumnCCSID(columnIndex, ccsid);
			}

			// Counts only columns that reached here.
			++recordsCount;
		}

	}

	public ByteBuffer getBuffer() {
		// Returns null when the last parse completed no columns, even though the buffer object
		// itself is kept for reuse.
		return recordsCount == 0? null: dataBuffer;
	};

	public int getNumberOfRecords() {
		return recordsCount;
	}

	/**
	 * Allocates one direct buffer in native byte order: all column entries, then two equal data
	 * areas for the before and after images. allocateDirect zero-fills, so a field never written
	 * in a new buffer reads as 0.
	 */
	private void createBuffer(UserExitRecord dataRecord) {
		int columnCount = dataRecord.getColumnCount()-dataRecord.getJournalFieldCount();

		arrayOfDtsStructureSize = columnCount * DTS_USEREXIT_SOURCE_DATA_SIZE;

		dataSize = 0;
		for(int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
			int len = OdbcDatatype.getColumnBufferSize(dataRecord, columnIndex);
			dataSize += len;
		}


		int totalBufferSize = arrayOfDtsStructureSize + 2 * dataSize;
		dataBuffer = ByteBuffer.allocateDirect(totalBufferSize).order(ByteOrder.nativeOrder());
	}

	/**
	 * Relies on internal network data type codes.
	 */
	private boolean isNumeric(ColumnIF columnInfo) {
		// True only for the float, int, packed, decfloat and zoned network types; parse uses this
		// to decide whether the length becomes the precision.
		switch(columnInfo.getNetworkDataType()) {
		case NetworkDatatype.FLOAT:
		case NetworkDatatype.INT:
		case NetworkDatatype.PACKED:	
		case NetworkDatatype.DECFLOAT:
		case NetworkDatatype.ZONED:
			return true;
		}
		return false;
	}

	/**
	 * Writes one value at bufferOffset in a form chosen by its ODBC type code, then stores a
	 * length in the column entry. That length is the column size, except in the BigDecimal group,
	 * where it is the byte length from getDtsNumber. Codes not listed write no data but still set
	 * the length.
	 */
	private void setDataFields(ByteBuffer dataBuffer, UserExitRecord dataRecord, int columnIndex, int bufferOffset) throws DataTypeConversionException {
		byte[] bytes = null;
		int maxLength = dataRecord.getColumnSize(columnIndex);


		switch (OdbcDatatype.convertFromColumnDataTypeToOdbc(dataRecord, columnIndex)) {
		case 1:
		case -1:
		case 12:
		case -8:
		case -9:
		case -10: {
			String string = dataRecord.getString(columnIndex);
			ByteBufferUtility.putString(dataBuffer, bufferOffset, string);
			break;
		}
		case -5:
		case 2:
		case 3:
		{
			// The BigDecimal is encoded using the column's length and scale, and the encoded byte
			// count replaces maxLength.
			bytes = ByteBufferUtility.getDtsNumber(dataRecord.getBigDecimal(columnIndex), dataRecord.getColumnInfo(columnIndex).getLength(), dataRecord.getColumnInfo(columnIndex).getScale());
			maxLength = bytes.length;

			ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);
			break;
		}
		case 4: {
			// Fixed-width numbers are written in the buffer's native byte order.
			dataBuffer.putInt(bufferOffset, dataRecord.getInt(columnIndex));
			break;
		}
		case 5: {
			dataBuffer.putShort(bufferOffset, dataRecord.getShort(columnIndex));
			break;
		}
		case 8:
		case 6: {
			dataBuffer.putDouble(bufferOffset,dataRecord.getDouble(columnIndex));
			break;
		}
		case 7: {
			dataBuffer.putFloat(bufferOffset, dataRecord.getFloat(columnIndex));
			break;
		}
		case 9: {
			bytes = ByteBufferUtility.getDtsDate(dataRecord.getDate(columnIndex));
			ByteBufferUtility.putBytes(dataBuffer, bufferOffset,bytes,false);
			break;
		}
		case 10: {
			bytes = ByteBufferUtility.getDtsTime(dataRecord.getTime(columnIndex));
			ByteBufferUtility.putBytes(dataBuffer, bufferOffset,bytes,false);
			break;
		}
		case 11: {
			bytes = ByteBufferUtility.getDtsTimeStamp(dataRecord.getTimestamp(columnIndex));
			ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, false);
			break;
		}
		case -150:
		case -11:
		case -4:
		case -3: {
			// The binary codes copy the raw bytes unchanged.
			bytes = dataRecord.getBytes(columnIndex);
			ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);
			break;
		}
		case -2: {
			bytes = dataRecord.getBytes(columnIndex);
			ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);
			break;
		}
		case -7: {
			// A boolean becomes a single byte, 1 or 0.
			dataBuffer.put(bufferOffset, dataRecord.getBoolean(columnIndex) ? (byte) 1: (byte) 0) ;
			break;
		}
		case -6: {
			// The short is narrowed to its low 8 bits, e.g. 300 becomes 44.
			dataBuffer.put(bufferOffset, (byte)dataRecord.getShort(columnIndex));
			break;
		}
		}
		setColumnLength(columnIndex, maxLength );
	}

	private void setSequenceNumber(int columnIndex, int sequence) {
		// Each setter takes the entry start as (columnIndex-1) times the entry size plus its field
		// offset; column 3 in the 110-byte layout puts the sequence number at 220 + 16 = 236.
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + SEQUENCE_NUMBER_OFFSET;
		dataBuffer.putInt(offset, sequence);
	}

	private void setColumnName(int columnIndex, String v) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + COLUMN_NAME_OFFSET;
		byte [] bytes = ByteBufferUtility.getBytes(v);
		// Names longer than OBJNMELEN (10) bytes are cut to 10; the next byte in the entry is the
		// one the layout counts for the trailing '\0'.
		ByteBufferUtility.putBytes(dataBuffer, offset,bytes, Math.min(bytes.length, OBJNMELEN), true);
	}

	private void setColumnDescription(int columnIndex, String v) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + COLUMN_DESCRIPTION_OFFSET;
		byte [] bytes = ByteBufferUtility.getBytes(v);
		ByteBufferUtility.putBytes(dataBuffer, offset,bytes, Math.min(bytes.length, COLTXTLEN), true);
	}

	private void setDatetimeFormat(int columnIndex, String v) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + DATETIME_FORMAT_OFFSET;
		byte [] bytes = ByteBufferUtility.getBytes(v);
		ByteBufferUtility.putBytes(dataBuffer, offset,bytes, Math.min(bytes.length, DATEFMTLEN), true);
	}

	private void setColumnLength(int columnIndex, int length) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + COLUMN_LENGTH_OFFSET;
		// Written by setDataFields and, for some Oracle/Sybase types, again by parse; the last
		// write wins.
		dataBuffer.putInt(offset, length);
	}

	private void setPrecision(int columnIndex, short precision) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + DIGIT_NUMBER_OFFSET;
		dataBuffer.putShort(offset, precision);
	}

	private void setScale(int columnIndex, short scale) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + DECIMAL_POSITION_OFFSET;
		dataBuffer.putShort(offset, scale);
	}

	/**
	 * Maps TS type ids to one-letter source codes in groups; any id not listed maps to the
	 * character code 'A'.
	 */
	private char convertToOracleSrcUEDataType(TsDatatype dataType)
	{
		char srcType;
		switch(dataType.getId()) 
		{
		case 2:
		case 4:
		case 12:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			srcType = SRCTYPGRAPHIC;
			break;
		case 3:
		case 10:
		case 16:
		case 17:
			srcType = SRCTYPCHARACTER;
			break;
		case 5:
		case 6:
		case 14:
		case 15:
			srcType = SRCTYPTIMESTAMP;
			break;
		case 7:
			srcType = SRCTYPDOUBLE;
			break;
		case 8:
		case 27:
			srcType = SRCTYPINTEGER;
			break;
		case 9:
		case 11:
		case 25:
			srcType = SRCTYPNUMERIC;
			break;
		case 26:
			srcType = SRCTYPSMALLINT;
			break;
		default :
			srcType = SRCTYPCHARACTER;
		}
		return srcType;
	}
	private void setDataType(int columnIndex, TsDatatype dataType) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + DATA_TYPE_OFFSET;
		// Oracle/Sybase store the code as a 2-byte short, e.g. 'A' becomes 65; the other layouts
		// use putChar, which also writes two bytes in the buffer's order.
		if(OdbcDatatype.isOraSybase()) {
			dataBuffer.putShort(offset, (short)convertToOracleSrcUEDataType(dataType));
		} else {
			dataBuffer.putChar(offset, convertToOracleSrcUEDataType(dataType));
		}
	}

	private void setDateTimeSeparator(int columnIndex, char separator) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + DATETIME_SEPARATOR_OFFSET;
		if(OdbcDatatype.isOraSybase()) {
			dataBuffer.putShort(offset, (short)separator);
		} else {
			dataBuffer.putChar(offset, separator);
		}
	}
	
	private void setVariableInd(int columnIndex, char variableInd) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + VARIABLE_FIELD_IND_OFFSET;
		if(OdbcDatatype.isOraSybase()) {
			dataBuffer.putShort(offset, (short)variableInd);
		} else {
			dataBuffer.putChar(offset, variableInd);
		}
	}

	private void setGraphicLength(int columnIndex, int graphicLen) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + GRAPHIC_FIELD_LENGTH_OFFSET;
		dataBuffer.putInt(offset, graphicLen);
	}
	
	private void setColumnCCSID(int columnIndex, int ccsid) {
		int offset = (columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + COLUMN_CCSID_OFFSET;
		dataBuffer.putInt(offset, ccsid);
	}

	/**
	 * Database charset ID set by the static initializer for Oracle; it stays 0 for other databases
	 * or when the lookup throws, and nccsid holds the national charset ID in the same way.
	 */
	private static short ccsid;
	
	private static short nccsid;
	
	private void setDataPointerOffset(int columnIndex, int dataPointerOffset, boolean isBeforeImage) {
		int offset = isBeforeImage ? DATA_PTR_B4_OFFSET : DATA_PTR_OFFSET;

		// Pointer slots hold buffer offsets, not addresses: an 8-byte long in the 64-bit
		// non-Oracle/Sybase layout, matching its 8-byte slots, and a 4-byte int otherwise.
		if (!OdbcDatatype.isOraSybase() && BIT_SIZE == 64) {
			dataBuffer.putLong((columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + offset, dataPointerOffset);
		} else {
			dataBuffer.putInt((columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + offset, dataPointerOffset);
		}
	}
	private void setNullIndicator(int columnIndex, short nullIndicator, boolean isBeforeImage) {
		int offset = isBeforeImage ? NULL_INDICATOR_B4_OFFSET : NULL_INDICATOR_OFFSET;

		// The null flag is a 2-byte short at the start of the chosen image's indicator slot.
		dataBuffer.putShort((columnIndex-1)* DTS_USEREXIT_SOURCE_DATA_SIZE  + offset, nullIndicator);
	}

}
