/*
 * Zero-pads inline binary values that are shorter than the column's byte size. Null values,
 * non-inline values and values already long enough are left unchanged.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

/**
 * Pad based on byte length
 *
 */
public class RawDataPadding 
	extends ImplicitTransformation
{
	/**
	 * Java zero-fills the new array, so copying the bytes to the front leaves trailing zero bytes;
	 * for example {1, 2} with size 4 becomes {1, 2, 0, 0}. Input at or above the size is returned
	 * as the same array.
	 */
	public byte[] padData(byte[] bytes, int columnSizeInBytes) {
        if (bytes.length < columnSizeInBytes) {
        	byte[] paddedBytes = new byte[columnSizeInBytes];
        	System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
        	return paddedBytes;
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
        	int columnSizeInBytes = column.getSizeInBytes();
        	
	        // The length check avoids fetching and copying the bytes when no padding is needed.
	        if (binaryDataWrapper.getLength() < columnSizeInBytes) {
	        	byte[] bytes = binaryDataWrapper.getBytes();
	        	byte[] paddedBytes = padData(bytes, columnSizeInBytes);
	        	binaryDataWrapper.setBytes(paddedBytes);
	        }
        }
    }		
}
