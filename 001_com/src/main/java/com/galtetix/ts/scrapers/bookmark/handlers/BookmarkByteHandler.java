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
 * This abstract class provides generic implementations for the
 * handling of bookmark bytes. No implementations or calls are
 * platform specific from within this class. Platform specific
 * actions are left to concrete implementations.
 *
 */
public abstract class BookmarkByteHandler {

    // This is used by several methods to convert binary data to an ASCII encoded hex string
    private static final char[] NIBBLE_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Determines whether a journal bookmark is the minimum value or not
     *
     * @param bookmark
     * @return true if the bookmark is the minimum value and false otherwise
     */
    public boolean isMinimum(JournalBookmark bookmark)
    {
        // Validation is on, so an invalid position reached during the comparison throws
        // NecessityException instead of returning false.
        boolean ret = false;
        ret = areBookmarksEqual(bookmark, JournalBookmark.getMinimumBookmark(), true);
        return ret;
    }

    /**
     * Compares two journal bookmarks to determine whther they are equal
     *
     * @param bm1
     * @param bm2
     * @param validate - if true then an exception is thrown if either of the bookmarks are invalid
     * @return true if the bookmarks are equal
     */
    public boolean areBookmarksEqual(JournalBookmark bm1, JournalBookmark bm2, boolean validate)
    {
        int compReturn = 0;
        // The order is restart, then commit, then current. A later kind is compared only while the
        // earlier ones are equal, so with validate set, an invalid later position is never checked
        // once an earlier pair differs.
        compReturn = compareRestartPositions(bm1.getRestartPosition(), bm2.getRestartPosition(), validate);

        if (compReturn == 0) {
            compReturn = compareCommitPositions(bm1.getCommitPosition(), bm2.getCommitPosition(), validate);

            if (compReturn == 0) {
                compReturn = compareCurrentPositions(bm1.getCurrentPosition(), bm2.getCurrentPosition(), validate);
            }
        }
        return (compReturn == 0);
    }

    /**
     * Compares two RestartPositions to determine whther they are equal
     *
     * @param pos1
     * @param pos2
     * @param validate - if true then an exception is thrown if either of the positions are invalid
     * @return +ve if the first is greater than the second,
     * -ve if the first is less than the second, and
     * 0 if the two are equal
     */
    public int compareRestartPositions(RestartPosition pos1, RestartPosition pos2, boolean validate)
    {
        // With validate set, both positions must be non-null because isValid is called on them.
        // Without it, nulls reach compareBytes, which orders null before non-null.
        if (validate && (!pos1.isValid() || !pos2.isValid())) {
            throw new NecessityException("Attempting to compare an invalid restart position to another restart position"); // NLS_MIGRATION
        }

        int result = 0;

        result = compareBytes(pos1, pos2);

        return result;
    }

    /**
     * Compares two CommitPositions to determine whther they are equal
     *
     * @param pos1
     * @param pos2
     * @param validate - if true then an exception is thrown if either of the positions are invalid
     * @return +ve if the first is greater than the second,
     * -ve if the first is less than the second, and
     * 0 if the two are equal
     */
    public int compareCommitPositions(CommitPosition pos1, CommitPosition pos2, boolean validate)
    {
        if (validate && (!pos1.isValid() || !pos2.isValid())) {
            throw new NecessityException("Attempting to compare an invalid commit position to another commit position"); // NLS_MIGRATION
        }

        int result = 0;

        result = compareBytes(pos1, pos2);

        return result;
    }

    /**
     * Compares two CurrentPositions to determine whther they are equal
     *
     * @param pos1
     * @param pos2
     * @param validate - if true then an exception is thrown if either of the positions are invalid
     * @return +ve if the first is greater than the second,
     * -ve if the first is less than the second, and
     * 0 if the two are equal
     */
    public int compareCurrentPositions(CurrentPosition pos1, CurrentPosition pos2, boolean validate)
    {
        if (validate && (!pos1.isValid() || !pos2.isValid())) {
            throw new NecessityException("Attempting to compare an invalid current position to another current position"); // NLS_MIGRATION
        }

        int result = 0;

        result = compareBytes(pos1, pos2);

        return result;
    }

