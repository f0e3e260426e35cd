package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.BookmarkHeader;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

/**
 * Shared bookmark logic for all engines. Positions are raw byte arrays compared as unsigned
 * values, and subclasses supply engine-specific parsing and formatting.
 */
public abstract class BookmarkByteHandler {

	/**
	 * Validation is on, so an invalid position in the bookmark throws NecessityException instead
	 * of returning false.
	 */
	public boolean isMinimum(JournalBookmark bookmark) {
		boolean ret = false;
		ret = areBookmarksEqual(bookmark, JournalBookmark.getMinimumBookmark(), true);
		return ret;
	}
	
	/**
	 * 
	 * @param first
	 * @param second
	 * @param validate - if true, verify that positions are valid before compare, asserting if one or more are not
	 * @return true if bookmarks are equal
	 */
	public boolean areBookmarksEqual(JournalBookmark first, JournalBookmark second, boolean validate)
	{
		// Compared in order: restart, then commit, then current. A later position is compared only
		// while the earlier ones are equal.
		int compReturn = 0;
		compReturn = compareRestartPositions(first.getRestartPosition(), second.getRestartPosition(), validate);
		if (compReturn == 0) {
			compReturn = compareCommitPositions(first.getCommitPosition(),
					second.getCommitPosition(), validate);
			if (compReturn == 0) {
				compReturn = compareCurrentPositions(
						first.getCurrentPosition(), second
								.getCurrentPosition(), validate);
			}
		}
		return (compReturn == 0);
	}

	/**
	 * With validate set, both positions must be non-null and valid, or this throws. Without it,
	 * null sorts below any non-null position.
	 */
	public int compareRestartPositions(RestartPosition first, RestartPosition second, boolean validate)
	{
		if (validate)
			if (first.isValid() == false
				|| second.isValid() == false) {
				throw new NecessityException("Attempting to compare an invalid restart position to another restart position");
			}
		int result = 0;
		result = compareBytes(first, second);
		return result;
	}
	
	public int compareCommitPositions(CommitPosition first, CommitPosition second, boolean validate)
	{
		if (validate)
			if (first.isValid() == false
				|| second.isValid() == false) {
				throw new NecessityException("Attempting to compare an invalid commit position to another commit position");
			}
		int result = 0;
		result = compareBytes(first, second);
		return result;
	}
	
	public int compareCurrentPositions(CurrentPosition first, CurrentPosition second, boolean validate)
	{
		if (validate)
			if (first.isValid() == false
				|| second.isValid() == false) {
				throw new NecessityException("Attempting to compare an invalid current position to another current position");
			}
		int result = 0;
		result = compareBytes(first, second);
		return result;
	}

	/**
	 * Produces the four parts separated by semicolons: header;restart;commit;current.
	 */
	public String bookmarkToString(JournalBookmark bookmark) {
		
		return headerToString(bookmark.getHeader()) + ";" 
					+ restartPositionToString(bookmark.getRestartPosition()) + ";"
					+ commitPositionToString(bookmark.getCommitPosition()) + ";"
					+ currentPositionToString(bookmark.getCurrentPosition());
	}

	public String bookmarkToHexString(JournalBookmark bookmark) {
		return bytesToString(bookmark.getBytes());
	}

	public LocalizableString bookmarkToLocalizableString(JournalBookmark bookmark) {
		return new LocalizableString(ResourceKey.BookmarkByteHandler_humanReadableBookmark, 
				bookmark.getHexString(),
				bookmark.getHeader().toString(),
				bookmark.getRestartPosition().toString(),
				bookmark.getCommitPosition().toString(),
				bookmark.getCurrentPosition().toString());
	}
	
    public String headerToString(BookmarkHeader header)
    {
        return header.getString();
    }
	
	public String restartPositionToString(RestartPosition position) {
		return bytesToString(position);
	}
	
	public String commitPositionToString(CommitPosition position) {
		return bytesToString(position);
	}
	
	/**
	 * 
	 * @param position
	 * @return Database dependent string representation of the commit position, 
     * used for the end of a scheduled interval. 
	 */
	protected String commitPositionToScheduledEndString(CommitPosition position) {
		return position.toString();
	}
	
	public String bookmarkToScheduledEndString(JournalBookmark bookmark) {    
		return commitPositionToScheduledEndString(bookmark.getCommitPosition());
	}
	
	
	public String currentPositionToString(CurrentPosition position) {
		return bytesToString(position);
	}
	
	public boolean isRestartPositionValid(RestartPosition position) {
		return position.isValid();
	}
	
	public boolean isCommitPositionValid(CommitPosition position) {
		return position.isValid();
	}
	
	public boolean isCurrentPositionValid(CurrentPosition position) {
		return position.isValid();
	}
	
