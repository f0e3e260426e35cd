/*
 * Turns an inline binary value of length zero into null. Null values and non-inline values pass
 * through unchanged.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

/**
 * This transformation sets an empty binary data wrapper to null.
 *
 */
public class RawDataEmptyRawToNull extends ImplicitTransformation {

	@Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data,
            CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException {
		if(data.isNull()){
			return;
		}
		
		// The cast expects this transform to be attached only to binary columns; any other wrapper
		// type fails with ClassCastException.
		BinaryDataWrapper binaryDataWrapper = (BinaryDataWrapper)data;
		
		if(binaryDataWrapper.isInline() && binaryDataWrapper.getLength()==0){
			binaryDataWrapper.setNull();
		}
    }

}