    /**
     * Converts a bookmark to a String
     * @param bookmark The bookmark to be converted
     * @return the converted string
     */
    public String bookmarkToString(JournalBookmark bookmark)
    {
        // A null position prints as "null", because bytesToString returns null and string
        // concatenation renders it that way.
        return headerToString(bookmark.getHeader()) +
                ";" + restartPositionToString(bookmark.getRestartPosition()) +
                ";" + commitPositionToString(bookmark.getCommitPosition()) +
                ";" + currentPositionToString(bookmark.getCurrentPosition());
    }

    /**
     * Converts a bookmark to a hex String
     * @param bookmark The bookmark to be converted
     * @return the converted string
     */
    public String bookmarkToHexString(JournalBookmark bookmark)
    {
        return bytesToString(bookmark.getBytes());
    }


    /**
     * @param bookmark The bookmark to be converted
     * @return a human readable form of the bookmark.
     */
    public LocalizableString bookmarkToLocalizableString(JournalBookmark bookmark) {
        return new LocalizableString(ResourceKey.BookmarkByteHandler_humanReadableBookmark,
                new Object[]{bookmark.getHexString(),
                bookmark.getHeader().toString(),
                bookmark.getRestartPosition().toString(),
                bookmark.getCommitPosition().toString(),
                bookmark.getCurrentPosition().toString()});
    }

    /**
     * Converts bookmark header to a string
     * @param bytes The bookmark header
     * @return the string
     */
    public String headerToString(BookmarkHeader bytes)
    {
        return bytes.getString();
    }

    /**
     * Converts bookmark restart position to a string
     * @param bytes The bookmark restart position
     * @return the string
     */
    public String restartPositionToString(RestartPosition bytes)
    {
        return bytesToString(bytes);
    }

    /**
     * Converts bookmark commit position to a string
     * @param bytes The bookmark commit position
     * @return the string
     */
    public String commitPositionToString(CommitPosition bytes)
    {
        return bytesToString(bytes);
    }


    /**
     * Default behavior is to return the position's toString()
     * @param bytes
     * @return the scheduled end string
     */
    protected String commitPositionToScheduledEndString(CommitPosition bytes)
    {
        return bytes.toString();
    }


    /**
     * Converts the part of the bookmark which is used as a scheduled end
     * to its string form.
     * @param bookmark
     * @return the scheduled end string
     */
    public String bookmarkToScheduledEndString(JournalBookmark bookmark)
    {
        return commitPositionToScheduledEndString(bookmark.getCommitPosition());
    }

    /**
     * Converts bookmark current position to a string
     * @param bytes The bookmark current position
     * @return the string
     */
    public String currentPositionToString(CurrentPosition bytes)
    {
        return bytesToString(bytes);
    }


    /**
     * Indicates whether a RestartPosition is valid or not
     * @param bytes
     * @return true if the position is valid; otherwise false
     */
    public boolean isRestartPositionValid(RestartPosition bytes)
    {
        return bytes.isValid();
    }

    /**
     * Indicates whether a CommitPosition is valid or not.
     * @param bytes
     * @return true if the position is valid; otherwise false
     */
    public boolean isCommitPositionValid(CommitPosition bytes)
    {
        return bytes.isValid();
    }

    /**
     * Indicates whether a CurrentPosition is valid or not.
     * @param bytes
     * @return true if the position is valid; otherwise false
     */
    public boolean isCurrentPositionValid(CurrentPosition bytes)
    {
        return bytes.isValid();
    }

