package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.bookmark.BookmarkHeader;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.UpgradePositionException;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

/**
 * Represents a location in a journal.  Provides methods for
 * comparing JournalBookmarks and getting string representations.
 */
public class JournalBookmark implements MemoryEstimatable
{
    /**
     * Numeric codes that identify a bookmark's type. Codes 6 and 7 are not assigned to any
     * constant.
     */
    public static enum JournalBookmarkType
    {
        MIRROR(1),
        REFRESHSTART(2),
        REFRESHEND(3),
        ACTIVE(4),
        LIST(5),
        SETPOS(8),
        SOURCE_TOPIC(9),
        SOURCE_PROGRESS(10);

        private int bookmarkTypeValue;

        private JournalBookmarkType(int bookmarkType)
        {
            bookmarkTypeValue = bookmarkType;
        }

        public int getBookmarkTypeValue()
        {
            return bookmarkTypeValue;
        }

        /**
         * Maps a stored code back to its constant. This overloads Enum.valueOf(String) and does
         * not throw: any unlisted code, such as 0, 6, 7 or 11, returns null, so callers must check
         * for null.
         */
        public static JournalBookmarkType valueOf(int bookmarkType)
        {
            switch (bookmarkType)
            {
                case 1:
                    return MIRROR;
                case 2:
                    return REFRESHSTART;
                case 3:
                    return REFRESHEND;
                case 4:
                    return ACTIVE;
                case 5:
                    return LIST;
                case 8:
                    return SETPOS;
                case 9:
                    return SOURCE_TOPIC;
                case 10:
                    return SOURCE_PROGRESS;
                default:
                    return null;
            }
        }
    }

    /**
     * Separator between the restart, commit and current positions of an ASCII bookmark.
     */
    public static final String BOOKMARK_SEPARATOR = ";";

    public static final String LSN_SEPARATOR = ":";

    public static final String PG_LSN_SEPARATOR =  "/";

    /**
     * toString returns this for the invalid singleton, so the handler is never asked to format the
     * invalid positions.
     */
    public static final String INVALID_BOOKMARK_STRING = "INVALIDBOOKMARK";

    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    /**
     * Computed once, when the class loads, so the builder from BookmarkBuilderProvider must
     * already be usable then. The four references are the header and the three position fields.
     * Every instance reports this same rounded value.
     */
    private static int journalBookmarkMemoryEstimate = memoryEstimater.getRoundedMemoryEstimate(
        memoryEstimater.getObjectOverhead() +
            BookmarkBuilderProvider.getBuilder().getRestartPositionMemoryEstimate() +
            BookmarkBuilderProvider.getBuilder().getCommitPositionMemoryEstimate() +
            BookmarkBuilderProvider.getBuilder().getCurrentPositionMemoryEstimate() +
            memoryEstimater.getObjectReferenceSize()*4);

    /**
     * The Bookmark that represents the smallest possible journal position according to the native database.
     */
    private static volatile JournalBookmark zeroBookmark = null;

    /**
     * The single JournalBookmark instance that is invalid.
     */
    private static volatile JournalBookmark invalidBookmark = null;

    /**
     * Shared by every bookmark built through the public constructor or read from bytes. Only
     * bookmarks parsed from the ASCII form carry a different header.
     */
    private static final BookmarkHeader s_bookmarkHeader = BookmarkHeader.constructBookmarkHeader();

    private final BookmarkHeader bookmarkHeader;

    /**
     * Restart position of the journal/log.
     */
    private final RestartPosition restartPosition;

    /**
     * Position which represents a committed transaction.
     */
    private final CommitPosition commitPosition;

    /**
     * Position which represents the current read position of the journal/log.
     */
    private final CurrentPosition currentPosition;

    /**
     * Always uses the shared header; only parseBookmark can supply another one.
     */
    public JournalBookmark(RestartPosition inRestartPosition, CommitPosition inCommitPosition,
            CurrentPosition inCurrentPosition)
    {
        this(s_bookmarkHeader, inRestartPosition, inCommitPosition, inCurrentPosition);
    }

