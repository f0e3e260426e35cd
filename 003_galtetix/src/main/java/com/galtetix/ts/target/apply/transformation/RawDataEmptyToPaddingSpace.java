/*
 * Replaces an empty inline binary value with a single zero byte when the column is not nullable,
 * and leaves null, non-inline and non-empty values alone. doTransform filters on inline storage,
 * and doTransformRawData applies the null, length and nullability checks.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

/**
 * Replaces an empty binary value of a non-nullable column with a single zero byte.
 */
public class RawDataEmptyToPaddingSpace 
	extends ImplicitTransformation
{
	/**
	 * A single zero byte; the same array instance is passed to setBytes on every replacement.
	 */
	public static final byte[] paddedVals;
	static {
		paddedVals = new byte[1];
		paddedVals[0] = 0;
	}
	
    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data,
            CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException {
		
    	BinaryDataWrapper binaryDataWrapper = (BinaryDataWrapper)data;
    	
    	if(binaryDataWrapper.isInline()){
    		doTransformRawData(column,binaryDataWrapper,charsetCharacteristics,warnings);
    	}
    }
    
    protected void doTransformRawData(ColumnIF column, final BinaryDataWrapper binaryWrapper, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) 
		throws ImplicitTransformationException{
    	
    	if(binaryWrapper.isNull()){
    		return;
    	}
    	    	
    	// Both conditions are needed, so an empty value in a nullable column is kept as it is.
    	if( (binaryWrapper.getLength() == 0) && !(column.isNullable()) ){
    		binaryWrapper.setBytes(paddedVals);
    	}
    }
}