    /**
     * Converts a PositionBytes object to a String. This is a utility used by other methods
     * and is not a part of the main BookmarkByteHandler interface.
     * @param pb The PositionBytes object to be converted
     * @return the string, or null if pb is null
     */
    protected String bytesToString(PositionBytes pb)
    {
        if (pb == null) {
            return null;
        }

        int length = pb.getValueLength();
        // This writes two hex digits per byte. Integer.toHexString yields lower case, unlike the
        // static overload, which uses the upper-case NIBBLE_CHAR. For example, byte 0x0A gives
        // "0a".
        StringBuilder sBuffer = new StringBuilder(2 * length);

        for (int i = 0; i < length; i++) {
            int byteVal = pb.getAt(i) & 0xff;

            // If the value of the byte is less than 16 then there will not
            // be a nibble for the first character.  So pad it with 0.
            if ((byteVal & 0xFF) < 16) {
                sBuffer.append("0");
            }
            sBuffer.append(Integer.toHexString(byteVal & 0xFF));
        }

        return sBuffer.toString();
    }

    /**
     * This method does not deal with signalling errors.
     * @param bytes The bytes too be converted
     * @return The converted string
     */
    public static String bytesToString(byte[] bytes)
    {
        int length = bytes.length;
        // For example, {0x0A, (byte) 0xFF} gives "0AFF". A null array throws NullPointerException
        // here, whereas the PositionBytes overload returns null.
        char[] charBuffer = new char[2 * length];
        for (int i = 0; i < length; i++) {
            int byteVal = bytes[i] & 0xFF;
            int highNibble = byteVal >> 4;
            charBuffer[2 * i] = NIBBLE_CHAR[highNibble];
            int lowNibble = byteVal & 0x0F;
            charBuffer[2 * i + 1] = NIBBLE_CHAR[lowNibble];
        }
        return new String(charBuffer);
    }

    /**
     * This method does not deal with signalling errors.
     * @param hexString The string to be converted
     * @return the converted bytes
     * @throws NumberFormatException if the string is not in the correct format
     */
    public static byte[] stringToBytes(String hexString) throws NumberFormatException
    {
        // Leading and trailing whitespace is ignored here, but parseHexEncodedBookmark checks
        // parity on the untrimmed length.
        final String tmpString = hexString.trim();
        // The assert runs only when assertions are enabled. Otherwise, an odd length throws
        // StringIndexOutOfBoundsException at the final charAt.
        assert (tmpString.length() % 2 == 0);
        final int resultBytes = tmpString.length() / 2;

        byte[] result = new byte[resultBytes];

        for (int i = 0; i < tmpString.length(); i = i + 2) {
            char lowNibble = tmpString.charAt(i + 1);
            char highNibble = tmpString.charAt(i);
            // This is the high nibble shifted left 4 plus the low nibble. For example, "80" gives
            // 0x80, which the cast stores as -128.
            byte b = (byte) ((decodeChar(highNibble) << 4) + decodeChar(lowNibble));
            result[i / 2] = b;
        }

        return result;
    }

    /** @throws NumberFormatException if character is not part of hex character set. */
    private static int decodeChar(char nibble) throws NumberFormatException
    {
        // Both cases of A-F are accepted. Any other character, including whitespace or a sign,
        // throws NumberFormatException naming that character.
        switch (nibble) {
            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'A':
            case 'a':
                return 10;
            case 'B':
            case 'b':
                return 11;
            case 'C':
            case 'c':
                return 12;
            case 'D':
            case 'd':
                return 13;
            case 'E':
            case 'e':
                return 14;
            case 'F':
            case 'f':
                return 15;
            default:
                throw new NumberFormatException(new String(new char[] { nibble }));
        }
    }

