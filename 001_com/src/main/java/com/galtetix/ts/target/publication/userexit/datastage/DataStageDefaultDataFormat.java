package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.target.publication.UserExitJournalHeader;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.util.TSUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 *
 * Given a TS event, return formatted DataStage output: data images and
 * journal control fields as quoted, comma separated UTF-8 bytes, or
 * typed values filled into a change record.
 *
 */
public class DataStageDefaultDataFormat implements DataStageDataFormatIF {

    @Override
    public void setLobTruncationPoint(int maxClobLengthInChars, int maxBlobLengthInBytes) {
        // Both points start at 0. Until this is called, every non-empty string and byte array is
        // written as an empty value.
        clobTruncationPoint = maxClobLengthInChars;
        blobTruncationPoint = maxBlobLengthInBytes;        
    }

    /**
     * The number of journal control field columns at the end of each data record.
     */
     static private final int NUM_TRAILING_COLUMNS = JournalControlFieldRegistry.getNumberOfJournalControlFields();
     static private final EncodingConverter encodingConverter;
     static {
         encodingConverter = CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter();
     }
     /**
      * The timestamp pattern has no fractional seconds, so Timestamp nanos are dropped. All three
      * patterns use the JVM default time zone. SimpleDateFormat keeps mutable state, so one
      * instance must not format on two threads at once.
      */
     private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
     private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    
     private int destinationType;
     private int clobTruncationPoint;
     private int blobTruncationPoint;
     
