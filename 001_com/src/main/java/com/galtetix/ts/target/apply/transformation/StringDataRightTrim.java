/*
 * Trims trailing blanks from string values bound for variable-length columns, with no length
 * limit. It first strips whole units of the charset's padding space from the end, then strips
 * characters from the charset's whitespace set one at a time, using the inherited
 * getPreviousWhiteSpacePosition scan. When bytes were removed, the wrapper's bytes are replaced in
 * place, and a warning is queued if the encoding is variable-length. Fixed-length columns and null
 * values pass through untouched.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.WhiteSpaceChar;

import java.util.List;
import java.util.Set;

public class StringDataRightTrim extends StringDataWhiteSpaceTruncation {

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) 
			throws ImplicitTransformationException {
		// Unlike the parent, this goes straight to the string step without checking isInline, and
		// a wrapper that is not a StringDataWrapper makes the cast throw ClassCastException.
		doTransformStringData(column, charsetCharacteristics, (StringDataWrapper)data, warnings);
	}

	@Override
	protected void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics, StringDataWrapper stringData, List<LocalizableString> warnings) {
		if (stringData.isNull()) {
			return;
		}
		byte[] bytes = stringData.getBytes();
		byte[] truncatedBytes = null;
		// Only variable-length columns are trimmed; for any other column the value is left exactly
		// as received.
		if (column.isVariableLength()) {
			truncatedBytes = truncateSpaces(bytes, charsetCharacteristics);
			// The wrapper is rewritten only when the length changed, so values with no trailing
			// blanks keep their original array.
			if (null != truncatedBytes && (! (truncatedBytes.length == bytes.length))) {
				if (charsetCharacteristics.isVariableLength()) {
					// The message receives the charset name, column name, column size in bytes,
					// the untrimmed byte length and the product name.
					warnings.add(new LocalizableString(ResourceKey.StringDataWhiteSpaceTruncation_VariableLengthEncoding
                                                      ,new Object[] {charsetCharacteristics.getCharset().name(), column.getColumnName()
                                                                    ,Integer.valueOf(column.getSizeInBytes()), Integer.valueOf(bytes.length)
                                                                    ,TransformationServerProduct.getProductName()} 
                    ));
				}
				stringData.setStringBytes(truncatedBytes, stringData.getDataCharsetCharacteristics());
			}
		}
	}
	
	/**
	 * Returns the input array itself when nothing is removed and a new, shorter copy otherwise; an
	 * empty array comes back unchanged. The whitespace pass is skipped once the padding pass has
	 * emptied the value.
	 */
	public byte[] truncateSpaces(byte[] bytes, CharsetCharacteristics charsetCharacteristics) {
		if(bytes.length == 0) return bytes;
		WhiteSpaceChar spaceChar = charsetCharacteristics.getPaddingWhiteSpace();
		byte[] truncatedBytes = truncateSpaceToByteLength(bytes, spaceChar);
		if (truncatedBytes.length > 0) {
			truncatedBytes = truncateWhiteSpaceToByteLength(truncatedBytes, charsetCharacteristics);
		}
		return truncatedBytes;
	}
	
	/**
	 * Walks backwards from the end, each step removing one whitespace character found by
	 * getPreviousWhiteSpacePosition, until that method reports no match by returning the position
	 * unchanged. Example with single-byte space and tab in the set: for "ab\t " the position goes
	 * 4, 3, 2, then stays at 2, so the first two bytes are copied.
	 */
	private byte[] truncateWhiteSpaceToByteLength(byte[] dataBytes,	CharsetCharacteristics charsetCharacteristics) {
		Set<WhiteSpaceChar> whiteSpaceChars = charsetCharacteristics.getWhiteSpaceCharacters();
		int currentPosition = dataBytes.length;
		int previousWhiteSpacePosition = currentPosition;
		while (true) {
			previousWhiteSpacePosition = getPreviousWhiteSpacePosition(dataBytes, currentPosition, whiteSpaceChars);
			if (previousWhiteSpacePosition == currentPosition) {
				if (currentPosition < dataBytes.length) {
					byte[] truncatedBytes = new byte[currentPosition];
					System.arraycopy(dataBytes, 0, truncatedBytes, 0, truncatedBytes.length);
					return truncatedBytes;
				}
				return dataBytes;
			}
			currentPosition = previousWhiteSpacePosition;
		}
	}
	
	/**
	 * Compares bytes in steps of the padding character's width, aligned to the end of the array,
	 * so a multi-byte space is matched only at offsets counted back from the end. Example with a
	 * one-byte space: for "ab  " readPosition goes 3 (space), 2 (space), 1 ('b' differs), then
	 * moves forward to 2, and two bytes are kept.
	 */
	private byte[] truncateSpaceToByteLength(byte[] bytes, WhiteSpaceChar spaceChar) {
		byte[] spaceCharAsBytes = spaceChar.asBytes();
		int spaceCharSizeInBytesLength = spaceCharAsBytes.length;
		int readPosition = bytes.length - spaceCharSizeInBytesLength;
		// A value shorter than one padding character cannot end with one.
		if (readPosition < 0) {
			return bytes;
		}
		boolean isSpace = true;
		while (true) {
			for (int spaceBytePosition = 0; spaceBytePosition < spaceCharSizeInBytesLength; ++spaceBytePosition) {
				if (spaceCharAsBytes[spaceBytePosition] != bytes[readPosition + spaceBytePosition]) {
					isSpace = false;
					break;
				}
			}
			if (!isSpace) {
				readPosition += spaceCharSizeInBytesLength;
				break;
			}
			readPosition -= spaceCharSizeInBytesLength;
			// Stepping past the start means every unit matched; moving forward one unit leaves
			// readPosition at 0 when the length is a whole number of units, so such an all-padding
			// value becomes an empty array.
			if (readPosition < 0) {
				readPosition += spaceCharSizeInBytesLength;
				break;
			}
		}
		if (readPosition < bytes.length) {
			byte[] truncatedBytes = new byte[readPosition];
			System.arraycopy(bytes, 0, truncatedBytes, 0, truncatedBytes.length);
			return truncatedBytes;
		}
		return bytes;
	}

}
