package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.Idaa24HourSettingsEnum;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptions;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.ByteArrayHostOrderDecoder;
import com.galtetix.ts.util.DateTimeFormatter;
import com.galtetix.ts.util.HashFunc;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Creates operations from arriving data that are specific to the TargetBulkApplyOperation.
 */
public class BulkApplyOperationBuilder extends AbstractTargetBulkApplyOperationBuilder {

	// Certain default values stored once for performance reasons.
	private String nonTextDataIanaEncodingNameDefault;
	/**
	 * The line separator in the default non-text encoding, computed once. Subclasses that override
	 * getNonTextDataIanaEncodingName must also override getNewLineBytes, because this value always
	 * uses the default encoding.
	 */
	private final byte[] newLineBytesDefault;
	/**
	 * The whole row image must fit in 131072 bytes (128 * 1024), counting escape bytes, delimiters
	 * and the line separator. The key image has the same limit.
	 */
	private static final int BUFFER_SIZE = 128 * 1024;

	/**
	 * Every build rewinds and reuses this buffer and the key array below, so one builder instance
	 * must not build two rows at the same time.
	 */
	ByteArrayHostOrderDecoder buffer = ByteArrayHostOrderDecoder.wrap(new byte[BUFFER_SIZE]);
	
	/**
	 * Contains list of key columns extracted from the after image, all separated by delimiter
	 */
	byte[] keyColumnsExtTableImage = new byte[BUFFER_SIZE];

	public BulkApplyOperationBuilder() {
		 this.nonTextDataIanaEncodingNameDefault = CharsetRegistry.getUtf8CharsetCharacteristics().getIanaEncodingName();
		 String newLineString = System.getProperty("line.separator");
		 try {
			newLineBytesDefault = newLineString.getBytes(nonTextDataIanaEncodingNameDefault);
		} catch (UnsupportedEncodingException e) {
			throw new NecessityException("CharsetRegistry must guarantee that " + nonTextDataIanaEncodingNameDefault + " is a valid IANA name.");
		}
	}
	
	/**
	 * Checks byte by byte to see if the two arrays contain the same values, ignoring the case of their contents.
	 * Special function is required as Java only provides ignoreCase comparison of strings, not byte arrays.
	 * 
	 * @param stringToTest This is the user specified string we wish to test for case-insensitive byte equality
	 * @param lowerCaseBytes Lower case version of the string.
	 * @param upperCaseBytes Upper case version of the string.
	 * @return true if every byte matches either the lower or the upper case byte at the same position
	 */
	protected static boolean areStringBytesEqualCaseInsensitive(
		byte [] stringToTest, byte [] lowerCaseBytes, byte [] upperCaseBytes) {

	    // Only the length of upperCaseBytes is checked, so lowerCaseBytes must be at least as
	    // long. Two empty arrays compare equal.
	    boolean foundAllMatches = false;
	    
	    if (stringToTest.length != upperCaseBytes.length) {
	    	foundAllMatches = false;
	    } else {
	    	foundAllMatches = true;
		    // The loop stops at the first position where neither case matches. For example, "NuLl"
		    // matches the pair "null" and "NULL".
		    for (int count = 0; count < upperCaseBytes.length && foundAllMatches; count++) {
				boolean foundLowerCaseMatch = (stringToTest[count] == lowerCaseBytes[count]);
				boolean foundUpperCaseMatch = (stringToTest[count] == upperCaseBytes[count]);
				foundAllMatches &= foundLowerCaseMatch || foundUpperCaseMatch;
		    }
	    }

	    return foundAllMatches;
	}
	
	/**
	 * Creates an instance of TargetBulkApplyOperation for the given operation.
	 * Refresh records are built as plain row images, all other operations also get a key image and hash.
	 * 
	 * @param dmlOp Incoming operation
	 * @param imageType Type of data image (BEFORE, AFTER)
	 * @param options Options that configure escaping and formatting
	 * @param operationType Operation type that is queued.
	 *
	 * @return The instance of TargetBulkApplyOperation created.
	 * @throws NativeApplyException
	 */
	@Override
	public TargetBulkApplyOperation createTargetBulkApplyOperation(TargetDataManipulationOperation dmlOp,
	                                                               ImageType imageType,
	                                                               BulkApplyOptions options, OperationType operationType)
		                                                           throws NativeApplyException
	{		
		// Refresh rows get no key image and no hash.
		if (operationType == OperationType.REFRESH_RECORD) {
		     return createBulkApplyRefreshOperation(dmlOp, imageType, options, true);
		} else {
		     // Tokens are always escaped, and a key hash is computed, for non-refresh operations.
		     return createBulkApplyOperation(dmlOp, imageType, options, true, true, operationType);
		}
	}
	
