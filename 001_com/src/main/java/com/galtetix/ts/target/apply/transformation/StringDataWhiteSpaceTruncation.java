/*
 * Shortens string values longer than their column's byte size by dropping trailing blanks, but
 * never cuts below that size. It first removes whole padding-space units from the end, then, if
 * the value is still too long, removes characters from the charset's whitespace set one at a time.
 * Values within the column size, non-inline values and nulls are left untouched, and bytes past
 * the limit that are not blanks stay in place. When the length changes, the wrapper's bytes are
 * replaced, and for variable-length encodings a warning is queued. StringDataRightTrim reuses
 * getPreviousWhiteSpacePosition and overrides the string step.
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

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StringDataWhiteSpaceTruncation extends ImplicitTransformation {
	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException {
		StringDataWrapper stringDataWrapper = (StringDataWrapper)data; 
		// Check if bytes are present (no LOB data to process)
		if (stringDataWrapper.isInline()) {
			doTransformStringData(column, charsetCharacteristics, stringDataWrapper, warnings);
		}
	}
	protected void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics, StringDataWrapper stringData, List<LocalizableString> warnings) {
		if (stringData.isNull()) {
			return;
		}
		byte[] truncatedBytes = null;
		// Only values whose length exceeds the column's size in bytes are touched.
		if (stringData.getLength() > column.getSizeInBytes()) {
			byte[] bytes = stringData.getBytes();
			truncatedBytes = truncateSpaces(bytes, charsetCharacteristics, column.getSizeInBytes());
			// A warning is raised for variable-length encodings whenever bytes were removed. It
			// lists the charset name, column name, column size, original byte length and product
			// name.
			if (charsetCharacteristics.isVariableLength() && (! (truncatedBytes.length ==bytes.length))) {
				warnings.add(new LocalizableString(ResourceKey.StringDataWhiteSpaceTruncation_VariableLengthEncoding
						                          ,new Object[] {charsetCharacteristics.getCharset().name(), column.getColumnName()
                                                                ,Integer.valueOf(column.getSizeInBytes()), Integer.valueOf(bytes.length)
                                                                ,TransformationServerProduct.getProductName()} 
                ));
			}
			// The wrapper is rewritten only when something was removed, keeping the wrapper's own
			// charset characteristics rather than the column's.
			if (!(truncatedBytes.length == bytes.length)) {
					stringData.setStringBytes(truncatedBytes, stringData.getDataCharsetCharacteristics());
			}
		}
	}

	/**
	 * Returns the input array when nothing changes and a new, shorter copy otherwise. Each pass
	 * runs only while the value exceeds truncateToLengthInBytes, so the whitespace pass runs only
	 * if padding removal left the value too long.
	 */
	public byte[] truncateSpaces(byte[] bytes, CharsetCharacteristics charsetCharacteristics, int truncateToLengthInBytes) {
		if(bytes.length == 0) return bytes;
		WhiteSpaceChar spaceChar = charsetCharacteristics.getPaddingWhiteSpace();
		byte[] truncatedBytes = bytes;
		if (bytes.length > truncateToLengthInBytes) {
			truncatedBytes = truncateSpaceToByteLength(bytes, spaceChar,
					truncateToLengthInBytes);
		}
		if (truncatedBytes.length > truncateToLengthInBytes) {
			truncatedBytes = truncateWhiteSpaceToByteLength(truncatedBytes,
					charsetCharacteristics, truncateToLengthInBytes);
		}
		return truncatedBytes;
	}

	/**
	 * Removes one trailing whitespace character per step while that character starts at or above
	 * sizeInBytes. Example with size 6 and single-byte space and tab: for "abcde\t\t\t" the
	 * position goes 8, 7, 6, then the next tab would start at 5, so six bytes are kept. A
	 * character straddling the limit is kept, which can leave the result longer than sizeInBytes.
	 */
	private byte[] truncateWhiteSpaceToByteLength(byte[] dataBytes,
			CharsetCharacteristics charsetCharacteristics, int sizeInBytes) {
		// String is still longer than allowed
		Set<WhiteSpaceChar> whiteSpaceChars = charsetCharacteristics.getWhiteSpaceCharacters();
		int currentPosition = dataBytes.length;
		int previousWhiteSpacePosition = currentPosition;
		while (true) {
			previousWhiteSpacePosition = getPreviousWhiteSpacePosition(
					dataBytes, currentPosition, whiteSpaceChars);
			if (previousWhiteSpacePosition == currentPosition
					|| previousWhiteSpacePosition < sizeInBytes) {
				if (currentPosition < dataBytes.length) {
					byte[] truncatedBytes = new byte[currentPosition];
					System.arraycopy(dataBytes, 0, truncatedBytes, 0,
							truncatedBytes.length);
					return truncatedBytes;
				}
				return dataBytes;
			}
			currentPosition = previousWhiteSpacePosition;
		}
	}
	/**
	 * Returns the start index of a whitespace character that ends exactly at readPosition, or
	 * readPosition itself when none does, and callers detect no match by that equality. Characters
	 * are tried in the set's iteration order and the first match wins, which matters when one
	 * character's bytes are a suffix of another's. Characters wider than readPosition are skipped,
	 * so the index never goes negative.
	 */
	protected int getPreviousWhiteSpacePosition(byte[] dataBytes,
			int readPosition, Set<WhiteSpaceChar> whiteSpaceChars) {
		Iterator<WhiteSpaceChar> iterator = whiteSpaceChars.iterator();
		int currentPosition = readPosition;
		while (iterator.hasNext()) {
			WhiteSpaceChar spaceChar = iterator.next();
			byte[] spaceCharAsBytes = spaceChar.asBytes();
			int spaceCharSizeInBytesLength = spaceCharAsBytes.length;
			if (currentPosition < spaceCharAsBytes.length) {
				continue;
			}
			// The parameter is reused as the candidate start, while currentPosition keeps the
			// original end for the next character and for the no-match return.
			readPosition = currentPosition - spaceCharSizeInBytesLength;

			boolean isSpace = true;
			for (int spaceBytePosition = 0; spaceBytePosition < spaceCharSizeInBytesLength; ++spaceBytePosition) {
				if (spaceCharAsBytes[spaceBytePosition] != dataBytes[readPosition
						+ spaceBytePosition]) {
					isSpace = false;
					break;
				}
			}
			if (isSpace) {
				return readPosition;
			}
		}
		return currentPosition;
	}

	/**
	 * Steps back one padding unit at a time from the end while the unit matches and its start
	 * stays at or above the limit. Example with size 6 and a one-byte space: for "abcd      "
	 * readPosition goes 9 down to 6, then the step to 5 crosses the limit and is undone, so the
	 * six bytes "abcd  " are kept.
	 */
	private byte[] truncateSpaceToByteLength(byte[] bytes, WhiteSpaceChar spaceChar, int trimSpacesToSizeInBytes) {
		if(bytes.length == trimSpacesToSizeInBytes) {
			return bytes;
		}

		byte[] spaceCharAsBytes = spaceChar.asBytes();
		int spaceCharSizeInBytesLength = spaceCharAsBytes.length;
		int readPosition = bytes.length - spaceCharSizeInBytesLength;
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
			if (readPosition < trimSpacesToSizeInBytes) {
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
