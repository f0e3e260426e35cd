/*
 * Supplies the text-numeric column default, the digit string "0" encoded as UTF-8 bytes, either
 * into a target DML operation for a given column and image or into a reusable data wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;

public class TextNumericDefaultValue extends DefaultValue {
	private static final String DEFAULT_VALUE_STRING = "0";

	// TODO should we change this to get the encoding of the master database?
	private static final byte[] DEFAULT_VALUE_BYTES;
	static {
		// The bytes are built once when the class loads, so every instance and every call hands
		// out the same array.
		CharsetCharacteristics utf8CharsetCharacteristics = CharsetRegistry.getUtf8CharsetCharacteristics();
		EncodingConverter encodingConverter = utf8CharsetCharacteristics.getEncodingConverter();
		DEFAULT_VALUE_BYTES = encodingConverter.convertToBytes(DEFAULT_VALUE_STRING);
	}

	@Override
	public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
		dmlOp.setTextNumber(columnIndex, imageType, DEFAULT_VALUE_BYTES);
	}

	/**
	 * The wrapper must be a TextNumericDataWrapper; any other subtype fails the cast with
	 * ClassCastException.
	 */
	@Override
	public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
		((TextNumericDataWrapper) reusableDataWrapper).setTextNumber(DEFAULT_VALUE_BYTES);
	}
}
