/*
 * Pads a non-null string value at the byte level up to the column size in bytes. The tail is
 * filled with repeated copies of the target charset's padding whitespace bytes. padData copies the
 * original bytes into a new array of the column size, and pad writes the space pattern from the
 * end of the data to the end of the array. Values already at or beyond the size are unchanged, and
 * the wrapper keeps its charset characteristics.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.WhiteSpaceChar;

import java.util.List;

public class StringDataSpacePadding extends ImplicitTransformation {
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
		
			int columnSizeInBytes = column.getSizeInBytes();
			
			if (stringData.getLength() < columnSizeInBytes) {
				byte[] bytes = stringData.getBytes();
				byte[] paddedBytes = padData(bytes, charsetCharacteristics, columnSizeInBytes);
				stringData.setStringBytes(paddedBytes, stringData.getDataCharsetCharacteristics());
			}
		}
	
	public byte[] padData(byte[] bytes, CharsetCharacteristics charsetCharacteristics, int columnSizeInBytes) {
		// padData checks the length itself, so it can be called directly; when no padding is
		// needed it returns the same array.
		if (bytes.length < columnSizeInBytes) {
			WhiteSpaceChar spaceChar = charsetCharacteristics.getPaddingWhiteSpace();
			
			byte[] spaceCharAsBytes = spaceChar.asBytes();
			byte[] paddedBytes = new byte[columnSizeInBytes];
			
			System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
		
			pad(paddedBytes, spaceCharAsBytes, bytes.length);
			return paddedBytes;
		} else {
			return bytes;
		}
	}
	
	private void pad(byte[] paddedBytes, byte[] spaceCharAsBytes, int startPosition) {
		int currentPosition = startPosition;
		int paddedBytesLength = paddedBytes.length;
		int spaceCharAsBytesLength = spaceCharAsBytes.length;				
		// The space bytes are written in a cycle, and writing stops the moment the array is full,
		// so the last copy can be cut short. With a 2-byte space, 5 data bytes and a size of 8,
		// positions 5 and 6 get a full space and position 7 gets only its first byte.
		loop:
			while (currentPosition < paddedBytesLength) {				
				for (int i = 0; i < spaceCharAsBytesLength; i++) {
					paddedBytes[currentPosition++] = spaceCharAsBytes[i];
					if (currentPosition == paddedBytesLength) {
						break loop;
					}
				}
			}		
	}
}
