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

/**
 * Makes in-line string data fit by removing only trailing white space. Non-space data is never
 * cut, so the result can still be longer than the column.
 */
public class StringDataWhiteSpaceTruncation extends ImplicitTransformation
{

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		/*
		 * Only in-line handling
		 */
		StringDataWrapper stringDataWrapper = (StringDataWrapper) data;
		if (stringDataWrapper.isInline()) {
			doTransformStringData(column, charsetCharacteristics, stringDataWrapper, warnings);
		}
	}

	protected void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics, StringDataWrapper stringData, List<LocalizableString> warnings)
	{
		/*
		 * Already null
		 */
		if (stringData.isNull()) {
			return;
		}

		byte[] truncatedBytes = null;

		/*
		 * Check length in bytes
		 */
		if (stringData.getLength() > column.getSizeInBytes()) {
			byte[] bytes = stringData.getBytes();

			truncatedBytes = truncateSpaces(bytes, charsetCharacteristics, column.getSizeInBytes());

			/*
			 * Add a warning to the warning list when -
			 * a) There was white space truncation
			 * b) This is a variable length character set
			 */
			if (charsetCharacteristics.isVariableLength() && truncatedBytes.length != bytes.length) {
				warnings.add(new LocalizableString(ResourceKey.StringDataWhiteSpaceTruncation_VariableLengthEncoding, new Object[] { charsetCharacteristics.getCharset().name(), column.getColumnName(), Integer.valueOf(column.getSizeInBytes()), Integer.valueOf(bytes.length), TransformationServerProduct.getProductName() }));
			}

			/*
			 * Only replace the data when something was truncated
			 */
			if (truncatedBytes.length != bytes.length) {
				stringData.setStringBytes(truncatedBytes, stringData.getDataCharsetCharacteristics());
			}
		}
	}

	/**
	 * Two stages: first trailing padding characters, then any configured white space characters.
	 * Both stop before going below truncateToLengthInBytes.
	 */
	public byte[] truncateSpaces(byte[] bytes, CharsetCharacteristics charsetCharacteristics, int truncateToLengthInBytes) 
	{
		if (bytes.length == 0) {
			return bytes;
		}
			
		WhiteSpaceChar whiteSpaceChar = charsetCharacteristics.getPaddingWhiteSpace();

		/*
		 * First trim trailing padding characters down towards the target length.
		 */
		byte[] truncatedBytes = truncateSpaceToByteLength(bytes, whiteSpaceChar, truncateToLengthInBytes);
		
		/*
		 * If the string is still too long, also trim any other trailing white space characters.
		 */
		if (truncatedBytes.length > truncateToLengthInBytes) {
			// Runs only when the padding pass could not reach the target, for example when other
			// white space sits behind the text.
			truncatedBytes = truncateWhiteSpaceToByteLength(truncatedBytes, charsetCharacteristics, truncateToLengthInBytes);
		}
		
		return truncatedBytes;
	}
	
	private byte[] truncateWhiteSpaceToByteLength(byte[] dataBytes, CharsetCharacteristics charsetCharacteristics, int sizeInBytes) {
		Set<WhiteSpaceChar> whiteSpaceChars = charsetCharacteristics.getWhiteSpaceCharacters();
		// Steps back one white space character at a time from the end. It stops when none matches
		// or when the match would start below sizeInBytes.
		int currentPosition = dataBytes.length;
		int previousWhiteSpacePosition = currentPosition;
		while(true) {
			previousWhiteSpacePosition = getPreviousWhiteSpacePosition(dataBytes, currentPosition, whiteSpaceChars);

			if (previousWhiteSpacePosition == currentPosition || previousWhiteSpacePosition < sizeInBytes) {
				// Either no further trailing white space was found or removing it would go below the target size. Truncate to the current position and return the result
				if (currentPosition < dataBytes.length) {
					byte[] truncatedBytes = new byte[currentPosition];
					System.arraycopy(dataBytes, 0, truncatedBytes, 0, truncatedBytes.length);
					return truncatedBytes;
				}
				else {
					return dataBytes;
				}
			}
			
			currentPosition = previousWhiteSpacePosition;
		}		
	}
	
	/**
	 * Returns the start of the first white space character, in set iteration order, that ends
	 * exactly at readPosition. If none matches it returns readPosition unchanged, which callers
	 * use as the not-found signal.
	 */
	protected int getPreviousWhiteSpacePosition(byte[] dataBytes, int readPosition, Set<WhiteSpaceChar> whiteSpaceChars) {
		Iterator<WhiteSpaceChar> iterator = whiteSpaceChars.iterator();
		int currentPosition = readPosition;
		while (iterator.hasNext()) {
			WhiteSpaceChar spaceChar  = iterator.next();
			byte[] spaceCharAsBytes = spaceChar.asBytes();
			int spaceCharSizeInBytesLength = spaceCharAsBytes.length;
			
			/*
			 * If not even enough room, don't bother checking
			 */
			if (currentPosition < spaceCharAsBytes.length) {
				// Characters longer than the remaining bytes cannot match and are skipped.
				continue;
			}
			
			/*
			 * Read character right at the end of the string
			 */
			readPosition = currentPosition - spaceCharSizeInBytesLength;
			
			/*
			 * Try matching this space char at the current position
			 */
			boolean isSpace = true;
			for (int spaceBytePosition=0;spaceBytePosition<spaceCharSizeInBytesLength;spaceBytePosition++) {
				if (spaceCharAsBytes[spaceBytePosition] != dataBytes[readPosition+spaceBytePosition]) {
					isSpace = false;
					break;
				}
			}
			if (isSpace) {
				/*
				 * Found a space char of some type! Return the position where it starts
				 */
				return readPosition;
			}				
		}
		
		return currentPosition;
	}

	/**
	 * Example with a single-byte space and a target of 5: "abc" plus four spaces (7 bytes) becomes
	 * "abc" plus two spaces (5 bytes). "abcdefg" plus two spaces (9 bytes) becomes "abcdefg" (7
	 * bytes).
	 */
	private byte[] truncateSpaceToByteLength(byte[] bytes, WhiteSpaceChar spaceChar, int trimSpacesToSizeInBytes) {
		
		byte[] spaceCharAsBytes = spaceChar.asBytes();
		int spaceCharSizeInBytesLength = spaceCharAsBytes.length;
		
		/*
		 * Read character right at the end of the string
		 */
		int readPosition = bytes.length - spaceCharSizeInBytesLength;
		
		/*
		 * Loop until the current character isn't white space or the target size is reached
		 */
		boolean isSpace = true;
		
		while (true) {
			/*
			 * Try matching this space char at the current position
			 */
			for (int spaceBytePosition=0;spaceBytePosition<spaceCharSizeInBytesLength;spaceBytePosition++) {
				if (spaceCharAsBytes[spaceBytePosition] != bytes[readPosition+spaceBytePosition]) {
					isSpace = false;
					break;
				}
			}
			if (!isSpace) {
				/*
				 * The character wasn't a space. Keep it and stop.
				 */
				readPosition += spaceCharSizeInBytesLength;
				break;
			}
			else {
				/*
				 * Found a space char! Move back one character and try again
				 */
				readPosition -= spaceCharSizeInBytesLength;

				/*
				 * If the next position would be below the target size, stop at the last space found.
				 */
				if (readPosition < trimSpacesToSizeInBytes) {
					// Steps forward again so the space that would cross the target is kept.
					readPosition += spaceCharSizeInBytesLength;
					break;
				}
			}
		}
		
		if (readPosition < bytes.length) {
			byte[] truncatedBytes = new byte[readPosition];
			System.arraycopy(bytes, 0, truncatedBytes, 0, truncatedBytes.length);
			return truncatedBytes;
		}
		else {
			return bytes;
		}
	}

}