	/**
	 * Build actual row image for a Refresh operation
	 * 
	 * @param dmlOp Incoming operation
	 * @param imageType Type of data image (BEFORE, AFTER)
	 * @param options Options that configure escaping and formatting
	 * @param checkForTokensToBeEscaped Flag to check for tokens to be escaped.
	 *
	 * @return The instance of TargetBulkApplyOperation created.
	 * @throws NativeApplyException
	 */
	private TargetBulkApplyOperation createBulkApplyRefreshOperation(TargetDataManipulationOperation dmlOp,
			                                                         ImageType imageType,
			                                                         BulkApplyOptions options,
			                                                         boolean checkForTokensToBeEscaped)
		                                                             throws NativeApplyException
	{
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		List<Column> targetColumns = mappingContext.getTargetColumns();
		List<ReusableDataWrapper> dataWrappers = 
		mappingContext.getPipelineThreadSpecificContext().getDataWrappers((imageType));
		
		// Rewinding discards whatever the previous build left in the buffer.
		buffer.rewind();
		int numTargetColumns = targetColumns.size();
		
		for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
			Column targetColumn = targetColumns.get(columnIndex);
			// The columns-assigned list, the data wrappers and the target columns must all use the
			// same column index.
			ColumnAssigned columnAssigned = mappingContext.getColumnsAssigned().get(columnIndex);

			// Skipped columns write neither a value nor a delimiter.
			boolean skipColumn = targetColumn.isReadOnly() ||
			                     columnAssigned.isMappedToDefault();

			if (skipColumn == false){
				ReusableDataWrapper dataWrapper = dataWrappers.get(columnIndex);
				dmlOp.readReusableDataWrapper(columnIndex, imageType, dataWrapper);		
				byte[] dataAsRawBytes = null;

			    // Null handling logic
				if (dataWrapper.isNull()) {
					// A real null is written as the upper-case null token without escaping. A
					// value that only looks like the token is escaped instead (see
					// writeBytesToBufferWithEscaping).
					dataAsRawBytes = options.getNullTokenBytesUpperCase();
					buffer.put(dataAsRawBytes);
					buffer.put(options.getDelimiterByte());

				} else {
					// There is some value to this column.  Treat it as an String
					dataAsRawBytes = formatOneNotNullColumn(dataWrapper);	

					// Escapes the null token and any bytes that have to be escaped when checkForTokensToBeEscaped is true.
					writeBytesToBufferWithEscaping(buffer, dataAsRawBytes, options, checkForTokensToBeEscaped);
					buffer.put(options.getDelimiterByte());
				}
				
			}
		}
		
		// Every field, including the last one, is followed by a delimiter, so a row reads: value,
		// delimiter, value, delimiter, line separator.
		buffer.put(this.getNewLineBytes());
		// capacity minus remaining is the number of bytes written since the rewind.
		byte[] image = new byte[buffer.capacity() - buffer.remaining()];
		buffer.rewind();
		buffer.get(image);
		
		// Rewinding again leaves the buffer empty for the next build.
		buffer.rewind();
		
	    // All refresh rows share one hash key: hash 0 and no key image.
	    TargetBulkApplyOperationHashKey hashKey = new TargetBulkApplyOperationHashKey(0, null);

