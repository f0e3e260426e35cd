/*
 * Removes trailing zero bytes from inline binary values, the reverse of zero padding. Null and
 * non-inline values are skipped.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ByteArrayRegion;

import java.util.List;

/**
 * If a trailing byte is zero, then trim. This is the reverse of padding.
 *
 */
public class RawDataRightTrim extends ImplicitTransformation {
	
	/**
	 * Scans back from the end to the last non-zero byte and copies everything up to it. For
	 * example, {5, 0, 0} stops at index 0 and returns {5}. An all-zero array returns an empty
	 * array, and an array with no trailing zero is returned as it is.
	 */
	public byte[] rTrimRawData(byte[] bytes) {
		int currentIndex;
		for (currentIndex = bytes.length - 1; currentIndex >= 0 && bytes[currentIndex] == 0; currentIndex--) {
		}

		int positionOfFirstNonZeroByte = currentIndex + 1;
        if (bytes.length > positionOfFirstNonZeroByte){
        	byte[] output = new byte[positionOfFirstNonZeroByte];
        	System.arraycopy(bytes, 0, output, 0, positionOfFirstNonZeroByte);
        	return output;
        }
        return bytes;
    }

	@Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data,
            CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException {
		if(data.isNull()){
			return;
		}
		
		BinaryDataWrapper binaryDataWrapper = (BinaryDataWrapper)data;
        if(binaryDataWrapper.isInline()){
        	ByteArrayRegion rawDataRegion = binaryDataWrapper.getBinaryDataRegion();
        	// an empty value has nothing to trim
        	if(rawDataRegion.getLength() == 0){
        		return;
        	}
        	// Only the region's last byte is checked first, so values with no trailing zero skip
        	// the copy made through getBytes.
        	byte lastByte = rawDataRegion.getBytes()[rawDataRegion.getOffset() + rawDataRegion.getLength()-1];
        	if(lastByte == 0){
        		byte[] bytes = binaryDataWrapper.getBytes();
	        	byte[] trimmedBytes = rTrimRawData(bytes);
	        	if (bytes.length > trimmedBytes.length){
	        		binaryDataWrapper.setBytes(trimmedBytes);
	        	}
	        }
        }
    }
}
