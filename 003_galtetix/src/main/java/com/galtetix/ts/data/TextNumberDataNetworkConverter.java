/*
 * Converts text-number and IEEE decimal-float values to the network text form, and reads them back
 * from a target message. Incoming data from a DataOperationMessage is stored as its raw region,
 * with no character conversion. Outgoing byte regions take one of two routes: text numbers are
 * re-encoded from ASCII into the network charset, and DECFLOAT_IEEE values are decoded to a
 * decimal string and encoded in the network scheme. Wrapper values are rendered through their
 * debug string. On both outgoing decfloat paths, negative zero becomes "0" and special values
 * become null.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.decfloat.DecfloatDecoder;

/**
 * The TextNumberDataNetworkConverter handles TEXTNUMBER and 
 * IEEE_DECFLOAT Network Data Interchange Formats
 *
 */
public class TextNumberDataNetworkConverter extends DataNetworkConverter {
    /* the encoding scheme of the canonical text number data. */
    private final EncodingScheme canonicalDataEncodingScheme;
    /* the network encoding scheme we have for network strings. */
    private final EncodingScheme networkEncodingScheme;  

    public TextNumberDataNetworkConverter(EncodingScheme networkEncodingScheme) {
        this.networkEncodingScheme = networkEncodingScheme;
        // Canonical text numbers are always taken as ASCII, which is the source charset of the
        // TEXTNUMBER re-encoding in convert.
        this.canonicalDataEncodingScheme = new EncodingScheme("ASCII");
    }

    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage, ImageType imageType, 
    		SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {
        final int columnIndex = sourceColumn.getColumnIndex();
        // readRaw fills sourceByteRegion with the column's raw bytes for the given image, and the
        // wrapper receives that region unchanged.
        dataOperationMessage.readRaw(columnIndex, imageType, rawPrefixLength, sourceByteRegion);
        // the raw region is used as is, no conversion
        ((TextNumericDataWrapper)dataWrapper).setTextNumberRegion(sourceByteRegion);
    }

    @Override
    public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
        // A null region stays null whatever the column datatype, so the datatype checks below only
        // ever see present values.
        if (value.isNull()) {
            convertedValue.setNull();
            
        } else if(columnContext.getDatatype() == FormalColumnDatatype.TEXTNUMBER) {
        	// Text number;  convert to the network charset
            CharsetCharacteristics fromCharset = CharsetRegistry.findCharsetCharacteristicsByName(canonicalDataEncodingScheme.getEncodingName());
            // Both charsets are looked up by name on every call; the converter writes the
            // re-encoded bytes of value into convertedValue.
            CharsetCharacteristics toCharset = CharsetRegistry.findCharsetCharacteristicsByName(networkEncodingScheme.getEncodingName());
            fromCharset.getEncodingConverter().convertToCharset(toCharset, value, convertedValue);
            
        } else if (columnContext.getDatatype() == FormalColumnDatatype.DECFLOAT_IEEE){
            // Decimal Float.; convert to a TEXTNUMBER format
            
            // Extract the byte array from the ByteArrayRegion
            // So we can pass it to the DecfloatDecoder
            byte[] valueAsByteArray = new byte[value.getLength()];
            // DecfloatDecoder takes a whole array, so the region's bytes from its offset, for its
            // length, are copied into a new array of exactly that size.
            System.arraycopy(value.getBytes(), value.getOffset(), valueAsByteArray, 0, valueAsByteArray.length);
            DecfloatDecoder dfd = new DecfloatDecoder(valueAsByteArray);
            BigDecimalDecfloat bddf = dfd.decode();

            String stringValue = null;
            // Three outcomes: negative zero gives "0", a finite value gives its toString, and a
            // special value leaves stringValue null.
            if(bddf.isNegativeZero()){
                // Convert -0 to 0  
                stringValue = "0";
            } else if (!bddf.isSpecial()){
                stringValue = bddf.toString();
            }
            
            // A null string here can only mean a special value, which is written as a null region
            // rather than as text.
            if (stringValue != null){
                byte[] valueAsBytes = networkEncodingScheme.stringToByteArray(stringValue);
                convertedValue.setRegion(valueAsBytes, 0, valueAsBytes.length);
            } else {
                // Special values are treated as NULL
                convertedValue.setNull();
            }
                    
        } else {
            // Any datatype other than TEXTNUMBER or DECFLOAT_IEEE fails here instead of passing
            // its bytes through.
            throw new NecessityException("Conversion to a TEXTNUMBER network Data Interchange Format is only supported for an IEE DECFLOAT.");
        }                
    }

    @Override
    public void convert(ReusableDataWrapper value, ByteArrayRegion convertedValue) {

    	if (value.isNull()) {
    		convertedValue.setNull();

    	} else {
    		// Non-decfloat wrappers are sent as their debug string; for decfloats this string is
    		// replaced below when the value is negative zero or special.
    		String stringValue = value.asDebugString();

    		if (value instanceof DecfloatDataWrapper){
    			BigDecimalDecfloat bddf = ((DecfloatDataWrapper)value).getDecfloat();
    			if(bddf.isNegativeZero()){
    				// Convert -0 to 0  
    				stringValue = "0";
    			} else if (bddf.isSpecial()){
    				stringValue = null;
    			}

    		}
    		// Same encoding as the region path: the string is encoded in the network scheme into a
    		// new array that backs the whole converted region.
    		if (stringValue != null){
    			byte[] valueAsBytes = networkEncodingScheme.stringToByteArray(stringValue);
    			convertedValue.setRegion(valueAsBytes, 0, valueAsBytes.length);
    		} else {
    			convertedValue.setNull();
    		}	
    	}
    }

}