    /**
     * <p>Reused output buffer for formatDataImage, which fills it with the
     *    data image in the default format for DataStage.</p>
     *    
     * <p>At the conclusion of formatDataImage,
     *     outBuffer.position() will contain the number of bytes of 
     *     data to be written.</p>
     */
     ByteBuffer outBuffer = ByteBuffer.allocate(10000);
     @Override
     public ByteBuffer formatDataImage(DataRecordIF image) throws DataTypeConversionException {

        // Output a ',' before each newly seen column's column values
        boolean needToCloseQuote = false;
        // The buffer is reused, so the bytes returned by the previous call are overwritten.
        // Position, not limit, marks the end of the data.
        outBuffer.position(0);
        
        // A null image returns the buffer at position 0, that is, zero bytes of data.
        if (image != null) {
            int columnCount = image.getColumnCount();
            // The last NUM_TRAILING_COLUMNS columns hold journal control fields and are not
            // written here.
            for (int i = 1; i<=(columnCount-NUM_TRAILING_COLUMNS); i++) {
                // Get columnar data as an Object; we'll need to interrogate 
                // and convert based on type
                Object colObj = image.getObject(i);
                
                if (colObj != null) {
                    if (needToCloseQuote) {
                        // Every column adds exactly one comma, so the image starts with a comma
                        // and can follow the journal control fields directly. For values a, null,
                        // b the output is ,"a",,"b".
                        outBuffer.put(QUOTE_COMMA_QUOTE_AS_BYTE_ARRAY);
                    } else {
                        outBuffer.put(COMMA_QUOTE_AS_BYTE_ARRAY);
                    }
                    needToCloseQuote = true;
                    // Time and Timestamp both extend java.util.Date, so they must be tested before
                    // Date. Placed after it, they would be written with the date-only pattern.
                    if (colObj instanceof Time) {
                        outBuffer = addUtf8StringToByteBuffer(outBuffer, timeFormat.format((Time)colObj));
                    } else if (colObj instanceof Timestamp) {
                            outBuffer = addUtf8StringToByteBuffer(outBuffer, timestampFormat.format((Timestamp)colObj));
                    } else if (colObj instanceof Date) {
                            outBuffer = addUtf8StringToByteBuffer(outBuffer, dateFormat.format((Date)colObj));
                    } else if (colObj instanceof byte[]) {
                        byte[] val = (byte[])colObj;
                        if (val.length > blobTruncationPoint) {
                            // we truncate the value to blob truncation point
                            byte[] truncVal = new byte[blobTruncationPoint];
                            ByteBuffer truncBuffer = ByteBuffer.wrap(truncVal);
                            truncBuffer.put(val,0,blobTruncationPoint);
                            val = truncVal;
                        }
                        // BLOBs, CLOBs and LONGs must be enclosed in quotes &
                        // in CSV they can have embedded commas
                        // so we need to be sure to escape quotes by replacing with 
                        // 2 quotes
                        if (destinationType == 2) {
                           // Every quote byte is doubled, so a"b becomes a""b. Other destination
                           // types write the bytes unchanged.
                           for (int j = 0; j< val.length; j++) {
                               if (val[j] == QUOTE_AS_BYTE_ARRAY[0]) {
                                  outBuffer = TSUtils.addByteToByteBuffer(outBuffer, QUOTE_AS_BYTE_ARRAY[0]); 
                               }    
                               outBuffer = TSUtils.addByteToByteBuffer(outBuffer, val[j]);
                           }                            
                        } else {
                            outBuffer = TSUtils.addBytesToByteBuffer(outBuffer, val);
                        }
                    } else if (colObj instanceof Boolean) {
                        if ((Boolean)colObj) {
                           outBuffer = TSUtils.addBytesToByteBuffer(outBuffer, ONE_AS_BYTE_ARRAY);
                        } else {
                           outBuffer = TSUtils.addBytesToByteBuffer(outBuffer, ZERO_AS_BYTE_ARRAY);
                        }

                    } else if (colObj instanceof String) {
                        String val = (String)colObj;
                        // BLOBs, CLOBs and LONGs that must be enclosed in quotes &
                        // in CSV they can have embedded commas
                        // so we need to be sure to escape quotes by replacing with 
                        // 2 quotes
                        if (val.length() > clobTruncationPoint) { //truncate value to allowed length
                            // Truncation counts chars and happens before quote doubling. With a
                            // limit of 3, the value a"b is written as a""b, which is four chars.
                            val = val.substring(0, clobTruncationPoint);
                        }
                        if (destinationType == 2) {
                            int len = val.length();
                            StringBuilder strbuf = new StringBuilder(len);
                            for (int klen = 0; klen < len; klen++) {
                                char ch = val.charAt(klen);
                                if (ch == '"') {
                                    strbuf.append(ch);
                                }
                                strbuf.append(ch);
                            }
                            val = strbuf.toString();
                        }
                        outBuffer = addUtf8StringToByteBuffer(outBuffer, val);
                    } else if (colObj instanceof BigDecimal) {
                        // toPlainString avoids exponent notation, so a value toString would render
                        // as 1E+3 is written as 1000.
                        outBuffer = addUtf8StringToByteBuffer(outBuffer, ((BigDecimal)colObj).toPlainString());                        
                    } else {
                        outBuffer = addUtf8StringToByteBuffer(outBuffer, colObj.toString());                        
                    }

                } else {
                    // the Object is null. If we have already opened a quote,
                    // need to go ahead and close it
                    if (needToCloseQuote) {
                        // A null column is left empty: any open quote is closed and only the
                        // separating comma is written.
                        outBuffer.put(QUOTE_COMMA_AS_BYTE_ARRAY);
                        needToCloseQuote = false;
                    } else {
                        // not in a string.  Just put output the comma.
                        outBuffer.put(COMMA_AS_BYTE_ARRAY);
                    }
                }
            }
            // An image whose columns are all null ends without a quote, which gives the same bytes
            // as formatNullImage.
            if (needToCloseQuote) {
                // If we still have a quote to close at end of record
                // then close the quote now
                outBuffer.put(QUOTE_AS_BYTE_ARRAY);
            }
        }
        return outBuffer;
    }
    ByteBuffer nullImage = null;
    
