/*
 * Pads a non-null string value with ASCII spaces until it reaches the column's length in
 * characters. The bytes are decoded with the charset's encoding converter, padded as a String and
 * re-encoded. Values already at or above the column length are left unchanged, and the wrapper
 * keeps its existing charset characteristics.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.Arrays;
import java.util.List;

public class StringDataSpaceCharPadding extends ImplicitTransformation {
	/**
	 * This is a Java char, so the target converter decides which bytes it becomes in that charset.
	 */
	private final static char PADDING_CHAR = (char)0x20;
	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data,
			CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
			throws ImplicitTransformationException {
		//TODO clob data
		doTransformStringData(column, charsetCharacteristics, (StringDataWrapper) data, warnings);
	}
	private void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics,
			StringDataWrapper stringData, List<LocalizableString> warnings) {
		if (stringData.isNull()) return;
		
			int columnLengh = column.getLength();
			
			byte[] bytes = stringData.getBytes();
			String data = charsetCharacteristics.getEncodingConverter().convertToString(bytes); 
		
			// Lengths are compared in Java chars after decoding; with a column length of 5, "abc"
			// becomes "abc  ".
			if (data.length() < columnLengh) {
				String paddedData = padData(data, columnLengh);
				byte[] paddedBytes = charsetCharacteristics.getEncodingConverter().convertToBytes(paddedData);
				
				stringData.setStringBytes(paddedBytes, stringData.getDataCharsetCharacteristics());
		}
	}
	
	public String padData(String data, int length) {
		if (data == null) return null;
			char[] charArray;				
		
		// A longer input is returned unchanged, while an input of exactly the given length comes
		// back as a new String with the same content.
		if (data.length() > length) {
			//TODO warning
			return data;
		} else {
			charArray = data.toCharArray();
		}
		char[] paddedData = new char[length];
		System.arraycopy(charArray, 0, paddedData, 0, data.length());
		// The fill covers every position from the end of the data to the end of the array.
		Arrays.fill(paddedData, data.length(),paddedData.length, PADDING_CHAR);
		return new String(paddedData);
	}
}