    /**
     * This utility method will compare the two supplied positions.
     * A null position is earlier than a non-null one; non-null positions must be the same length.
     * @param p1 The first position to be compared
     * @param p2 The second position to be compared
     * @return 1 if the first position is later than the second
     *         0 if the two positions are the same
     *        -1 if the first position is earlier than the second
     * @throws AssertionError if the positions are of different types
     */
    private static int compareBytes(PositionBytes p1, PositionBytes p2)
    {
        // The same reference, including both null, compares equal without reading any bytes.
        if (p1 == p2) {
            return 0;
        }

        if (p1 == null) {
            return -1;
        }

        if (p2 == null) {
            return 1;
        }
        int lengthOfP1 = p1.getValueLength();
        int lengthOfP2 = p2.getValueLength();

        // This is thrown directly rather than through assert, so it fires even when assertions are
        // disabled.
        if (lengthOfP1 != lengthOfP2) {
            throw new AssertionError("Cannot compare positions of different type"); // NLS_MIGRATION
        }

        int length = lengthOfP1;
        int result = 0;

        for (int i = 0; i < length; i++) {
            // Bytes are compared unsigned from the first one, so big-endian values order
            // numerically. For example, 0x80 ranks above 0x7F even though it is negative as a Java
            // byte.
            int byte1 = p1.getAt(i) & 0xFF;
            int byte2 = p2.getAt(i) & 0xFF;

            if (byte1 > byte2) {
                result = 1;
                break;
            } else if (byte1 < byte2) {
                result = -1;
                break;
            }
        }

        return result;
    }

