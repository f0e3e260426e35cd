/*
 * Strips trailing whitespace from string values in variable-length columns. truncateSpaces first
 * removes whole trailing padding-space characters of the target charset by matching their byte
 * pattern from the end. It then removes any remaining trailing whitespace characters that the
 * charset lists, using the inherited getPreviousWhiteSpacePosition. When bytes were removed the
 * wrapper receives the shorter array, and a warning is added if the charset uses a variable-length
 * encoding.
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

public class StringDataRightTrim  extends StringDataWhiteSpaceTruncation {
	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data,
			CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
			throws ImplicitTransformationException {
		//TODO clob data
		doTransformStringData(column, charsetCharacteristics, (StringDataWrapper) data, warnings);
	}

	@Override
	protected void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics,
			StringDataWrapper stringData, List<LocalizableString> warnings) {
		if (stringData.isNull()) return;
		byte[] bytes = stringData.getBytes();
		byte[] truncatedBytes = null;
		
		//Trailing whitespace is only trimmed for variable length columns
		if (column.isVariableLength()) {
			 truncatedBytes= truncateSpaces(bytes, charsetCharacteristics);

			// This identity check works because every helper returns the very same array when
			// nothing was removed and a new copy otherwise.
			if (truncatedBytes != bytes) {
				if (charsetCharacteristics.isVariableLength()) {
					// The warning carries the charset name, column name, column byte size and the
					// original byte length before trimming.
					warnings.add(new LocalizableString(
							ResourceKey.StringDataWhiteSpaceTruncation_VariableLengthEncoding, 
							charsetCharacteristics.getCharset().name(),
							column.getColumnName(),
							column.getSizeInBytes(),
							bytes.length,
							TransformationServerProduct.getProductName()));
				}				
				stringData.setStringBytes(truncatedBytes, stringData.getDataCharsetCharacteristics());
			}
		}		
	}

	public byte[] truncateSpaces(byte[] bytes, CharsetCharacteristics charsetCharacteristics) {
		//TODO streaming
		if (bytes.length == 0) {
			return bytes;
		}
		
		WhiteSpaceChar spaceChar = charsetCharacteristics.getPaddingWhiteSpace();
				
		//first strip trailing padding spaces, then any other trailing whitespace characters
		byte[] truncatedWhiteSpaceBytes = truncateSpaceToByteLength(bytes, spaceChar);
		// A value made only of padding spaces trims to an empty array, and that empty array skips
		// the second pass.
		if (truncatedWhiteSpaceBytes.length > 0) {
			return truncateWhiteSpaceToByteLength(truncatedWhiteSpaceBytes, charsetCharacteristics);
		}
		else {
			return truncatedWhiteSpaceBytes;
		}
	}
	
	private byte[] truncateWhiteSpaceToByteLength (byte[] dataBytes, CharsetCharacteristics charsetCharacteristics) {
		byte[] returnByte;
		
		Set<WhiteSpaceChar> whiteSpaceChars = charsetCharacteristics.getWhiteSpaceCharacters();
		
		// The scan walks backwards from the end. A returned position equal to currentPosition
		// means no further whitespace; any smaller value becomes the new end.
		int currentPosition = dataBytes.length;
		int previousWhiteSpacePosition = currentPosition;
		
		do {	
			previousWhiteSpacePosition = getPreviousWhiteSpacePosition(dataBytes, currentPosition, whiteSpaceChars);				
			if (previousWhiteSpacePosition == currentPosition) {
				// A currentPosition of 0 means the whole array was whitespace, which yields an
				// empty array.
				if (currentPosition < dataBytes.length) {
					byte[] truncatedBytes = new byte[currentPosition];
					System.arraycopy(dataBytes, 0, truncatedBytes, 0, truncatedBytes.length);
					returnByte = truncatedBytes;
				} else { //no space on the end of char data
					returnByte = dataBytes;
				}
				break;
			}
			currentPosition = previousWhiteSpacePosition;
		} while (true);
		return returnByte;
	}

	private byte[] truncateSpaceToByteLength(byte[] bytes, WhiteSpaceChar spaceChar) {
		byte[] spaceCharAsBytes = spaceChar.asBytes();
		int spaceCharSizeInBytesLength = spaceCharAsBytes.length;
		
		boolean isSpace;
		// The scan starts at the last space-sized slot. With a 1-byte space and the 4 bytes "ab
		// ", it checks index 3, then 2, then fails at 1 on 'b', steps back up to 2, and keeps the
		// first 2 bytes.
		int readPosition = bytes.length - spaceCharSizeInBytesLength;
		// Data shorter than one space character cannot end in one.
		if (readPosition < 0) {
			return bytes;
		}
		
		do {
			isSpace = true;
			for (int spaceBytePosition = 0; spaceBytePosition < spaceCharSizeInBytesLength; ++spaceBytePosition) {
				if (spaceCharAsBytes[spaceBytePosition] != bytes[readPosition + spaceBytePosition]) {
					isSpace = false;
					break;					
				}
			}
			if (!isSpace) {
				readPosition = readPosition + spaceCharSizeInBytesLength;
				break;
			} else {
				readPosition = readPosition - spaceCharSizeInBytesLength;
				// If every slot down to the front matched, readPosition returns to the last
				// matched slot; with a 1-byte space, "  " ends at 0 and gives an empty array.
				if (readPosition < 0) {
					readPosition = readPosition + spaceCharSizeInBytesLength;
					break;
				}
			}
		} while (true);
		
		if (readPosition < bytes.length) {
			//truncated
			byte[] truncatedBytes = new byte[readPosition];
			System.arraycopy(bytes, 0, truncatedBytes, 0, truncatedBytes.length);
			return truncatedBytes;			
		}
		else {
			return bytes;			
		}
	}
}
