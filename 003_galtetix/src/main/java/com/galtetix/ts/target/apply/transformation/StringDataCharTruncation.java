/*
 * Cuts inline string data so it holds no more than the column's length in characters, and replaces
 * the wrapper's bytes only when something was removed. Fixed-length charsets are cut at the column
 * length times the single character byte width. Variable-length charsets either step character by
 * character with the charset's position calculator or, when there is none, decode through the Java
 * charset, cut the String and re-encode. The byte cut itself is done by the inherited
 * truncateBytes, and non-inline data is left untouched.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CustomCharacterPositionCalculator;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class StringDataCharTruncation  extends StringDataTruncation {
	
	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data,
			CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
			throws ImplicitTransformationException {
		//TODO streaming data
		if (((StringDataWrapper) data).isInline()) {
			doTransformStringData(column, charsetCharacteristics, (StringDataWrapper) data, warnings);
		}
	}
	
	@Override
	protected void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics,
			StringDataWrapper stringData, List<LocalizableString> warnings) throws ImplicitTransformationException {
		if (stringData.isNull()) return;
		// The column length is treated here as a count of characters, not bytes.
		int columnSizeChars = column.getLength();
		
		byte[] bytes = stringData.getBytes();
		byte[] truncatedBytes = null;

		truncatedBytes = truncateByteArrayByChars(bytes, charsetCharacteristics, columnSizeChars);
				
		// A shorter array means characters were cut; an equal length means the original array came
		// back and the wrapper is left alone, keeping its data charset.
		if (truncatedBytes.length < bytes.length)	{			
			stringData.setStringBytes(truncatedBytes, stringData.getDataCharsetCharacteristics());
		}
	}
	
	public byte[] truncateByteArrayByChars(byte[] bytes, CharsetCharacteristics charsetCharacteristics, int columnSizeChars)
		throws ImplicitTransformationException{
				
		byte[] truncatedBytes;
		if (charsetCharacteristics.isFixedLength()) {
			// Only the first entry of the byte length array is used; for a 2-byte charset and a
			// 10-character column the cut falls at byte 20.
			int charLength = (charsetCharacteristics.getCharacterByteLength())[0];
			int truncationPositionInBytes = columnSizeChars * charLength;
			
			//TODO streaming data
			truncatedBytes = truncateFixedLengthByChars(charsetCharacteristics, bytes, truncationPositionInBytes);						
		} else {
			truncatedBytes = truncateVariableLengthByChars(charsetCharacteristics, bytes, columnSizeChars);		
		}
		return truncatedBytes;
	}

	private byte[] truncateVariableLengthByChars(CharsetCharacteristics charsetCharacteristics, byte[] bytes, int columnLengthInChars)
			throws ImplicitTransformationException {
		
		//find appropriate truncation position (CharacterPositionCalculator)
		CustomCharacterPositionCalculator characterPositionCalculator = charsetCharacteristics.getCharacterPositionCalculator();
		
		if (null != characterPositionCalculator) {
			
		int truncationPositionInBytes = 0;
		// Each next call returns the byte offset just past one more character, starting from the
		// previous offset. For characters of 1, 2 and 1 bytes and a limit of 2, the offset ends at
		// 3. Reaching the end of the array stops the loop early.
		for (int charIndex = 0; charIndex < columnLengthInChars; ++charIndex) {
			truncationPositionInBytes = characterPositionCalculator.next(bytes, truncationPositionInBytes);
			if (truncationPositionInBytes == bytes.length)
				//no truncation required/possible
				break;
		}

		//truncate
		return truncateFixedLengthByChars(charsetCharacteristics, bytes, truncationPositionInBytes);
		
		} else {
			//Java API supported encoding - truncate whole string
			try {
				// Without a position calculator the count is taken in Java String chars of the
				// decoded text, and the result is re-encoded with the same charset name.
				String outputString = truncateString(new String(bytes, charsetCharacteristics.getCharset().name()), columnLengthInChars);

				//convert back to target charset
				return outputString.getBytes(charsetCharacteristics.getCharset().name());
				
			} catch (UnsupportedEncodingException e) {
				throw new NecessityException ("Encoding " + charsetCharacteristics.getCharset().name() + " throws an exception");		
			}
		}
		
	}

	private byte[] truncateFixedLengthByChars(CharsetCharacteristics charsetCharacteristics, byte[] bytes, int truncationPositionInBytes)
			throws ImplicitTransformationException {
		byte[] truncatedBytes = null;
		// truncateBytes is called only when the array is longer than the cut position; otherwise
		// the same array instance is returned, and the caller detects this by its unchanged
		// length.
		if (bytes.length > truncationPositionInBytes) {									
			truncatedBytes = truncateBytes(bytes, charsetCharacteristics, truncationPositionInBytes);
		} else {
			truncatedBytes = bytes;
		}
		return truncatedBytes;
	}

	public String truncateString(String input, int length) {
		String output;
		// A null input comes back as null; for example "abcdef" with length 4 gives "abcd", and
		// any string no longer than the limit is returned as it is.
		if (input != null && input.length() > length) {
			output = input.substring(0, length);
		} else {
			output = input;
		}
		return output;
	}
	
}