    /**
     * Constructor for JournalBookmark
     * @param inBookmarkHeader
     * @param inRestartPosition
     * @param inCommitPosition
     * @param inCurrentPosition
     */
    private JournalBookmark(BookmarkHeader inBookmarkHeader, RestartPosition inRestartPosition, CommitPosition inCommitPosition, CurrentPosition inCurrentPosition)
    {
        // These checks run only with assertions enabled. Without them a null position is stored as
        // is and fails only when it is used.
        assert inRestartPosition != null;
        assert inCommitPosition != null;
        assert inCurrentPosition != null;
        bookmarkHeader = inBookmarkHeader;
        restartPosition = inRestartPosition;
        commitPosition = inCommitPosition;
        currentPosition = inCurrentPosition;
    }

    /**
     * Constructor for JournalBookmark from bytebuffer
     * @param buf
     */
    private JournalBookmark(ByteArrayDecoderBE buf)
    {
        // Reads the positions in restart, commit, current order, the same order getBytes and
        // writeObject use. The buffer must already be past the header, because this constructor
        // does not consume it.
        assert buf != null;
        bookmarkHeader = s_bookmarkHeader;
        restartPosition = BookmarkBuilderProvider.getBuilder().readRestartPosition(buf);
        commitPosition = BookmarkBuilderProvider.getBuilder().readCommitPosition(buf);
        currentPosition = BookmarkBuilderProvider.getBuilder().readCurrentPosition(buf);
    }

    /**
     * Builds a JournalBookmark from the given positions.
     *
     * @param inRestartPosition
     * @param inCommitPosition
     * @param inCurrentPosition
     * @return
     */
    public static JournalBookmark buildBookmarkFromPositions(RestartPosition inRestartPosition, CommitPosition inCommitPosition, CurrentPosition inCurrentPosition)
    {
        return new JournalBookmark(inRestartPosition, inCommitPosition, inCurrentPosition);
    }

    /**
     * Returns the header of this Bookmark.
     * @return BookmarkHeader
     */
    public BookmarkHeader getHeader()
    {
        return bookmarkHeader;
    }

    /**
     * Returns the RestartPosition for this Bookmark.
     * @return RestartPosition
     */
    public RestartPosition getRestartPosition()
    {
        return restartPosition;
    }

    /**
     * Returns the CommitPosition for this Bookmark.
     * @return CommitPosition
     */
    public CommitPosition getCommitPosition()
    {
        return commitPosition;
    }

    /**
     * Returns the CurrentPosition of this Bookmark.
     * @return CurrentPosition
     */
    public CurrentPosition getCurrentPosition()
    {
        return currentPosition;
    }

    /**
     * Tells whether this Bookmark is a minimum value.
     * @return boolean
     */
    public boolean isMinimum()
    {
    	return BookmarkHandlerProvider.getHandler().isMinimum(this);
    }

    /**
     * Returns the byte array that represents this bookmark,
     * starting with the bookmark header.
     * @return byte[] The byte[] of the JournalBookmark
     */
    public byte[] getBytes()
    {
        // The length comes from the builder's fixed value lengths and the current header size, not
        // from this instance's own bytes.
        int length = getByteSize();
        byte bytes[] = new byte[length];
        ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bytes);

        // First write out the bookmark header
        bookmarkHeader.writeObject(buffer);
        // This order must match the read order in the buffer constructor; swapping any two
        // positions corrupts every stored bookmark.
        restartPosition.writeObject(buffer);
        commitPosition.writeObject(buffer);
        currentPosition.writeObject(buffer);