	/**
	 * Gives lower-case hex, unlike the static byte[] overload, and null for a null position. The
	 * leading "0" keeps two characters per byte, because toHexString drops it: 0x0A gives "0a".
	 */
	protected String bytesToString(PositionBytes pb)
	{
		if (pb == null)
			return null;
		// format is two characters in hex for each byte
		int length = pb.getValueLength();
		StringBuilder sBuffer = new StringBuilder(2 * length);
		for (int i = 0; i < length; i++) {
			int byteVal = pb.getAt(i) & 0xFF;

			if ( (byteVal & 0xFF) < 0x10)
				sBuffer.append("0");
			sBuffer
					.append(Integer.toHexString(byteVal & 0xFF));
		}

		return sBuffer.toString();
	}

    
	/**
	 * Indexed by a 4-bit value from 0 to 15, so only 16 entries are needed.
	 */
	private static final char nibbleChar[] = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	
    /**
     * Returns the bytes as an upper-case hex string.
     */
    public static String bytesToString(byte[] bytes)
    {
        //format is two characters in hex for each byte
        int length = bytes.length;
        char[] charBuffer = new char[2 * length];

        for (int i = 0; i < length; i++)
        {
            int byteVal = (int)bytes[i] & 0xFF;
            int highNibble = byteVal >> 4; // high 4 bits;
            charBuffer[2 * i] = nibbleChar[highNibble];

            int lowNibble = byteVal & 0x0F; // low four bits
            charBuffer[2 * i + 1] = nibbleChar[lowNibble];
        }

        return new String(charBuffer);
    }

	/**
	 * Each character pair becomes one byte, high nibble first. Example: "A1" is (10 << 4) + 1 =
	 * 161, stored as the signed byte -95. The trimmed length must be even; any character that is
	 * not hex throws NumberFormatException.
	 */
	public static byte[] stringToBytes(String hexString)
			throws NumberFormatException 
	{
		// Eliminate leading and trailing spaces (if any)
		String tmpString = hexString.trim();
		
		assert (tmpString.length()%2 == 0);
		
		byte[] result = new byte[tmpString.length() / 2];

		for (int i = 0; i < tmpString.length(); i += 2) 
		{
			char lowNibble = tmpString.charAt(i + 1);
			char highNibble = tmpString.charAt(i);
			byte b = (byte) ((decodeChar(highNibble) << 4) + decodeChar(lowNibble));
			result[i / 2] = b;
		}

		return result;
	}

    /**
     * Accepts both upper and lower case, so output from either bytesToString overload can be read
     * back.
     */
    private static int decodeChar(char nibble) throws NumberFormatException
    {
    	   switch (nibble) {
    	       case '0':   return 0;
    	       case '1':   return 1;
    	       case '2':   return 2;
    	       case '3':   return 3;
    	       case '4':   return 4;
    	       case '5':   return 5;
    	       case '6':   return 6;
    	       case '7':   return 7;
    	       case '8':   return 8;
    	       case '9':   return 9;
    	       case 'a':   // fall through
    	       case 'A':   return 10;
    	       case 'b':   // fall through
    	       case 'B':   return 11;
    	       case 'c':   // fall through
    	       case 'C':   return 12;
    	       case 'd':   // fall through
    	       case 'D':   return 13;
    	       case 'e':   // fall through
    	       case 'E':   return 14;
    	       case 'f':   // fall through
    	       case 'F':   return 15;
    	       default:
    	           throw new NumberFormatException(new String(new char[] {nibble}));
    	   }
    	}
	