    /**
     * Parses a hex encoded bookmark string.
     *
     * @param string
     * @return {@link JournalBookmark}
     *
     * @throws CdcBookmarkFormatException
     */
    public JournalBookmark parseHexEncodedBookmark(String string)
            throws CdcBookmarkFormatException {
        // Parity is checked before stringToBytes, which can still throw an unchecked
        // NumberFormatException on a non-hex character. That exception is not wrapped here.
        int length = string.length();
        if (length % 2 != 0) {
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.TSBookMarkEntry_IllegalLength,
                    new Object[]{Integer.valueOf(length)}));
        }
        byte[] bytes = stringToBytes(string);

        return JournalBookmark.parseBookmark(bytes);
    }

    /**
     * Parses a friendly encoded bookmark.
     * <p>
     * The default implementation parses a normal hex encoded bookmark.
     *
     * @param string
     * @return {@link JournalBookmark}
     *
     * @throws CdcBookmarkFormatException
     */
    public JournalBookmark parseFriendlyBookmark(String string)
            throws CdcBookmarkFormatException {

        return parseHexEncodedBookmark(string);
    }


    /**
     * Parses a scheduled end bookmark.
     * <p>
     * The commit position is parsed by the platform specific handler; the
     * restart and current positions are set to their minimum values.
     *
     * @param string
     * @return {@link JournalBookmark}
     *
     * @throws CdcBookmarkFormatException
     */
    public JournalBookmark parseScheduledEndBookmark(String string)
            throws CdcBookmarkFormatException {

        // Only the commit position comes from the string; the restart and current positions take
        // their minimum values.
        RestartPosition restartPosition = RestartPosition.getMinimumPosition();

        CommitPosition commitPosition = parseScheduledEndCommitPosition(string);

        CurrentPosition currentPosition = CurrentPosition.getMinimumPosition();

        return new JournalBookmark(restartPosition, commitPosition, currentPosition);
    }


    /**
     * Parses the scheduled end commit position.
     * The scheduled end is a portion of the full bookmark.
     * This method will parse the string and return a CommitPosition.
     *
     * @param string
     * @return {@link CommitPosition}
     */
    abstract protected CommitPosition parseScheduledEndCommitPosition(String string)
                throws CdcBookmarkFormatException;

    /**
     * Indicates whether the supplied position is the minimum value supported by this bookmark
     * @param bytes The bytes to be checked
     * @return true if the position is the minimum value; otherwise false
     */
    public boolean isMinimum(CommitPosition bytes)
    {
        // This compares against the builder's minimum with validation on, so an invalid argument
        // throws instead of returning false.
        return compareCommitPositions(bytes, BookmarkBuilderProvider.getBuilder().getMinimumCommitPosition(), true) == 0;
    }

    public boolean isValid(CommitPosition commitPosition) {
        // A null position counts as valid. The check is by reference, so only the shared invalid
        // instance is rejected, and a separate object with equal bytes passes.
        if (commitPosition == null) {
            return true;
        }
        return commitPosition != CommitPosition.getInvalidPosition();
    }

    /**
     * Indicates whether the supplied position is the maximum value supported by this bookmark
     * @param bytes The bytes to be checked
     * @return true if the position is the maximum value; otherwise false
     */
    public boolean isMaximum(CommitPosition bytes)
    {
        return compareCommitPositions(bytes, BookmarkBuilderProvider.getBuilder().getMaximumCommitPosition(), true) == 0;
    }

    /**
     * Indicates whether the supplied position is the minimum value supported by this bookmark
     * @param bytes The bytes to be checked
     * @return true if the position is the minimum value; otherwise false
     */
    public boolean isMinimum(RestartPosition bytes)
    {
        return compareRestartPositions(bytes, BookmarkBuilderProvider.getBuilder().getMinimumRestartPosition(), true) == 0;
    }

    public boolean isValid(RestartPosition restartPosition) {
        if (restartPosition == null) {
            return true;
        }
        return restartPosition != RestartPosition.getInvalidPosition();
    }

    /**
     * Indicates whether the supplied position is the maximum value supported by this bookmark
     * @param bytes The bytes to be checked
     * @return true if the position is the maximum value; otherwise false
     */
    public boolean isMaximum(RestartPosition bytes)
    {
        return compareRestartPositions(bytes, BookmarkBuilderProvider.getBuilder().getMaximumRestartPosition(), true) == 0;
    }

    /**
     * Indicates whether the supplied position is the minimum value supported by this bookmark
     * @param bytes The bytes to be checked
     * @return true if the position is the minimum value; otherwise false
     */
    public boolean isMinimum(CurrentPosition bytes)
    {
        return compareCurrentPositions(bytes, BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition(), true) == 0;
    }

    public boolean isValid(CurrentPosition currentPosition) {
        if (currentPosition == null) {
            return true;
        }
        return currentPosition != CurrentPosition.getInvalidPosition();
    }

    /**
     * Indicates whether the supplied position is the maximum value supported by this bookmark
     * @param bytes The bytes to be checked
     * @return true if the position is the maximum value; otherwise false
     */
    public boolean isMaximum(CurrentPosition bytes)
    {
        return compareCurrentPositions(bytes, BookmarkBuilderProvider.getBuilder().getMaximumCurrentPosition(), true) == 0;
    }


    /**
     * Compares two position byte arrays to determine whther they are equal.
     * @param position1
     * @param position2
     * @return true if the arrays are equal or both null
     */
    private boolean isEqual(byte[] position1, byte[] position2)
    {
        // Two nulls are equal. Exactly one null, or differing lengths, means not equal.
        if (position1 != null && position2 != null) {
            if (position1.length == position2.length) {
                for (int i = 0; i < position1.length; i++) {
                    if (position1[i] != position2[i]) {
                        return false;
                    }
                }
                return true;
            }
        } else if (position1 == null && position2 == null) {
            return true;
        }

        return false;
    }


    /**
     * Converts a position into a long
     * @param pb the position
     * @return the long value
     */
    public static long getLongFromPosition(PositionBytes pb)
    {
        int length = pb.getValueLength();

        // Only the first 8 bytes are used, read big-endian. For example, a 3-byte value 01 02 03
        // gives 0x010203, and 8 bytes with the top bit set give a negative long.
        if (length > 8) {
            length = 8;
        }

        // For an empty position, bitMask starts at -8 but the loop never runs, so the result is 0.
        int bitMask = (length - 1) * 8;
        long longVal = 0;

        for (int i = 0; i < length; i++) {
            longVal |= ((pb.getAt(i) & 0xFFL) << bitMask);
            bitMask -= 8;
        }

        return longVal;
    }

    /**
     * The subclass should override this method and provide an id.
     * @param pos
     * @return unique id of node that was last read from.
     */
    public int getNodeId(CurrentPosition pos) {
        // This is the default when a subclass does not override the method.
        return 0;
     }

}