    /**
     * Build, on first use, an image holding only the column separators
     * and return that cached image on every call.
     */
    @Override
    public ByteBuffer formatNullImage(DataRecordIF image) throws DataTypeConversionException {
        // The image is built once, from the first call's column count, and reused after that.
        // Later images are ignored, and a null first image caches an empty result for good.
        if (nullImage == null) {
            String outString = "";
            if (image != null) {
                int columnCount = image.getColumnCount();
                for (int i=1; i<=(columnCount-NUM_TRAILING_COLUMNS); i++) {
                    // Output a ',' before each newly seen column's column values
                    outString += ",";                            
                 }
            }
            nullImage = ByteBuffer.wrap(encodingConverter.convertToBytes(outString));
            // Position equals the byte count, the same convention formatDataImage uses. The same
            // buffer is returned every time, so a caller that moves its position changes what
            // later callers see.
            nullImage.position(nullImage.capacity());
        }
        return nullImage;
    }
    
    /**
     * <p>Create and return a ByteBuffer containing the argument event as
     *    formatted for the default DataStage JournalControlFields conventions.
     *    </p>
     *    
     * @param event the ReplicationEvent for which journal control fields
     *    are to be created.
     * @return a ByteBuffer populated with JournalControlFields only
     * @throws DataTypeConversionException if the format of the data image fails
     */
    @Override
    public ByteBuffer formatJournalControlFields(ReplicationEventIF event, int opType) throws DataTypeConversionException {
        char opChar = ' ';    
        // opType values 1 to 5 map to I, D, U, B and A, and anything else throws
        // NecessityException. formatChangedRowFields uses the same mapping.
        switch (opType) {
        case 1:
            opChar = 'I';
            break;
        case 2:
            opChar = 'D';
            break;
        case 3:
            opChar = 'U';
            break;
        case 4:
            opChar = 'B';
            break;
        case 5:
            opChar = 'A';
            break;
        default:
            throw new NecessityException("Add support for opType " + opType);
        }
        UserExitJournalHeader header = (UserExitJournalHeader)event.getJournalHeader();
        String timestampString = header.getDSOutputTimestampStr();
        String commitIDString = header.getCommitID();
        // These are four quoted fields with no leading or trailing comma; the data image supplies
        // the comma that follows. A null user name is written as the text null.
        String outString = "\"" + timestampString + "\",\"" + commitIDString + "\",\"" + opChar + "\",\"" + header.getUserName() + "\"";
        
        // If the fields exceed 1000 bytes, addUtf8StringToByteBuffer grows the buffer. Position
        // marks the end of the data.
        ByteBuffer retVal = ByteBuffer.allocate(1000);
        retVal = addUtf8StringToByteBuffer(retVal, outString);
        return retVal;
      }
    
    static private final CharsetCharacteristics UTF8_CHARTSET_CHARACTERISTICS = CharsetRegistry.getUtf8CharsetCharacteristics();
    static private final EncodingConverter      UTF8_ENCODING_CONVERTER       = UTF8_CHARTSET_CHARACTERISTICS.getEncodingConverter();
    static private byte[] COMMA_AS_BYTE_ARRAY              = UTF8_ENCODING_CONVERTER.convertToBytes(",");
    static private byte[] QUOTE_AS_BYTE_ARRAY              = UTF8_ENCODING_CONVERTER.convertToBytes("\"");
    static private byte[] COMMA_QUOTE_AS_BYTE_ARRAY        = UTF8_ENCODING_CONVERTER.convertToBytes(",\"");
    static private byte[] QUOTE_COMMA_QUOTE_AS_BYTE_ARRAY  = UTF8_ENCODING_CONVERTER.convertToBytes("\",\"");
    static private byte[] QUOTE_COMMA_AS_BYTE_ARRAY        = UTF8_ENCODING_CONVERTER.convertToBytes("\",");
    static private byte[] ZERO_AS_BYTE_ARRAY               = UTF8_ENCODING_CONVERTER.convertToBytes("0");
    static private byte[] ONE_AS_BYTE_ARRAY                = UTF8_ENCODING_CONVERTER.convertToBytes("1");
    
