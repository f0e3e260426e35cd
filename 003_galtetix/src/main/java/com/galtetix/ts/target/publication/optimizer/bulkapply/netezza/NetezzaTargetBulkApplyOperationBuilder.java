/*
 * Turns one captured row change into the delimited line that the Netezza bulk load consumes,
 * together with a hash key. createTargetBulkApplyOperation picks the path by operation type.
 * Refresh rows go through createNetezzaTargetRefreshOperation, which writes every target column.
 * All other rows go through createNetezzaTargetBulkApplyOperation, which skips read-only and
 * default-mapped columns, and also non-key columns for non-audit deletes. Both paths read each
 * column into a reusable data wrapper, render non-null values with formatOneNotNullColumn, escape
 * them with writeBytesToBufferWithEscaping and end the line with a newline. The two instance byte
 * arrays are scratch space reused by every call.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.datatype.TsNetezzaDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.Idaa24HourSettingsEnum;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.netezza.fastload.BulkApplyOptions;
import com.galtetix.ts.target.apply.netezza.fastload.NzloadOptions;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetBulkApplyOperationBuilder;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationHashKey;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationHashKeyForLiveAudit;
import com.galtetix.ts.util.ByteArrayHostOrderDecoder;
import com.galtetix.ts.util.DateTimeFormatter;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.HashFunc;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NetezzaTargetBulkApplyOperationBuilder extends AbstractTargetBulkApplyOperationBuilder
{
    /**
     * Capacity of both scratch arrays: 128*1024 = 131072 bytes, which each escaped row image and
     * key image must fit in.
     */
    private static final int BUFFER_SIZE = 128*1024;
    /**
     * Holds the row image being built; each build method rewinds it before writing, copies the
     * written prefix out and rewinds it again, so nothing carries over between calls.
     */
    ByteArrayHostOrderDecoder buffer = ByteArrayHostOrderDecoder.wrap(new byte[BUFFER_SIZE]);
    /**
     * Collects the escaped, delimited bytes of the key columns for non-delete operations; only the
     * prefix up to the caller's local write position is meaningful, and that prefix is copied out
     * before the build returns.
     */
    byte[] keyColumnsLoadImage = new byte[BUFFER_SIZE];

    /**
     * Charset for values rendered as Java strings (date, time, timestamp and default-case values),
     * resolved once through CharsetRegistry to the IANA name that String.getBytes accepts.
     */
    public static final String NZLOAD_NON_TEXT_DATA_IANA_ENCODING_NAME = CharsetRegistry.findCharsetCharacteristicsByName("ISO-8859-15").getIanaEncodingName();
    
    public final ExtendedDateFormat nzloadTimestampFormat = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNN");
    /**
     * The kk pattern letter prints hours 1 to 24, so midnight appears as 24 rather than the 00
     * that HH gives.
     */
    public final ExtendedDateFormat NZ_LOAD_TIMESTAMP_FORMAT_FOR_24HOURS = new ExtendedDateFormat("yyyy-MM-dd kk:mm:ss.SSSNNN");
    public final SimpleDateFormat NZ_LOAD_TIME_FORMAT_FOR_24HOURS= new SimpleDateFormat ("kk:mm:ss");
    
    @Override
    public TargetBulkApplyOperation createTargetBulkApplyOperation(TargetDataManipulationOperation dmlOp, ImageType imageType, BulkApplyOptions options, OperationType operationType) throws NativeApplyException {
        // Refresh records go to the refresh builder; every other type gets the full builder with
        // escaping and key hashing on. Both casts require the options to be NzloadOptions.
        if (operationType == OperationType.REFRESH_RECORD)
            return createNetezzaTargetRefreshOperation(dmlOp, imageType, (NzloadOptions)options, true);
        else
            return createNetezzaTargetBulkApplyOperation(dmlOp, imageType, (NzloadOptions)options, true, true, operationType);
    }
    
    /**
     * Refresh rows are written in full: no column is skipped and no key is hashed, so every
     * refresh operation gets the same hash key of 0 with no key image.
     */
    public TargetBulkApplyOperation createNetezzaTargetRefreshOperation(TargetDataManipulationOperation dmlOp, ImageType imageType, NzloadOptions nzloadOptions, boolean checkForTokensToBeEscaped) throws NativeApplyException{
        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
        List<Column> targetColumns = mappingContext.getTargetColumns();
        List<ReusableDataWrapper> dataWrappers = mappingContext.getPipelineThreadSpecificContext().getDataWrappers(imageType);
        // Start the image at offset 0; the readout below relies on the position equalling the
        // number of bytes written.
        buffer.rewind();
        byte[] dataAsRawBytes;
        for (int columnIndex=0, numTargetColumns = targetColumns.size(); columnIndex < numTargetColumns; columnIndex++) {
            Column targetColumn = targetColumns.get(columnIndex);
            ReusableDataWrapper dataWrapper = dataWrappers.get(columnIndex);
            dmlOp.readReusableDataWrapper(columnIndex, imageType, dataWrapper);
            dataAsRawBytes = null;
            if (dataWrapper.isNull()) {
                // Null is written as the upper-case null token without escaping, unlike a real
                // value that merely spells the token, which gets escaped.
                dataAsRawBytes = nzloadOptions.getNullTokenBytesUpperCase();
                buffer.put(dataAsRawBytes);
                buffer.put(nzloadOptions.getDelimiterByte());
            } else {
                int columnDataType = targetColumn.getTsDatatype().getId();
                dataAsRawBytes = formatOneNotNullColumn(columnDataType, dataWrapper);
                writeBytesToBufferWithEscaping(buffer, dataAsRawBytes, nzloadOptions, checkForTokensToBeEscaped);
                // Every column, including the last, is followed by the delimiter: with delimiter |
                // and null token NULL, the values 1, ab and null give 1|ab|NULL| followed by the
                // newline.
                buffer.put(nzloadOptions.getDelimiterByte());
            }
        }
        buffer.put(NzloadOptions.NEW_LINE_BYTES);
        // Because the buffer was rewound before writing, capacity minus remaining equals the bytes
        // written, e.g. 10 for 1|ab|NULL| plus the newline length.
        byte[] image = new byte[buffer.capacity()-buffer.remaining()];
        buffer.rewind();
        buffer.get(image);
        // Rewind again so the next call, on either build path, starts on an empty image.
        buffer.rewind();
        TargetBulkApplyOperationHashKey hashKey = new TargetBulkApplyOperationHashKey(0,null);
        return new TargetBulkApplyOperation(hashKey, image);
    }
    
    /**
     * Renders one non-null value as bytes by the column's datatype id. Character types pass the
     * wrapper's bytes through unchanged, and date and time types become formatted strings in
     * ISO-8859-15. Bit-data and binary types pass a BinaryDataWrapper's bytes through, and any
     * other type uses the wrapper's debug string in ISO-8859-15. A wrapper of an unexpected class
     * fails with ClassCastException.
     */
    private byte[] formatOneNotNullColumn(int columnDataType, ReusableDataWrapper dataWrapper) throws NativeApplyException{
        byte[] dataAsRawBytes = null;
        switch (columnDataType) {
            case TsNetezzaDatatypes.CHAR:
            case TsNetezzaDatatypes.VARCHAR:
            case TsNetezzaDatatypes.NCHAR:
            case TsNetezzaDatatypes.NVARCHAR:
                if (dataWrapper instanceof BinaryDataWrapper) {
                    BinaryDataWrapper binaryDataWrapper = (BinaryDataWrapper)dataWrapper;
                    dataAsRawBytes = binaryDataWrapper.getBytes();
                } else {
                    StringDataWrapper stringDataWrapper = (StringDataWrapper)dataWrapper;
                    dataAsRawBytes = stringDataWrapper.getBytes();
                }
                break;
            case TsNetezzaDatatypes.DATE:
            case TsNetezzaDatatypes.TIME:
            case TsNetezzaDatatypes.TIMESTAMP:
                String timeString = getTimeString(dataWrapper);
                dataAsRawBytes = stringToAsciiBytes(timeString);
                break;
            case TsNetezzaDatatypes.VARCHAR_FOR_BIT_DATA:
            case TsNetezzaDatatypes.CHAR_FOR_BIT_DATA:
            case TsNetezzaDatatypes.VARBINARY2:
                dataAsRawBytes = ((BinaryDataWrapper) dataWrapper).getBytes();
                break;
            default:
                dataAsRawBytes = stringToAsciiBytes(dataWrapper.asDebugString());
                break;
        }
        return dataAsRawBytes;
    } 

    /**
     * Builds the text of a date, time or timestamp value and enforces the 24-hour setting.
     * Timestamps are assembled field by field, while time and other wrappers use their debug
     * string. When the wrapper reports a 24-hour value and the setting is FAIL, a
     * NativeApplyException is thrown instead.
     */
    protected String getTimeString(ReusableDataWrapper dataWrapper) throws NativeApplyException {
        // Capacity 26 fits yyyy-MM-dd HH:mm:ss plus a six-digit fraction:
        // 4+1+2+1+2+1+2+1+2+1+2+1+6 = 26.
        DateTimeFormatter formatter = new DateTimeFormatter(26);
        String timeString;
        boolean isHour24Present = false;
        // The setting is read from the properties on every call; Enum.valueOf throws
        // IllegalArgumentException if the value names no constant.
        Idaa24HourSettingsEnum hour24Handling = Idaa24HourSettingsEnum.valueOf(TsProperties.getIDAAInternal01());
        if (dataWrapper instanceof TimestampDataWrapper) {
             TimestampDataWrapper td = (TimestampDataWrapper)dataWrapper;
             isHour24Present = td.isHour24Present();
             formatter.clear();
             // Math.abs drops the sign of a negative year.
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
             formatter.addNumber(td.getPicos(), 6);
             timeString = formatter.getString();
        } else if (dataWrapper instanceof TimeDataWrapper) {
            TimeDataWrapper td = (TimeDataWrapper)dataWrapper;
            isHour24Present = td.isHour24Present();
            timeString = dataWrapper.asDebugString();
        }
        else
            timeString = dataWrapper.asDebugString();
        // Only timestamp and time wrappers can set the flag; any other wrapper leaves it false and
        // never fails here.
        if (isHour24Present && hour24Handling == Idaa24HourSettingsEnum.FAIL) {
            throw new NativeApplyException(
                    new LocalizableString(ResourceKey.HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED));
        }
        return timeString;
    }

    /**
     * Builds the load line for non-refresh rows and hashes the key columns along the way. Only
     * non-skipped columns are written, each followed by the delimiter. When setImageHashKey is
     * true, each key column's unescaped bytes are folded into hashCode. For non-deletes, the
     * column's escaped, delimited bytes are also copied into keyColumnsLoadImage to form the key
     * image of the hash key.
     */
    public TargetBulkApplyOperation createNetezzaTargetBulkApplyOperation(TargetDataManipulationOperation dmlOp, ImageType imageType, NzloadOptions nzloadOptions, boolean checkForTokensToBeEscaped, boolean setImageHashKey, OperationType operationType) throws NativeApplyException {
        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
        List<Column> targetColumns = mappingContext.getTargetColumns();
        List<ReusableDataWrapper> dataWrappers = mappingContext.getPipelineThreadSpecificContext().getDataWrappers(imageType);
        // Key entries are zero-based positions, while isKeyColumn compares them with one-based
        // column IDs.
        int[] indexColumns = mappingContext.getTargetTableAllKeys().getMostImportantCorrectKey();
        int hashCode = 0;
        // Write position in keyColumnsLoadImage; it starts at 0 on each call, so older bytes in
        // the shared array are ignored.
        int keyColumnsLoadImagePosition = 0;
        buffer.rewind();
        byte[] dataAsRawBytes;
        boolean isDeleteWithNullKeyValue =  false;
        
        for (int columnIndex=0, numTargetColumns = targetColumns.size(); columnIndex < numTargetColumns; columnIndex++) {
            Column targetColumn = targetColumns.get(columnIndex);
            ReusableDataWrapper dataWrapper = dataWrappers.get(columnIndex );
             dmlOp.readReusableDataWrapper(columnIndex, imageType, dataWrapper);
            ColumnAssigned columnAssigned = (ColumnAssigned) mappingContext.getColumnsAssigned().get(columnIndex);
            // A skipped column gets neither a value nor a delimiter, so the line holds only the
            // columns that are written.
            boolean skipColumn = targetColumn.isReadOnly() || columnAssigned.isMappedToDefault();
            boolean isKeyColumn = isKeyColumn(targetColumn.getColumnID(), indexColumns);
            // True only when hashing is requested and this is a key column.
            boolean isSettingHashRequiredForThisCol = setImageHashKey ? isKeyColumn : setImageHashKey;
            
            /*
             * for non-audit deletes only the key columns are written
             */
            if ((mappingContext.getAssignmentType() != TsAssignment.Assigntype.AUDIT) && (operationType == OperationType.DELETE) && !isKeyColumn)
                skipColumn = true;
            
            dataAsRawBytes = null;
            if (!skipColumn) {
                if (dataWrapper.isNull()) {
                    dataAsRawBytes = nzloadOptions.getNullTokenBytesUpperCase();
                    // Remember where this column starts so that the token plus delimiter can be
                    // copied into the key image.
                    int start = buffer.position();
                    buffer.put(dataAsRawBytes);
                    buffer.put(nzloadOptions.getDelimiterByte());
                    if (isSettingHashRequiredForThisCol) {
                        hashCode = HashFunc.hash(dataAsRawBytes, dataAsRawBytes.length, hashCode);
                        if (operationType != OperationType.DELETE) {
                            // Bytes written for this column: with null token NULL and a one-byte
                            // delimiter, destLen is 5.
                            int destLen = buffer.capacity()-buffer.remaining()-start;
                            buffer.get(start, keyColumnsLoadImage, keyColumnsLoadImagePosition, destLen);
                            keyColumnsLoadImagePosition += destLen;
                        }
                    }
                    // For non-audit deletes only key columns reach this point, so a null here is a
                    // null key value; the operation is flagged when the mapping reports a nullable
                    // key column.
                    if (mappingContext.isKeyColumnNullable() && (mappingContext.getAssignmentType() != TsAssignment.Assigntype.AUDIT) && (operationType == OperationType.DELETE))
                        isDeleteWithNullKeyValue = true;
                } else {
                    int columnDataType = targetColumn.getTsDatatype().getId();
                    dataAsRawBytes = formatOneNotNullColumn(columnDataType, dataWrapper);
                    int start = buffer.position();
                    writeBytesToBufferWithEscaping(buffer, dataAsRawBytes, nzloadOptions, checkForTokensToBeEscaped);
                    buffer.put(nzloadOptions.getDelimiterByte());
                    if (isSettingHashRequiredForThisCol) {
                        // The hash uses the unescaped value, while the key image copy below holds
                        // the escaped bytes as written.
                        hashCode = HashFunc.hash(dataAsRawBytes, dataAsRawBytes.length, hashCode);
                        if (operationType != OperationType.DELETE) {
                            int destLen = buffer.capacity()-buffer.remaining()-start;
                            buffer.get(start, keyColumnsLoadImage, keyColumnsLoadImagePosition, destLen);
                            keyColumnsLoadImagePosition += destLen;
                        }
                    }
                }
            }
        }
        buffer.put(NzloadOptions.NEW_LINE_BYTES);
        byte[] image = new byte[buffer.capacity()-buffer.remaining()];
        buffer.rewind();
        buffer.get(image);
        buffer.rewind();
        // When no key bytes were collected (deletes, hashing off, or no key column written), the
        // key image is the whole row image, which for non-audit deletes holds only the key
        // columns.
        byte[] keysLoadImage = image;
        if (keyColumnsLoadImagePosition != 0) {
            // End the key image with a newline like a row image, then trim it to the bytes used.
            System.arraycopy(NzloadOptions.NEW_LINE_BYTES, 0, keyColumnsLoadImage, keyColumnsLoadImagePosition, NzloadOptions.NEW_LINE_BYTES.length);
            keyColumnsLoadImagePosition += NzloadOptions.NEW_LINE_BYTES.length;
            keysLoadImage = new byte[keyColumnsLoadImagePosition];
            System.arraycopy(keyColumnsLoadImage, 0, keysLoadImage, 0, keysLoadImage.length);
        }
        // Audit assignments use the live-audit hash key subclass; all others use the plain hash
        // key.
        boolean isLiveAudit = (mappingContext.getAssignmentType() == TsAssignment.Assigntype.AUDIT);
        TargetBulkApplyOperationHashKey hashKey;
        if (isLiveAudit) {
            hashKey = new TargetBulkApplyOperationHashKeyForLiveAudit(hashCode, keysLoadImage);
        } else {
            hashKey = new TargetBulkApplyOperationHashKey(hashCode, keysLoadImage);
        }
        TargetBulkApplyOperation operation = new TargetBulkApplyOperation(hashKey, image);
        // Keeps the incoming operation type on the result.
        operation.setOrgOperationType(operationType);
        if (isDeleteWithNullKeyValue)
            operation.setDeleteWithNullKeyValue(true);
        return operation;
    }
    
    /**
     * Writes a value, escaping it when checkForTokensToBeEscaped is set. A value equal to the null
     * token in any mix of cases, such as null or NuLl for NULL, gets one escape byte in front and
     * is otherwise written as is. Any other value gets an escape byte before each byte that the
     * options mark as needing one. Without the check, the bytes are copied unchanged.
     */
    private static void writeBytesToBufferWithEscaping(ByteArrayHostOrderDecoder buffer, byte[] bytesToWrite, NzloadOptions nzloadOptions, boolean checkForTokensToBeEscaped) {
        if (checkForTokensToBeEscaped) {
            byte[] lowerCaseNullBytes = nzloadOptions.getNullTokenBytesLowerCase();
            byte[] upperCaseNullBytes = nzloadOptions.getNullTokenBytesUpperCase();
            if (areStringBytesEqualCaseInsensitive(bytesToWrite, lowerCaseNullBytes, upperCaseNullBytes)) {
                buffer.put(nzloadOptions.getEscapeByte());
                buffer.put(bytesToWrite);
            } else {
                byte rawByte;
                for (int rawIndex = 0; rawIndex<bytesToWrite.length; rawIndex++){
                    rawByte = bytesToWrite[rawIndex];
                    if (nzloadOptions.isByteHasToBeEscaped(rawByte)) {
                        buffer.put(nzloadOptions.getEscapeByte());
                        buffer.put(rawByte);
                    } else {
                        buffer.put(rawByte);
                    }
                }
            }
        } else {
            buffer.put(bytesToWrite);
        }
    }
    
    /**
     * True when stringToTest has the upper-case token's length and each byte equals the lower- or
     * upper-case token byte at that position; the loop stops at the first mismatch. Each position
     * accepts either case on its own, so NuLl matches null and NULL.
     */
    protected static boolean areStringBytesEqualCaseInsensitive(byte[] stringToTest, byte[] lowerCaseBytes, byte[] upperCaseBytes) {
        boolean isNull = false;
        if (stringToTest.length != upperCaseBytes.length)
            isNull = false;
        else {
            isNull = true;
            boolean isCurrentUpper,isCurrentLower;
            for (int i=0; i<upperCaseBytes.length && isNull; i++) {
                isCurrentLower = stringToTest[i] == lowerCaseBytes[i];
                isCurrentUpper = stringToTest[i] == upperCaseBytes[i];
                isNull &= (isCurrentLower || isCurrentUpper);
            }
        }
        return isNull;
    }
    
    /**
     * Linear scan over zero-based positions, so entry 0 matches column ID 1 and entry 2 matches
     * column ID 3.
     */
    private static boolean isKeyColumn(int columnId, int[] indexColumns){
        for (int i=0; i < indexColumns.length;i++){
            if (columnId == indexColumns[i]+1)
                return true;
        }
        return false;
    }
    
    /**
     * Encodes in ISO-8859-15 through String.getBytes, which substitutes the charset's replacement
     * byte for characters it cannot map. An UnsupportedEncodingException is turned into a
     * NecessityException.
     */
    public static byte[] stringToAsciiBytes(String data){
        try {
            return data.getBytes(NZLOAD_NON_TEXT_DATA_IANA_ENCODING_NAME);
        } catch (UnsupportedEncodingException e) {
            throw new NecessityException("CharsetRegistry must guarantee that " + NZLOAD_NON_TEXT_DATA_IANA_ENCODING_NAME + " is valid IANA name.");
        }
    }
}