        return bytes;
    }

    /**
     * Copies the raw position bytes after the shared header without building position objects. The
     * array length is the header size plus the three region lengths, so the regions must hold
     * exactly the encoded positions.
     */
    public static byte[] getBytes (JournalBookmarkByteArrayRegion bookmarkByteArrayRegion)
    {
        int length = getJournalBookmarkByteArrayRegionByteSize(bookmarkByteArrayRegion);
        byte bytes[] = new byte[length];
        ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bytes);

        // First write out the bookmark header
        s_bookmarkHeader.writeObject(buffer);

        ByteArrayRegion region = bookmarkByteArrayRegion.getRestartRegion();
        buffer.put(region.getBytes(), region.getOffset(), region.getLength());

        region =  bookmarkByteArrayRegion.getCommitRegion();
        buffer.put(bookmarkByteArrayRegion.getCommitRegion().getBytes(), region.getOffset(), region.getLength());

        region = bookmarkByteArrayRegion.getCurrentRegion();
        buffer.put(bookmarkByteArrayRegion.getCurrentRegion().getBytes(), region.getOffset(), region.getLength());

        return bytes;
    }

    /**
     * Returns the string that represents this bookmark.
     * @return String The string of the JournalBookmark
     */
    public String getString()
    {
    	return BookmarkHandlerProvider.getHandler().bookmarkToString(this);
    }

    /**
     * Returns a localizable version of the string that represents this bookmark.
     * @return LocalizableString
     */
    public LocalizableString toLocalizableString()
    {
    	return BookmarkHandlerProvider.getHandler().bookmarkToLocalizableString(this);
    }

    /**
     * Returns the hex string that represents this bookmark.
     * @return String The string of the JournalBookmark
     */
    public String getHexString()
    {
    	return BookmarkHandlerProvider.getHandler().bookmarkToHexString(this);
    }

    /**
     * Returns the string that represents this bookmark.
     * If this is not a valid bookmark, INVALID_BOOKMARK_STRING is returned.
     * @return String The string of the JournalBookmark
     */
    public String toString()
    {
        // Checks identity against the invalid singleton before formatting.
        if (!isValid())
            return INVALID_BOOKMARK_STRING;
        else
            return getString();
    }

    /**
     * Returns the JournalBookmark which is represented by the given bytes,
     * either in binary or in ASCII form.
     *
     * @param bookmarkBytes the bytes of the JournalBookmark
     * @return com.galtetix.ts.scrapers.JournalBookmark the JournalBookmark corresponding to the
     * bytes
     */
    public static JournalBookmark parseBookmark(byte[] bookmarkBytes) throws CdcBookmarkFormatException
    {
        JournalBookmark bookmark;
        // A null input and an empty input fail with different resource keys, so callers can tell
        // the two cases apart.
        if (bookmarkBytes == null)
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_bookmarkFull));
        if (bookmarkBytes.length == 0)
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_bookmarkEmpty));

        // Peeks at the first byte and then rewinds, so the header checks below read the header
        // from its start.
        ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bookmarkBytes);
        byte binaryIndicatorByte = buffer.get();
        buffer.rewind();
        int expectedLength = 0;

        // Computed before the format is known, but used only on the binary path that needs no
        // upgrade.
        expectedLength = s_bookmarkHeader.expectedLengthFor(buffer);
        if (BookmarkHeader.isBinaryBookmark(binaryIndicatorByte))
        {
            if (!BookmarkHeader.isCompatible(buffer))
            {
                // Rewinds so getRevision(buffer) reads the stored revision from the start for the
                // error text.
                buffer.rewind();
                throw new CdcBookmarkFormatException(
                    new LocalizableString(ResourceKey.JournalBookmark_incompatible,
                                          new String[]{String.valueOf(BookmarkHeader.getRevision()),
                                                       String.valueOf(BookmarkHeader.getRevision(buffer))}));
            }
            // An older revision skips the length check, because its layout is not measured against
            // the current expected length.
            if (BookmarkHeader.needsUpgrade(buffer))
            {
                try
                {
                    bookmark = upgradeBookmark(buffer);
                }
                catch (UpgradePositionException exc)
                {
                    throw new CdcBookmarkFormatException(exc);
                }
            }
            else
            {
                // The current revision must match the expected length exactly; extra or missing
                // bytes are rejected before anything is read.
                if (bookmarkBytes.length != expectedLength)
                {

                    throw new CdcBookmarkFormatException(
                        new LocalizableString(ResourceKey.JournalBookmark_incorrectLength,
                                              new String[]{String.valueOf(expectedLength),
                                                           String.valueOf(bookmarkBytes.length)}));
                }
                // readObject expects the buffer to sit at the first position, so the header has to
                // be skipped first.
                BookmarkHeader.skipHeader(buffer);
                bookmark = readObject(buffer);
            }
        }
        else // first byte is not BINARY format indicator; so we have an Ascii bookmark
        {
            int product = TransformationServerProduct.getProduct();
            // The ASCII form is accepted only for these two product codes. Any other product gets
            // ASCIInotSupported.
            if (product == TransformationServerProduct.TSUDB || product == TransformationServerProduct.TSMSSQL)
            {
                String sBookmark = new String(bookmarkBytes, CharsetRegistry.getAsciiCharsetCharacteristics().getCharset());
                // Expects exactly "restart;commit;current". String.split drops trailing empty
                // fields, so "a;b;" yields 2 parts and is rejected, while "a;b;c" yields 3.
                String[] parts = sBookmark.split(BOOKMARK_SEPARATOR);
                if (parts.length != 3)
                    throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_invalidBookmark, sBookmark));
                try
                {
                    BookmarkBuilder builder = BookmarkBuilderProvider.getBuilder();
                    // ASCII bookmarks carry their own compatible header instead of the shared one.
                    BookmarkHeader header = BookmarkHeader.constructAsciiCompatibleBookmarkHeader();
                    // A malformed value in any of the three fields is reported with the whole
                    // bookmark string.
                    bookmark = new JournalBookmark(header, builder.upgradeLsnToRestartPosition(parts[0]), builder.upgradeLsnToCommitPosition(parts[1]), builder.upgradeLsnToCurrentPosition(parts[2]));
                }
                catch (LsnFormatException lfe)
                {
                    throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_invalidBookmark, sBookmark), lfe);
                }
            }
            else
                throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_ASCIInotSupported));
        }
        return bookmark;
    }
    
    /**
     * Unlike parseBookmark, this does not check for null or empty input. Any input whose first
     * byte is not the binary indicator is reported as compatible.
     */
    public static boolean isCompatibleTo(byte[] bookmarkBytes)
    {
        ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bookmarkBytes);
        byte binaryIndicatorByte = buffer.get();

        buffer.rewind();

        if (BookmarkHeader.isBinaryBookmark(binaryIndicatorByte))
        {
            return BookmarkHeader.isCompatible(buffer);
        }
            // first byte is not BINARY format indicator; so we have an Ascii bookmark, which is compatible anyway
        return true;
    }

    /**
     * Upgrade to current revision the bookmark from the byte buffer, which is supposed to be a bookmark of an older revision.
     * Call this method only when BookmarkHeader.isCompatible(buffer) returns true
     */
    protected static JournalBookmark upgradeBookmark(ByteArrayDecoderBE buffer) throws UpgradePositionException
    {
        // The revision is read before skipHeader, while the buffer still sits on the header. Java
        // evaluates the arguments left to right, so the positions are consumed in restart, commit,
        // current order.
        byte revision = BookmarkHeader.getRevision(buffer);
        BookmarkHeader.skipHeader(buffer); // position the buffer |<- where the components start
        JournalBookmark upgradedBookmark = new JournalBookmark(BookmarkBuilderProvider.getBuilder().upgradeRestartPositionForBookmark(revision, buffer),
                BookmarkBuilderProvider.getBuilder().upgradeCommitPositionForBookmark(revision, buffer),
                BookmarkBuilderProvider.getBuilder().upgradeCurrentPositionForBookmark(revision, buffer));

        // Swaps in the singletons so that isValid, which tests identity, recognizes an upgraded
        // invalid bookmark. The invalid comparison runs with validate false; the minimum
        // comparison uses equals, which validates.
        JournalBookmark invalid = getInvalidBookmark();
        JournalBookmark minimum = getMinimumBookmark();
        if (upgradedBookmark.equals(invalid, false))
            upgradedBookmark = invalid;
        else if (upgradedBookmark.equals(minimum))    // validate
            upgradedBookmark = minimum;
        return upgradedBookmark;
    }

	/**
	 * Construct a JournalBookmark from raw binary data
	 * @param buffer input buffer for bookmark
	 * @return a new JournalBookmark instance
	 */
    public static JournalBookmark readObject(ByteArrayDecoderBE buffer)
	{
        // Canonicalizes the result the same way upgradeBookmark does. Without this, a decoded
        // invalid bookmark would be a separate instance, and isValid would report it as valid.
        JournalBookmark constructedBookmark = new JournalBookmark(buffer);
        JournalBookmark invalid = getInvalidBookmark();
        JournalBookmark minimum = getMinimumBookmark();
        if (constructedBookmark.equals(invalid, false))
            constructedBookmark = invalid;
        else if (constructedBookmark.equals(minimum))    // validate
            constructedBookmark = minimum;
		return constructedBookmark;
	}

    private static byte getFirstByte(ByteArrayDecoderBE buffer)
	{
        int position = buffer.position();
        byte firstByte = buffer.get();
        buffer.position(position);
        return firstByte;
	}

	/**
	 * Write raw contents of JournalBookmark to a buffer
	 * @param buf output buffer for bookmark
	 */
    public void writeObject(ByteArrayDecoderBE buf)
	{
        // Writes only the positions, with no header; getBytes is the method that prepends the
        // header.
        restartPosition.writeObject(buf);
        commitPosition.writeObject(buf);
        currentPosition.writeObject(buf);
	}

    /**
     * Returns a minimum bookmark.
     */
    public static JournalBookmark getMinimumBookmark()
    {
        // Fast path that reads the volatile field without locking. The synchronized constructor
        // checks the field again, so at most one minimum instance is ever published.
        if (zeroBookmark == null)
        {
            zeroBookmark = constructMinimumBookmark();
        }

        return zeroBookmark;
    }

    /**
     * Constructs a minimum bookmark.
     */
    public static synchronized JournalBookmark constructMinimumBookmark()
    {
        if (zeroBookmark == null)
        {
            zeroBookmark = new JournalBookmark(BookmarkBuilderProvider.getBuilder().getMinimumRestartPosition(),
                                               BookmarkBuilderProvider.getBuilder().getMinimumCommitPosition(),
                                               BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition()
                                               );
        }
        return zeroBookmark;
    }

    /**
     * Returns the invalid bookmark.  An invalid bookmark is not the
     * same as a minimum bookmark.  There is only one invalid bookmark
     * instance.
     * @return that single invalid bookmark
     * @see #isMinimum()
     */
	public static JournalBookmark getInvalidBookmark()
	{
        // Same lazy pattern as getMinimumBookmark; it keeps a single invalid instance for
        // isValid's identity test.
        if (invalidBookmark == null)
        {
            invalidBookmark = constructInvalidBookmark();
        }
        return invalidBookmark;
	}

    /**
     * Fills the region object passed in rather than returning a bookmark.
     */
    public static void getInvalidByteArrayRegionBookmark(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion)
    {
        constructInvalidByteArrayRegionBookmark(bookmarkByteArrayRegion);
    }

    /**
     * Constructs the invalid bookmark.  An invalid bookmark is not the
     * same as a minimum bookmark.  There is only one invalid bookmark
     * instance.
     * @return this single invalid bookmark
     * @see #getMinimumBookmark()
     */
    public static synchronized JournalBookmark constructInvalidBookmark()
    {
        if (invalidBookmark == null)
        {
            invalidBookmark = new JournalBookmark(BookmarkBuilderProvider.getBuilder().getInvalidRestartPosition(),
                                                  BookmarkBuilderProvider.getBuilder().getInvalidCommitPosition(),
                                                  BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition()
                                                  );
        }
        return invalidBookmark;
    }

    public static synchronized void constructInvalidByteArrayRegionBookmark(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion)
    {
        // Each array is cloned, so the region never shares an array with the invalid singleton's
        // positions.
        JournalBookmark invalidBookmark = getInvalidBookmark();
        byte [] restartBytes = invalidBookmark.getRestartPosition().getBytes();
        restartBytes = restartBytes.clone();
        bookmarkByteArrayRegion.getRestartRegion().setRegion(restartBytes, 0, restartBytes.length);


        byte [] currentBytes = invalidBookmark.getCurrentPosition().getBytes();
        currentBytes = currentBytes.clone();
        bookmarkByteArrayRegion.getCurrentRegion().setRegion(currentBytes, 0, currentBytes.length);

        byte[] commitBytes = invalidBookmark.getCommitPosition().getBytes();
        commitBytes =  commitBytes.clone();
        bookmarkByteArrayRegion.getCommitRegion().setRegion(commitBytes,0,commitBytes.length);
        return;
    }

	/**
	 * Compare two JournalBookmarks components returning a boolean
	 * indicating if the positional components are equal.
	 * @param o JournalBookmark to be tested for equality
	 * @return true if the JournalBookmark is equal to this one,
	 * false otherwise
	 */
    public boolean equals(Object o)
	{
        // Compares identity first, then asks the handler to compare with validation. This is the
        // same as equals(o, true).
        boolean isEqual = true;

        if (this == o)
        {
            return true;
        }
        if (o instanceof JournalBookmark)
        {
            JournalBookmark bm = (JournalBookmark)o;
            isEqual = BookmarkHandlerProvider.getHandler().areBookmarksEqual(this, bm, true);
        }
        else
        {
            isEqual = false;
        }

        return isEqual;
    }


    /**
     * Compare two JournalBookmarks components returning a boolean
     * indicating if the positional components are equal.
     * @param o JournalBookmark to be tested for equality
     * @param validate Whether the bookmarks should be validated in the comparison.
     * @return true if the JournalBookmark is equal to this one,
     * false otherwise
     */
    public boolean equals(Object o, boolean validate)
    {
        // Same as equals(Object) except that the caller chooses whether the handler validates the
        // positions.
        boolean isEqual = true;

        if (this == o)
        {
            return true;
        }
        if (o instanceof JournalBookmark)
        {
            JournalBookmark bm = (JournalBookmark)o;
            isEqual = BookmarkHandlerProvider.getHandler().areBookmarksEqual(this, bm, validate);
        }
        else
        {
            isEqual = false;
        }

        return isEqual;
    }

    public int hashCode()
    {
        assert (false) : "hashCode not implemented";
        return 1;
    }

	/**
	 * Returns whether this JournalBookmark is valid.
	 * @return true if the JournalBookmark is valid, false otherwise
	 * @see #getInvalidBookmark()
	 */
    public boolean isValid()
    {
        // Can only be a singular invalid bookmark throughout the
        // existence of the program.
        boolean isThisValid;
        // Validity is decided by identity alone. A bookmark equal in value to the invalid one but
        // held in a different instance counts as valid, which is why readObject and
        // upgradeBookmark substitute the singleton.
        isThisValid = (getInvalidBookmark() != this);
        // The extra check runs only when tracing is on. A mismatch trips the assert and is traced,
        // but the result returned is still the identity test.
        if (isThisValid && Trace.isOn())
        {
            boolean isThisReallyValid;
            isThisReallyValid =
                BookmarkHandlerProvider.getHandler().isRestartPositionValid(getRestartPosition()) &&
                BookmarkHandlerProvider.getHandler().isCommitPositionValid(getCommitPosition()) &&
                BookmarkHandlerProvider.getHandler().isCurrentPositionValid(getCurrentPosition());

            if (!isThisReallyValid)
            {
                assert(false);
                Trace.traceAlways("Bookmark has one or two invalid log positions but is not an invalid bookmark: " + getString());
            }
        }

        return isThisValid;
    }

    /**
     * Compares the Restart Position in this Bookmark with that
     * in the given Bookmark.
     *
     * @param other Bookmark to compare against.
     * @return 0 if the component is equal to the other bookmark
     * like Long.compare, &lt;0 if the component is before
     * the given component, or >0 otherwise.
     * @see #getInvalidBookmark()
     */
    private int compareRestartComponent(JournalBookmark other)
    {
        int returnValue = 0;

        // Always compares with validation enabled.
        returnValue = BookmarkHandlerProvider.getHandler().compareRestartPositions(this.restartPosition, other.getRestartPosition(), true);

        return returnValue;
    }

    /**
     * Get whether the Restart Position in this bookmark is before
     * that in the given bookmark.
     * @param other for comparison
     * @see #getInvalidBookmark()
     */
    public boolean isRestartBefore(JournalBookmark other)
    {
        boolean isBefore = false;

        // A strict comparison: equal restart positions make both isRestartBefore and
        // isRestartAfter false.
        isBefore = (compareRestartComponent(other) < 0);

        return isBefore;
    }

    /**
     * Get whether the Restart Position in this bookmark is after
     * that in the given bookmark.
     * @param other for comparison
     * @see #getInvalidBookmark()
     */
    public boolean isRestartAfter(JournalBookmark other)
    {
        boolean isAfter = false;

        isAfter = (compareRestartComponent(other) > 0);

        return isAfter;
    }

    /**
     * Compares the Commit and Current positions of this JournalBookmark with the supplied
     * Commit and Current positions.
     *
     * @param commitPos
     * @param currentPos
     * @return An int denoting whether this JournalBookmark is ahead of or behind the supplied commit and current positions.
     *
     */
    private int compareFilteringComponent(CommitPosition commitPos, CurrentPosition currentPos)
    {
        int returnValue = 0;

        int compareCommit = 0;
        // The commit position decides; the current position only breaks ties. For example, equal
        // commits with this current position earlier give a negative result.
        compareCommit = BookmarkHandlerProvider.getHandler().compareCommitPositions(this.commitPosition, commitPos, true);
        if (compareCommit != 0)
        {
            returnValue = compareCommit;
        }
        else
        {
            returnValue = BookmarkHandlerProvider.getHandler().compareCurrentPositions(this.currentPosition,
                                                                                       currentPos,
                                                                                       true);
        }

        return returnValue;
    }

    /**
     * Get whether the Commit and Current Positions in this bookmark is before
     * that in the given bookmark.  Checks only the Commit and Current
     * positions.
     * @param other for comparison
     * @see #getInvalidBookmark()
     */
    public boolean isOperationBefore(JournalBookmark other)
    {
        boolean isBefore = false;
        // Looks only at the commit and current positions; the restart positions play no part.
        isBefore = (compareFilteringComponent(other) < 0);
        return isBefore;
    }

    /**
     * Get whether the Commit and Current Positions  in this bookmark is after
     * that in the given bookmark.  Checks only the Commit and Current
     * positions.
     *
     * @param other for comparison
     * @see #getInvalidBookmark()
     */
    public boolean isOperationAfter(JournalBookmark other)
    {
        boolean isAfter = false;

        isAfter =  (compareFilteringComponent(other) > 0);

        return isAfter;
    }

    /**
     * Return the result of comparing the Commit and Current Positions of this
     * JournalBookmark to another, returning Java-style &lt;0, 0, &gt;0 values.
     * The Commit Positions are compared first; if they are equal, the
     * Current Positions decide.  Returns 0 if both are exactly equal.
     *
     * @param other for comparison
     */
    public int compareFilteringComponent(JournalBookmark other)
    {
        int returnValue = 0;

        int compareCommit = 0;
        // Same ordering as the overload that takes separate positions: the commit decides first,
        // and the current position breaks ties.
        compareCommit = BookmarkHandlerProvider.getHandler().compareCommitPositions(this.commitPosition, other.getCommitPosition(), true);
        if (compareCommit != 0)
        {
            returnValue = compareCommit;
        }
        else
        {
            returnValue = BookmarkHandlerProvider.getHandler().compareCurrentPositions(this.currentPosition,
                                                                                       other.getCurrentPosition(), // other JournalBookmark
                                                                                       true);
        }
        return returnValue;
    }

    /**
     * Get whether the Commit and Current Positions in this bookmark is before
     * the given Commit and Current Positions.
     * @param commitPos
     * @param currentPos
     * @see JournalBookmark#getInvalidBookmark()
     */
    public boolean isOperationBefore(CommitPosition commitPos, CurrentPosition currentPos)
    {
        boolean isBefore = false;

        isBefore = (compareFilteringComponent(commitPos, currentPos) < 0);

        return isBefore;
    }

    /**
     * Get whether the Commit and Current Positions in this bookmark is after
     * the given Commit and Current Positions.
     * @param commitPos
     * @param currentPos
     */
    public boolean isOperationAfter(CommitPosition commitPos, CurrentPosition currentPos)
    {
        boolean isAfter = false;

        isAfter = (compareFilteringComponent(commitPos, currentPos) > 0);

        return isAfter;
    }

    /**
     * Return an estimate of the size of this object in memory.
     */
    public long getMemoryEstimate()
    {
        // Every instance returns the value computed when the class loaded; the actual positions do
        // not change it.
        return journalBookmarkMemoryEstimate;
    }

    public int getByteSize ()
    {
        // Always uses the current-version header size and the builder's fixed lengths, whatever
        // header this instance carries.
        return s_bookmarkHeader.getSizeForCurrentVersion() + BookmarkBuilderProvider.getBuilder().getRestartPositionValueLength() + BookmarkBuilderProvider.getBuilder().getCommitPositionValueLength() + BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength();
    }

    public static int getJournalBookmarkByteArrayRegionByteSize(JournalBookmarkByteArrayRegion arrayRegion)
    {
        // The size depends on the region lengths, so it changes with whatever the regions
        // currently hold.
        return s_bookmarkHeader.getSizeForCurrentVersion() + arrayRegion.getRestartRegion().getLength() + arrayRegion.getCommitRegion().getLength() + arrayRegion.getCurrentRegion().getLength();
    }

    /**
     * Check if the bookmark needs to be upgraded to current revision.
     *
     * @param bookmarkBytes The bookmark bytes to check.
     * @return true if the bookmark needs to be upgraded to current revision, else false.
     * @throws CdcBookmarkFormatException
     */
    public static boolean needsUpgrade(byte[] bookmarkBytes) throws CdcBookmarkFormatException
    {
        boolean needsUpgrade = false;
        // Rejects null and empty input with the same keys parseBookmark uses.
        if (bookmarkBytes == null)
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_bookmarkFull));
        if (bookmarkBytes.length == 0)
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_bookmarkEmpty));

        ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bookmarkBytes);
        byte binaryIndicatorByte = buffer.get();
        buffer.rewind();

        if (BookmarkHeader.isBinaryBookmark(binaryIndicatorByte))
        {
            // An incompatible binary bookmark throws instead of returning false.
            if (!BookmarkHeader.isCompatible(buffer))
            {
                buffer.rewind();
                throw new CdcBookmarkFormatException(
                    new LocalizableString(ResourceKey.JournalBookmark_incompatible,
                                          new String[]{String.valueOf(BookmarkHeader.getRevision()),
                                                       String.valueOf(BookmarkHeader.getRevision(buffer))}));
            }
            if (BookmarkHeader.needsUpgrade(buffer))
            {
                needsUpgrade = true;
            }
        }
        else // first byte is not BINARY format indicator; so we have an Ascii bookmark; then we always need upgrade
            needsUpgrade = true;
        return needsUpgrade;
    }
}