    /**
     * Fill the provided ChangeRecord with (typed) values for JCC, User, Opcode,
     * Timestamp and Record Values.
     */
    @Override
    public void formatChangedRowFields(UserExitJournalHeader journalHeader,
                                       DataRecordIF rowDataImage,
                                       /*OUT*/ Map<String, Object> changeRecord,
                                       int opType) throws DataTypeConversionException {
        // Map opType to a character
        byte opChar = ' ';
        switch (opType) {
            case 1:
                opChar = 'I';
                break;
            case 2:
                opChar = 'D';
                break;
            case 3:
                opChar = 'U';
                break;
            case 4:
                opChar = 'B';
                break;
            case 5:
                opChar = 'A';
                break;
            default:
                throw new NecessityException("Add support for opType " + opType);
        }

        // fill in the "standard" columns in the ChangeRecord chronologically they appear 
        // in the JCC (after type conversion)
        BigDecimal val = new BigDecimal(journalHeader.getCommitID());
        // The commit ID must be numeric text. Otherwise the BigDecimal above throws
        // NumberFormatException, outside the per-column handling below.
        DataStageTransportTypes.convertJCFToTransportTypeByteArray(
                changeRecord, val, 1);
        DataStageTransportTypes.convertJCFToTransportTypeByteArray(
                changeRecord, journalHeader.getUserName(), 2);
        DataStageTransportTypes.convertJCFToTransportTypeByteArray(
                changeRecord, opChar, 3);
        // The timestamp goes in slot 0 together with its time zone, even though it is filled last.
        DataStageTransportTypes.convertJCFToTransportTypeByteArray(
                changeRecord, new Object[] {journalHeader.getDSOutputTimestamp(),journalHeader.getDSTimeZone()}, 0);    
        
        if (rowDataImage != null) {
            for (int i = 1; i <= rowDataImage.getColumnCount() - NUM_TRAILING_COLUMNS; i++) {
                int networkDataType = rowDataImage.getColumnNetworkDataType(i);
                // A failed column is logged and the loop goes on with the next column, so one bad
                // value does not stop the record.
                try {
                    DataStageTransportTypes.convertToTransportType(changeRecord, rowDataImage, i, clobTruncationPoint, blobTruncationPoint, networkDataType);
                } catch (IOException e) {
                    EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
                            new LocalizableString(ResourceKey.DataStageDirectConnect_TransportInputOutputException, new String[] {TransformationServerProduct.getProductName()}), "", e, getClass());
                } catch (NumberFormatException e) {
                    EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
                            new LocalizableString(ResourceKey.DataStageDirectConnect_TransportNumberFormatException, new String[] {TransformationServerProduct.getProductName()}), "", e, getClass());
                } catch (DataParseException e) {
                    EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
                            new LocalizableString(ResourceKey.DataStageDirectConnect_TransportDataParsingException, new String[] {TransformationServerProduct.getProductName()}), "", e, getClass());
                }
            }
        }
    }

    
    @Override
    public void setDestinationType(int destination) {
        destinationType = destination;
    }
    
    /**
     * Callers must keep the returned buffer. When the string does not fit with 100 bytes to spare,
     * a larger buffer is returned and the old one is left flipped. Those spare bytes are what let
     * formatDataImage put separators without a capacity check.
     */
    public static ByteBuffer addUtf8StringToByteBuffer(ByteBuffer buf, String inString) throws DataTypeConversionException {
        byte[] asBytes = encodingConverter.convertToBytes(inString);
        ByteBuffer retVal;
        
        // the +100 below is a little extra window to take care of stuff done after
        // generation
        // if the buffer does not have space for this string
        // recreate the buffer
        if (buf.capacity() < buf.position()+asBytes.length+100) {
            // With capacity 10000, position 9950 and a 20-byte string, 9950+20+100 exceeds the
            // capacity, so a 20000-byte buffer is made. A 15000-byte string would add 16000
            // instead.
            int increment = 10000;
            if (increment < asBytes.length) {
                increment = asBytes.length + 1000;
            }
            retVal = ByteBuffer.allocate(buf.capacity()+increment);
            buf.flip();
            retVal.put(buf);
        } else {
            retVal = buf;
        }
        retVal.put(asBytes);

        return retVal;
    }

}