	/**
	 * Unsigned lexicographic comparison: 0x80 (128) sorts above 0x7F (127), which signed bytes
	 * would reverse. Both positions must have the same value length, or this throws
	 * AssertionError. It returns the sign only (-1, 0 or 1).
	 */
	private static int compareBytes(PositionBytes first, PositionBytes second)
	{
		if (first == second) // true if both positions are null
			return 0;
		if (first == null)
			if (second == null) //true if both positions are null
				return 0;
			else
				return -1; // first is null and second isn't
		if (second == null)
			return 1;
		int firstLength = first.getValueLength();
		int secondLength = second.getValueLength();
		
		if (firstLength != secondLength) {
			throw new AssertionError("Cannot compare positions of different type");
		}
		
		int length = firstLength;
		
		int result = 0;
		for (int i = 0; i < length; i++) {
			int firstValue = first.getAt(i) & 0xFF;
			int secondValue = second.getAt(i) & 0xFF;
			if (firstValue > secondValue) {
				result = 1;
				break;
			} else if (firstValue < secondValue) {
				result = -1;
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * parseHexEncodedBookmark
	 *  <p>
	 * This method is used to convert a bookmark from a hex encoded value into a JournalBookmark object.
	 * 
	 * @throws CdcBookmarkFormatException
	 */
	public JournalBookmark parseHexEncodedBookmark(String string) throws CdcBookmarkFormatException
	{
		// This checks the length before trimming. Non-hex characters come out of stringToBytes as
		// NumberFormatException, not as CdcBookmarkFormatException.
		int length = string.length();
		
		if ((length % 2) != 0) { // total length has to be an even number
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.TSBookMarkEntry_IllegalLength, length));
		}
		
		byte[] bytes = BookmarkByteHandler.stringToBytes(string);

		return JournalBookmark.parseBookmark(bytes);

	}

	/**
	 * parseFriendlyInputBookmark
	 * <p>
	 * @throws CdcBookmarkFormatException
	 */
	public JournalBookmark parseFriendlyBookmark(String string) throws CdcBookmarkFormatException
	{
		return parseHexEncodedBookmark(string);
	}
	
	/**
	 * parseScheduledEndBookmark
	 * <p>
	 * Creates a JournalBookmark in which only the commit position is parsed 
	 * from the input; restart and current positions are set to their minimum.
	 * 
	 * @throws CdcBookmarkFormatException
	 */
	public JournalBookmark parseScheduledEndBookmark(String string) throws CdcBookmarkFormatException
	{
    	// Only the commit position comes from the input. Restart and current are pinned to their
    	// minimums, so compare such bookmarks by commit position.
    	RestartPosition restartPosition = RestartPosition.getMinimumPosition();
    	CommitPosition commitPosition = parseScheduledEndCommitPosition(string);
    	CurrentPosition currentPosition = CurrentPosition.getMinimumPosition();
    	return new JournalBookmark(restartPosition, commitPosition, currentPosition);
	}
	
	protected abstract CommitPosition parseScheduledEndCommitPosition(String string) throws CdcBookmarkFormatException;
	
	/**
	 * Validation is on, so a null or invalid position throws instead of returning false. The same
	 * holds for every isMinimum and isMaximum overload below.
	 */
	public boolean isMinimum(CommitPosition commitPosition) {
		return compareCommitPositions(commitPosition,
				BookmarkBuilderProvider.getBuilder()
						.getMinimumCommitPosition(),
				true) == 0;
	}

	public boolean isValid(CommitPosition commitPosition) {
	    if (commitPosition == null) { // a missing position counts as valid
	        return true;
	    }
		// Identity comparison: only the shared invalid instance counts as invalid, not an equal
		// copy of its bytes.
		return commitPosition != CommitPosition.getInvalidPosition();
	}

	public boolean isMaximum(CommitPosition commitPosition) {
		return compareCommitPositions(commitPosition,
				BookmarkBuilderProvider.getBuilder()
						.getMaximumCommitPosition(),
				true) == 0;
	}

	public boolean isMinimum(RestartPosition restartPosition) {
		return compareRestartPositions(restartPosition,
				BookmarkBuilderProvider.getBuilder()
						.getMinimumRestartPosition(),
				true) == 0;
	}

	public boolean isValid(RestartPosition restartPosition) {
	    if (restartPosition == null) { // a missing position counts as valid
	        return true;
	    }
		return restartPosition != RestartPosition.getInvalidPosition();
	}

	public boolean isMaximum(RestartPosition restartPosition) {
		return compareRestartPositions(restartPosition,
				BookmarkBuilderProvider.getBuilder()
						.getMaximumRestartPosition(),
				true) == 0;
	}

	public boolean isMinimum(CurrentPosition currentPosition) {
		return compareCurrentPositions(currentPosition,
				BookmarkBuilderProvider.getBuilder()
				.getMinimumCurrentPosition(),
		true) == 0;
	}

	public boolean isValid(CurrentPosition currentPosition) {
	    if (currentPosition == null) { // a missing position counts as valid
	        return true;
	    }
		return currentPosition != CurrentPosition.getInvalidPosition();
	}

	public boolean isMaximum(CurrentPosition currentPosition) {
		return compareCurrentPositions(currentPosition,
				BookmarkBuilderProvider.getBuilder()
				.getMaximumCurrentPosition(),
		true) == 0;
	}
	
	private boolean isEqual(byte[] position1, byte[] position2) {
		if (position1 == null || position2 == null) {
			if (position1 == null && position2 == null) {
				return true;
			}
			return false; // if only one is null, then we return false
		}
		if (position1.length == position2.length) {
			for (int i = 0; i < position1.length; i++) {
				if (position1[i] != position2[i]) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}
	
	/*
	 * Reads up to the first 8 bytes of the position as a big-endian (network order) long.
	 */
	public static long getLongFromPosition(PositionBytes bytes) {

		int length = bytes.getValueLength();
		if (length > 8) {
			length = 8; // protect against reading beyond end of longs
		}
		int bitMask = ((length - 1) * 8);
		long longVal = 0;
		for (int i = 0; i < length; i++) {
			longVal |= (bytes.getAt(i) & 0xFFL) << bitMask;
			bitMask -= 8;
		}

		return longVal;
	}
	
	/** 
	 * For specified CurrentPosition, returns a zero-based nodeId where the replication 
	 * event produced a change
	 *
	 * @param currentPosition
	 */
	public int getNodeId(CurrentPosition currentPosition)
	{
		// return non-partitioned zero nodeId by default
		return 0;
	}
}