	    return new TargetBulkApplyOperation(hashKey, image);
	}
	
	private byte[] formatOneNotNullColumn(ReusableDataWrapper dataWrapper) throws NativeApplyException {
		
		byte[] dataAsRawBytes = null;

		// Strings and binary data keep their own bytes. Times, timestamps and any other type are
		// re-encoded with stringToAsciiBytes.
		if ( (dataWrapper instanceof TimestampDataWrapper) ||
		     (dataWrapper instanceof TimeDataWrapper)) {
		   // Custom formatting is used to ensure that timestamps are consistently formatted.
		   String timeString = getTimeString(dataWrapper);
		   dataAsRawBytes = stringToAsciiBytes(timeString);

		} else if (dataWrapper instanceof BinaryDataWrapper) {
			BinaryDataWrapper binaryDataWrapper = (BinaryDataWrapper)dataWrapper;	

			dataAsRawBytes = binaryDataWrapper.getBytes();

		} else if (dataWrapper instanceof StringDataWrapper) {
			// Strings are taken directly as bytes, without going through asDebugString.
			StringDataWrapper stringDataWrapper = (StringDataWrapper) dataWrapper;

			dataAsRawBytes = stringDataWrapper.getBytes();
		} else {
		   // Any other type is written using its string representation
		   dataAsRawBytes = this.stringToAsciiBytes(dataWrapper.asDebugString());
		}
		
		return dataAsRawBytes;
	}

	protected String getTimeString(ReusableDataWrapper dataWrapper) throws NativeApplyException {

		// With 12 fraction digits, yyyy-MM-dd HH:mm:ss.fraction needs 32 characters, which fits in
		// 50.
		final int maxNumFormattedChars = 50;

		String timeString = null;
		DateTimeFormatter formatter = new DateTimeFormatter(maxNumFormattedChars);

		// Hour 24 values fail the operation when the FAIL setting is requested.
		boolean isHour24Present = false;
        // This property is read on every call. Enum.valueOf throws if the property is not one of
        // the constant names.
        final Idaa24HourSettingsEnum hour24Handling = Idaa24HourSettingsEnum.valueOf(TsProperties.getIDAAInternal01());
		
		if (dataWrapper instanceof TimestampDataWrapper) {

            final int maxSecondsPrecision= getMaxSecondsPrecision();

			final TimestampDataWrapper td = (TimestampDataWrapper)dataWrapper;

			isHour24Present = td.isHour24Present();

			formatter.clear();

			// Format as yyyy-MM-dd HH:mm:ss.fraction
			
			formatter.addNumber4(Math.abs(td.getYear()));
			formatter.addDash();

			formatter.addNumber2(td.getMonth());
			formatter.addDash();

			formatter.addNumber2(td.getDay());
			formatter.addSpace();

			formatter.addNumber2(td.getHour());
			formatter.addColon();

			formatter.addNumber2(td.getMinute());
			formatter.addColon();

			formatter.addNumber2(td.getSecond());
			formatter.addDot();

			// getMaxSecondsPrecision sets the number of fraction digits. Subclasses can shorten
			// it.
			formatter.addNumber(td.getPicos(), maxSecondsPrecision);
	
			timeString = formatter.getString();
	
		} else if (dataWrapper instanceof TimeDataWrapper) {
			final TimeDataWrapper td = (TimeDataWrapper)dataWrapper;

			isHour24Present = td.isHour24Present();

			// TIME values take their debug string rather than the formatter output.
			timeString = dataWrapper.asDebugString();
		}
		
		// The check runs after formatting. Hour 24 only fails under FAIL; any other setting
		// returns the formatted value as is.
		if ((isHour24Present) && (hour24Handling == Idaa24HourSettingsEnum.FAIL)) {
			throw new NativeApplyException(new LocalizableString(ResourceKey.HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED));
		}

		return timeString;
	}

	/**
	 * 
	 * Build actual row image for a regular or CDC operation
	 * 
	 * @param dmlOp Incoming operation
	 * @param imageType Type of data image (BEFORE, AFTER)
	 * @param options Options that configure escaping and formatting
	 * @param checkForTokensToBeEscaped Flag to check for tokens to be escaped.
         * @param setImageHashKey Flag to decide whether to generate hashkey or not. 
         * @param operationType Operation type that is queued.
	 *
	 * @return The instance of TargetBulkApplyOperation created.
	 * @throws NativeApplyException
	 */
	private TargetBulkApplyOperation createBulkApplyOperation(TargetDataManipulationOperation dmlOp,
	                                                          ImageType imageType,
	                                                          BulkApplyOptions options,
	                                                          boolean checkForTokensToBeEscaped,
	                                                          boolean setImageHashKey,
	                                                          OperationType operationType)
		                                                      throws NativeApplyException
	{		
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		List<Column> targetColumns = mappingContext.getTargetColumns();
		List<ReusableDataWrapper> dataWrappers = 
		mappingContext.getPipelineThreadSpecificContext().getDataWrappers((imageType));
		
		// Positions here are 0-based, while Column.getColumnID is 1-based (see isKeyColumn).
		int[] indexColumns = mappingContext.getTargetTableAllKeys().getMostImportantCorrectKey();
		
		buffer.rewind();
		// Used as a running hash for computing a hash value from the key columns in the row.
		int crcHashValue = 0;
		// Points to the starting position in the internal buffer
		int keyColumnsExtTableImagePosition = 0;
		
		boolean isDeleteOp = operationType == OperationType.DELETE;
		boolean isLiveAudit = mappingContext.getAssignmentType() == TsAssignment.Assigntype.AUDIT;

		int numTargetColumns = targetColumns.size();
		boolean isDeleteWithNullKeyValue = false;
		for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
			Column targetColumn = targetColumns.get(columnIndex);
			ColumnAssigned columnAssigned = mappingContext.getColumnsAssigned().get(columnIndex);

			boolean skipColumn = targetColumn.isReadOnly() ||
			                     columnAssigned.isMappedToDefault() ;
			
                        int columnID = targetColumn.getColumnID();
                        boolean isKeyColumn = isKeyColumn(columnID, indexColumns);
                        // This is true only when both setImageHashKey and isKeyColumn are true.
                        boolean isSettingHashRequiredForThisCol = (setImageHashKey == true) ? isKeyColumn : setImageHashKey;

		        /*  If it is a delete operation, we need to send only key columns to the target on before image, 
			    except for Live Audit */
			if (isDeleteOp && !isLiveAudit && !isKeyColumn) {
				// A non-audit delete image therefore holds only key columns.
				skipColumn = true;		
			}
				
			if (skipColumn == false){
				
				ReusableDataWrapper dataWrapper = dataWrappers.get(columnIndex);
				dmlOp.readReusableDataWrapper(columnIndex, imageType, dataWrapper);		
				byte[] dataAsRawBytes = null;
				
                                // Null handling logic
				if (dataWrapper.isNull()) {
					dataAsRawBytes = options.getNullTokenBytesUpperCase();
					int start = buffer.position();
					buffer.put(dataAsRawBytes);
					buffer.put(options.getDelimiterByte());
					if (isSettingHashRequiredForThisCol){
						// The hash runs over the unescaped token bytes and is chained through the
						// key columns in column order.
						crcHashValue = HashFunc.hash(dataAsRawBytes, dataAsRawBytes.length, crcHashValue);
						if (isDeleteOp == false) {
							// The count covers the bytes just written for this field, including
							// its delimiter.
							int destLen = buffer.capacity() - buffer.remaining() - start;
                                                   buffer.get(start, keyColumnsExtTableImage, keyColumnsExtTableImagePosition, destLen);
                                                   keyColumnsExtTableImagePosition += destLen;
						}
					}
					if (isDeleteOp && !isLiveAudit) {
						// In a non-audit delete every column that is not skipped is a key column,
						// so this null is a null key value.
						isDeleteWithNullKeyValue = true;
					}

				} else {
					// There is some value to this column.  Treat it as an String
					dataAsRawBytes = formatOneNotNullColumn(dataWrapper);	
                                        int start = buffer.position();

                                        writeBytesToBufferWithEscaping(buffer, dataAsRawBytes, options, checkForTokensToBeEscaped);
                                        buffer.put(options.getDelimiterByte());
					if (isSettingHashRequiredForThisCol){
						// The hash is taken before escaping, so it depends only on the values. The
						// key image copied below holds the escaped bytes.
						crcHashValue = HashFunc.hash(dataAsRawBytes, dataAsRawBytes.length, crcHashValue);
						if (isDeleteOp == false) {
							// This is the escaped length plus the delimiter. For example, a 3-byte
							// value with one escaped byte copies 5 bytes.
							int destLen = buffer.capacity() - buffer.remaining() - start;
                                                   buffer.get(start, keyColumnsExtTableImage, keyColumnsExtTableImagePosition, destLen);
                                                   keyColumnsExtTableImagePosition += destLen;
						}
					}
				}
			} 
		}
		byte[] newLineBytes = getNewLineBytes();
		buffer.put(newLineBytes);
		byte[] image = new byte[buffer.capacity() - buffer.remaining()];
		buffer.rewind();
		buffer.get(image);
		
		buffer.rewind();
                // When no key bytes were copied, the key image is the full row. This happens for
                // deletes and for tables without key columns.
                byte[] keysExtTableImage = image;

		// The key image ends with the same line separator as the row. It must fit in
		// keyColumnsExtTableImage, or System.arraycopy throws.
		if (keyColumnsExtTableImagePosition != 0) {
		    System.arraycopy(newLineBytes, 0, keyColumnsExtTableImage, keyColumnsExtTableImagePosition, newLineBytes.length);
		    keyColumnsExtTableImagePosition += newLineBytes.length;
		    keysExtTableImage = new byte[keyColumnsExtTableImagePosition];
		    System.arraycopy(keyColumnsExtTableImage, 0, keysExtTableImage, 0, keysExtTableImage.length);
		}
		
		TargetBulkApplyOperationHashKey hashKey;
		
		// Live audit rows use their own hash key type.
		if (isLiveAudit) {
			hashKey = new TargetBulkApplyOperationHashKeyForLiveAudit(crcHashValue, keysExtTableImage);
		} else {
			hashKey = new TargetBulkApplyOperationHashKey(crcHashValue, keysExtTableImage);
		}
		
	    TargetBulkApplyOperation operation = new TargetBulkApplyOperation(hashKey, image);
            operation.setOrgOperationType(operationType);
            if (isDeleteWithNullKeyValue) {
                operation.setDeleteWithNullKeyValue(true);
            }
	
	    return operation;
	}
	
	private void writeBytesToBufferWithEscaping(ByteArrayHostOrderDecoder buffer,
	                                            byte[] bytesToWrite,
	                                            BulkApplyOptions options,
	                                            boolean checkForTokensToBeEscaped)
	{
		if (checkForTokensToBeEscaped) {
			byte[] lowerCaseNullBytes = options.getNullTokenBytesLowerCase();
			byte[] upperCaseNullBytes = options.getNullTokenBytesUpperCase();
                                       
			// A whole value equal to the null token, in any case, gets one escape byte in front
			// and is written otherwise unchanged. This keeps it distinct from a real null.
			if (areStringBytesEqualCaseInsensitive(bytesToWrite, lowerCaseNullBytes, upperCaseNullBytes)) {
				buffer.put(options.getEscapeByte());
				buffer.put(bytesToWrite);
	        } else {
	        	// Unless one of these checks is true, we must walk through each byte and escape it as needed.
				for (int rawIndex = 0; rawIndex < bytesToWrite.length; rawIndex++) {
					
					byte rawByte = bytesToWrite[rawIndex];
			
					//Put the appropriate bytes into the buffer, preceded by the escape byte
					//when the byte has to be escaped.
					if (options.isByteHasToBeEscaped(rawByte)) {
						buffer.put(options.getEscapeByte());
						buffer.put(rawByte);
					} else {
						buffer.put(rawByte);
					}
				}
	        	
	        }
		} else {
			// Without the check, the bytes are written exactly as given.
			buffer.put(bytesToWrite);
		}
	}
	
	private boolean isKeyColumn(int columnId, int[] indexColumns) {
		/**
		 * columnId in column list starts with 1 whereas indexColumns starts with 0 
		 */
		for (int i = 0; i < indexColumns.length; i++) {
			// For example, column ID 3 matches key position 2. With an empty key array no column
			// is a key, and the hash stays 0.
			if (columnId == indexColumns[i] + 1) {
				return true;
			}
		}
		return false;
	}

        /**
         * Encodes with the non-text data encoding, UTF-8 by default
         */
        @Override
        public byte[] stringToAsciiBytes(String data) {
            try {
               // Non-ASCII characters take several bytes under the UTF-8 default.
               return (data.getBytes(this.getNonTextDataIanaEncodingName()));
            } catch (UnsupportedEncodingException e) {
               throw new NecessityException("CharsetRegistry must guarantee that " + this.getNonTextDataIanaEncodingName() + " is a valid IANA name.");
            }
        }
	
	protected String getNonTextDataIanaEncodingName() {
		return nonTextDataIanaEncodingNameDefault;
	}
	
	protected byte[] getNewLineBytes() {
		return newLineBytesDefault;
	}

    // Set the maximum precision allowed for seconds
    protected int getMaxSecondsPrecision() { return 12;}
}
