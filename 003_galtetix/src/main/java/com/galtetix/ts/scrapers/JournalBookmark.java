package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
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
 * Represents a bookmark for Journal scraper to remember a position within a journal, so processing
 * can be discontinued and at a latter time resumed at the same place.
 * Comparisons, conversions and validity checks of the positions are delegated to the
 * BookmarkHandler and BookmarkBuilder currently provided.
 */
public class JournalBookmark implements MemoryEstimatable{

	final public static String BOOKMARK_SEPARATOR = ";";
	final public static String LSN_SEPARATOR = ":";
	final public static String INVALID_BOOKMARK_STRING = "INVALIDBOOKMARK";
	
	/**
	 * Each type has a fixed numeric code, and the codes have gaps: 6 and 7 map to no type.
	 */
	public enum JournalBookmarkType {
		MIRROR (1),
		REFRESHSTART (2),
		REFRESHEND (3),
		ACTIVE (4),
		LIST (5),
		SETPOS (8),
		SOURCE_TOPIC (9),
		SOURCE_PROGRESS (10);

		private int bookmarkTypeValue;

		JournalBookmarkType(int bookmarkType) {
			this.bookmarkTypeValue = bookmarkType;
		}

		public int getBookmarkTypeValue() {
			return this.bookmarkTypeValue;
		}

		/**
		 * Reverse of getBookmarkTypeValue. Any unmapped code, such as 0, 6, 7 or 11, returns null,
		 * so callers must check the result.
		 */
		public static JournalBookmarkType valueOf(int bookmarkType) {
			switch (bookmarkType) {
			case 1:  return MIRROR;
			case 2:  return REFRESHSTART;
			case 3:  return REFRESHEND;
			case 4:  return ACTIVE;
			case 5:  return LIST;
			case 8:  return SETPOS;
			case 9:  return SOURCE_TOPIC;
			case 10:  return SOURCE_PROGRESS;
			default: return null;
			}
		}

	}
	
	
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	/**
	 * Computed once when the class loads, using the builder provided at that moment. Every
	 * instance reports this same value whatever its actual positions.
	 */
	private static int journalBookmarkMemoryEstimate = memoryEstimater.getRoundedMemoryEstimate(
		// Runtime size of this class
		memoryEstimater.getObjectOverhead() +
		// Runtime size of the three attributes
		BookmarkBuilderProvider.getBuilder().getRestartPositionMemoryEstimate() +
		BookmarkBuilderProvider.getBuilder().getCommitPositionMemoryEstimate() +
		BookmarkBuilderProvider.getBuilder().getCurrentPositionMemoryEstimate() +
		// Runtime size used by the references from this class to the header and the attributes
		memoryEstimater.getObjectReferenceSize() * 4 // four references
	);
	
	
    /**
     * Lazily created shared instances. Reads are unsynchronized. The synchronized construct
     * methods recheck for null so only one instance is stored, and volatile makes it visible to
     * other threads.
     */
    private static volatile JournalBookmark zeroBookmark = null;
    private static volatile JournalBookmark invalidBookmark = null;
    /**
     * Shared header for every bookmark built from positions or read from binary. Only bookmarks
     * parsed from ASCII get a different header.
     */
    private static final BookmarkHeader s_bookmarkHeader = BookmarkHeader.constructBookmarkHeader();


    // restart position: where reading of the change log has to start after a restart
    private final RestartPosition restartPosition;

    // commit position of the bookmark
    private final CommitPosition commitPosition;

    // current position within the change log
    private final CurrentPosition currentPosition;

    private final BookmarkHeader bookmarkHeader;

	/**
	 * Always uses the shared current-revision header.
	 */
	public JournalBookmark(RestartPosition inRestartPosition,
	                       CommitPosition inCommitPosition, 
	                       CurrentPosition inCurrentPosition) {
	    this(s_bookmarkHeader, inRestartPosition, inCommitPosition, inCurrentPosition);
	}


	/**
	 * The positions must not be null (asserted). The header is taken as given.
	 */
	private JournalBookmark(BookmarkHeader inBookmarkHeader,
                            RestartPosition inRestartPosition,
                            CommitPosition inCommitPosition,
                            CurrentPosition inCurrentPosition) {

		assert inRestartPosition != null;
		assert inCommitPosition != null;
		assert inCurrentPosition != null;

		this.bookmarkHeader = inBookmarkHeader;
		this.restartPosition = inRestartPosition;
		this.commitPosition = inCommitPosition;
		this.currentPosition = inCurrentPosition;
	}


	/**
	 * Reads the positions in restart, commit, current order from a buffer already past the header.
	 * This order must match writeObject and getBytes.
	 */
	private JournalBookmark (ByteArrayDecoderBE buf) {
		assert buf != null;

		bookmarkHeader = s_bookmarkHeader;
		restartPosition = BookmarkBuilderProvider.getBuilder().readRestartPosition(buf);
		commitPosition = BookmarkBuilderProvider.getBuilder().readCommitPosition(buf);
		currentPosition = BookmarkBuilderProvider.getBuilder().readCurrentPosition(buf);
	}


    public static JournalBookmark buildBookmarkFromPositions(RestartPosition inRestartPosition,
															 CommitPosition inCommitPosition,
															 CurrentPosition inCurrentPosition) {
		return new JournalBookmark(inRestartPosition, inCommitPosition, inCurrentPosition);
	}

	public BookmarkHeader getHeader() {
	    return this.bookmarkHeader;
	}

	public RestartPosition getRestartPosition() {
		return this.restartPosition;
	}

	public CommitPosition getCommitPosition() {
		return this.commitPosition;
	}

	public CurrentPosition getCurrentPosition() {
		return this.currentPosition;
	}


	/**
	 * Checks if this is the minimum bookmark.
	 * @return true iff this is the minimum bookmark.
	 */
	public boolean isMinimum() {
		return BookmarkHandlerProvider.getHandler().isMinimum(this);
	}


	/**
	 * Obtain a byte array describing this bookmark: the header followed by the three positions.
	 * @return the byte array representing this bookmark
	 */
	public byte[] getBytes() {

        // Sized from the header version and the builder's value lengths, not from this instance's
        // positions.
        int length = getByteSize();
       byte[] bytes = new byte[length];
       ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bytes);

	   // Header first, then the positions in the order the reading constructor expects.
	   this.bookmarkHeader.writeObject(buffer);

	   this.restartPosition.writeObject(buffer);
	   this.commitPosition.writeObject(buffer);
	   this.currentPosition.writeObject(buffer);

	   return bytes;
	}

	/**
	 * Builds the same layout as getBytes from raw regions: shared header, then restart, commit and
	 * current. This differs from the field order in the region class.
	 */
	public static byte[] getBytes (JournalBookmarkByteArrayRegion bookmarkByteArrayRegion) {

        // Header size for the current version plus the three region lengths.
        int length = getJournalBookmarkByteArrayRegionByteSize(bookmarkByteArrayRegion);
		byte[] bytes = new byte[length];
		ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bytes);

		s_bookmarkHeader.writeObject(buffer);
		ByteArrayRegion region = bookmarkByteArrayRegion.getRestartRegion();
		buffer.put(region.getBytes(), region.getOffset(), region.getLength());
		region = bookmarkByteArrayRegion.getCommitRegion();
		buffer.put(bookmarkByteArrayRegion.getCommitRegion().getBytes(), region.getOffset(), region.getLength());
		region = bookmarkByteArrayRegion.getCurrentRegion();
		buffer.put(bookmarkByteArrayRegion.getCurrentRegion().getBytes(), region.getOffset(), region.getLength());
		return bytes;
	}


	/**
	 * Generates a human-readable version of this bookmark.
	 * @return a human-readable version of this bookmark
	 */
	public String getString() {
		return BookmarkHandlerProvider.getHandler().bookmarkToString(this);
	}


	/**
	 * Generates a human-readable, localizable version of this bookmark.
	 * @return a human-readable version of this bookmark
	 */
	public com.galtetix.ts.i18n.LocalizableString toLocalizableString() {
		return BookmarkHandlerProvider.getHandler().bookmarkToLocalizableString(this);
	}


	/**
	 * Generates a human-readable HEX version of this bookmark.
	 * @return a human-readable HEX version of this bookmark
	 */
	public String getHexString() {
		return BookmarkHandlerProvider.getHandler().bookmarkToHexString(this);
	}


	//----
	// Standard methods
	//----
	/**
	 * Outputs the content of this bookmark in a String. If the bookmark is invalid, the returned
	 * string is "INVALIDBOOKMARK".
	 * @return the content of this bookmark in a String, or "INVALIDBOOKMARK" for an invalid bookmark
	 */
	@Override
	public String toString() {
		// isValid may assert and trace on inconsistent positions when tracing is on.
		if (isValid()) {
			return getString();
		} else {
			return INVALID_BOOKMARK_STRING;
		}
	}








    //----
    // Methods for upgrade scenarios
    //----
    /**
     * Interprets the bytes given as a bookmark, upgrading binary bookmarks of older revisions
     * and ASCII bookmarks to the latest revision.
     * @param bookmarkBytes the bytes to be interpreted as a bookmark
     * @return this bookmark in the most fitting format
     */
    public static JournalBookmark parseBookmark(byte[] bookmarkBytes) throws CdcBookmarkFormatException {

        JournalBookmark bookmark;
        String sBookmark;

        // bookmarkBytes must be checked for nullity and emptiness before decoding
        if (bookmarkBytes == null) {
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_bookmarkFull));
        }

        if (bookmarkBytes.length == 0) {
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_bookmarkEmpty));
        }

        ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bookmarkBytes);
        // The first byte alone decides between binary and ASCII. Rewind so the header is read from
        // its start.
        byte binaryIndicatorByte = buffer.get();
        buffer.rewind();

        int expectedLength = 0;
        // Length for the revision found in the header. It is only enforced on the no-upgrade path
        // below, so upgraded bookmarks are not length-checked.
        expectedLength = s_bookmarkHeader.expectedLengthFor(buffer);


        if (BookmarkHeader.isBinaryBookmark(binaryIndicatorByte)) {
            // this is a binary formatted bookmark
            if (!BookmarkHeader.isCompatible(buffer)) {
                // cannot read this bookmark because its revision is not compatible
                buffer.rewind();
                // The message shows this build's revision and the revision found in the bytes.
                throw new CdcBookmarkFormatException(
                        new LocalizableString(
                                ResourceKey.JournalBookmark_incompatible,
                                new String[] { String.valueOf(BookmarkHeader.getRevision()), String.valueOf(BookmarkHeader.getRevision(buffer))  }));
            }

            if (BookmarkHeader.needsUpgrade(buffer)) {
                // upgrade the bookmark to latest revision
                try {
                    bookmark = upgradeBookmark(buffer);
                } catch (UpgradePositionException e) {
                    // upgrading the bookmark to newest revision failed
                    throw new CdcBookmarkFormatException(e);
                }
            }
            else { // no upgrade needed
                if (bookmarkBytes.length != expectedLength) {
                    // length of bookmark does not match with the expected length for its revision
                    throw new CdcBookmarkFormatException(
                            new LocalizableString(
                                    ResourceKey.JournalBookmark_incorrectLength,
                                    new String[] {
                                            String.valueOf(expectedLength),
                                            String.valueOf(bookmarkBytes.length)}));

                }
                // readObject expects the buffer positioned right after the header.
                BookmarkHeader.skipHeader(buffer);
                bookmark = readObject(buffer);
            }
        } else {

            // ASCII bookmarks are only accepted for products 1 and 4
            int product = TransformationServerProduct.getProduct();
            if (product != TransformationServerProduct.TSUDB && product != TransformationServerProduct.TSMSSQL) {
                throw new CdcBookmarkFormatException(new LocalizableString (ResourceKey.JournalBookmark_ASCIInotSupported));
            }

            // Decodes with the platform default charset.
            sBookmark = new String(bookmarkBytes);

            // split drops trailing empty strings, so "a;b;c;" gives three parts and is accepted,
            // while "a;b;" gives two and is rejected.
            String[] parts = sBookmark.split(BOOKMARK_SEPARATOR);

            if (parts.length != 3) {
                // cannot convert to JournalBookmark as format of given String is not as expected
                throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_invalidBookmark, sBookmark));
            }

            try {
            	BookmarkBuilder builder = BookmarkBuilderProvider.getBuilder();
            	// ASCII bookmarks keep an ASCII-compatible header instead of the shared one, so
            	// getHeader differs for them.
            	BookmarkHeader header = BookmarkHeader.constructAsciiCompatibleBookmarkHeader();
            	bookmark = new JournalBookmark(header,
                                               builder.upgradeLsnToRestartPosition(parts[0]),
                                               builder.upgradeLsnToCommitPosition(parts[1]),
                                               builder.upgradeLsnToCurrentPosition(parts[2]));
            } catch (LsnFormatException e) {
                throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_invalidBookmark,
                                                      sBookmark), e);
            }
        }
        return bookmark;
    }

    /**
     * Checks only header compatibility. ASCII input always returns true, though parseBookmark may
     * still reject it because of the product or its format.
     */
    public static boolean isCompatibleTo(byte[] bookmarkBytes) {

        ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bookmarkBytes);
        byte binaryIndicatorByte = buffer.get();
        buffer.rewind();

        if (BookmarkHeader.isBinaryBookmark(binaryIndicatorByte)) {
            return BookmarkHeader.isCompatible(buffer);
        }

        return true;
    }
    /**
     * Upgrades the bookmark to the latest revision.
     * The buffer must be positioned at the revision of bookmark.
     * @param buffer buffer containing binary data that may represent this bookmark
     * @return the upgraded bookmark
     * @throws UpgradePositionException if a position cannot be upgraded
     */
    protected static JournalBookmark upgradeBookmark(ByteArrayDecoderBE buffer) throws UpgradePositionException {

        // the buffer must be wrapped BE
        // the pos of the buffer must be at the revision of bookmark

        byte revision = BookmarkHeader.getRevision(buffer);

        // reposition the buffer to read the whole bookmark
        BookmarkHeader.skipHeader(buffer);

        // upgrade each of the three positions
        JournalBookmark upgradedBookmark = new JournalBookmark (
            BookmarkBuilderProvider.getBuilder().upgradeRestartPositionForBookmark(revision, buffer),
            BookmarkBuilderProvider.getBuilder().upgradeCommitPositionForBookmark(revision, buffer),
            BookmarkBuilderProvider.getBuilder().upgradeCurrentPositionForBookmark(revision, buffer));

        // Now we have to check if the upgraded bookmark is a (downgraded) constant.
        JournalBookmark invalid = getInvalidBookmark();
        // The positions above were read in restart, commit, current order, since arguments are
        // evaluated left to right, after the revision was taken from the header.
        JournalBookmark min = getMinimumBookmark();

        // Map equal results onto the shared instances, because isValid tests identity with the
        // invalid instance. Invalid is tested first and without validation, and the minimum uses
        // the validating equals.
        if (upgradedBookmark.equals(invalid, false)) {
            upgradedBookmark = invalid;
        } else if (upgradedBookmark.equals(min)) {
            upgradedBookmark = min;
        }

        return upgradedBookmark;
    }

    //----
    //methods for externalizables
    //----
    public static JournalBookmark readObject(ByteArrayDecoderBE buffer)  {

        // The buffer must be positioned after the header, as parseBookmark arranges with
        // skipHeader.
        JournalBookmark constructedBookmark = new JournalBookmark(buffer);

        // Now we have to check if the constructed bookmark is one of the constants.
        JournalBookmark invalid = getInvalidBookmark();
        JournalBookmark min = getMinimumBookmark();

        // Same mapping as in upgradeBookmark: a decoded invalid bookmark must become the shared
        // instance for isValid to report it as invalid.
        if (constructedBookmark.equals(invalid, false)) {
            constructedBookmark = invalid;
        } else if (constructedBookmark.equals(min)) {
            constructedBookmark = min;
        }

        return constructedBookmark;
    }


    private static byte getFirstByte(ByteArrayDecoderBE buffer) {

        int currentPos = buffer.position();
        byte firstByte = buffer.get();
        buffer.position(currentPos);

        return firstByte;
    }


    /**
     * Writes only the positions, with no header. The matching read is readObject on a buffer
     * already past the header.
     */
    public void writeObject(ByteArrayDecoderBE buf) {

	this.restartPosition.writeObject(buf);
	this.commitPosition.writeObject(buf);
	this.currentPosition.writeObject(buf);
    }

    //----
    // Factory methods
    //----
    /**
     * Get the zero bookmark.
     */
    public static JournalBookmark getMinimumBookmark() {

	// Unsynchronized fast path. On a race, the synchronized method below decides which instance is
	// stored.
	if (zeroBookmark == null) {

	    zeroBookmark = constructMinimumBookmark();
	}
	return zeroBookmark;
    }


    public synchronized static JournalBookmark constructMinimumBookmark() {

	// Rechecked under the class lock so that concurrent callers share one instance.
	if (zeroBookmark == null) {

	    zeroBookmark = new JournalBookmark(
		BookmarkBuilderProvider.getBuilder().getMinimumRestartPosition(),
		BookmarkBuilderProvider.getBuilder().getMinimumCommitPosition(),
		BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition());
	}
	return zeroBookmark;
    }

    /**
     * Get the invalid bookmark.
     */
    public static JournalBookmark getInvalidBookmark() {

	if (invalidBookmark == null) {

	    invalidBookmark = constructInvalidBookmark();
	}
	return invalidBookmark;
    }


    /**
     * Fills the given region with copies of the positions of the invalid bookmark.
     */
    public static void getInvalidByteArrayRegionBookmark(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion) {

    	constructInvalidByteArrayRegionBookmark(bookmarkByteArrayRegion);
    }

    public synchronized static JournalBookmark constructInvalidBookmark() {
        // Rechecked under the class lock so that concurrent callers share one instance.
        if (invalidBookmark == null) {
            invalidBookmark = new JournalBookmark(
                                 BookmarkBuilderProvider.getBuilder().getInvalidRestartPosition(),
                                 BookmarkBuilderProvider.getBuilder().getInvalidCommitPosition(),
                                 BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition());
        }
        return invalidBookmark;
    }


    public synchronized static void constructInvalidByteArrayRegionBookmark(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion) {

    	// Each position's bytes are cloned so the region never shares arrays with the shared
    	// invalid instance.
    	JournalBookmark invalid = getInvalidBookmark();
    	byte restartBytes[] = invalid.getRestartPosition().getBytes();
    	restartBytes = restartBytes.clone();
    	bookmarkByteArrayRegion.getRestartRegion().setRegion(restartBytes, 0, restartBytes.length);
    	byte currentBytes[] = invalid.getCurrentPosition().getBytes();
    	currentBytes = currentBytes.clone();
    	bookmarkByteArrayRegion.getCurrentRegion().setRegion(currentBytes, 0, currentBytes.length);
    	byte commitBytes[] = invalid.getCommitPosition().getBytes();
    	commitBytes = commitBytes.clone();
    	bookmarkByteArrayRegion.getCommitRegion().setRegion(commitBytes, 0, commitBytes.length);
    }


    //----
    //  Comparison: public interface
    //----

    /**
     * Checks if this equals the given object. A JournalBookmark is only equal to another Object if
     * the given Object is a JournalBookmark that the BookmarkHandler considers equal, with validation.
     * @param obj the object to compare with this bookmark
     * @return true iff the given object equals this bookmark
     */
    public boolean equals(Object obj) {

       // Identity short-circuits before the handler is asked. The handler compares with validation
       // on.
       if (this == obj) return true;
       if (!(obj instanceof JournalBookmark)){ return false;}

       JournalBookmark cmp = (JournalBookmark)obj;
       boolean isEqual = false;
       isEqual = BookmarkHandlerProvider.getHandler().areBookmarksEqual(this, cmp, true);
       return isEqual;
     }




     /**
      * Same as equals(Object), but lets the caller turn validation off, as done when matching the
      * invalid bookmark.
      */
     public boolean equals(Object obj, boolean validate) {

       if (this == obj) return true;
       if (!(obj instanceof JournalBookmark)){ return false;}

       JournalBookmark cmp = (JournalBookmark)obj;
       boolean isEqual = false;
       isEqual = BookmarkHandlerProvider.getHandler().areBookmarksEqual(this, cmp, validate);
       return isEqual;
     }



    /**
     * Not implemented: asserts and always returns 1.
     * @return 1
     */
    public int hashCode() {

		assert false : "hashCode not implemented";
		return 1;
    }



    /**
     * Checks if this is a valid bookmark, i.e. not the invalid bookmark instance.
     * If tracing is on, the three log positions are checked as well and an inconsistency is traced.
     * @return true iff this is not the invalid bookmark
     */
    public boolean isValid() {


        // first check: we are not using the static instance
        boolean isThisValid = (getInvalidBookmark() != this);

        // Validity is only identity with the shared invalid instance. Positions are checked only
        // when tracing is on, and a mismatch is asserted and traced but does not change the
        // result.
        if (isThisValid && Trace.isOn()) {
            // only perform the check of the positions if tracing is on
            boolean isThisReallyValid =
                   BookmarkHandlerProvider.getHandler().isRestartPositionValid(getRestartPosition())
                && BookmarkHandlerProvider.getHandler().isCommitPositionValid(getCommitPosition())
                && BookmarkHandlerProvider.getHandler().isCurrentPositionValid(getCurrentPosition());
            if (!isThisReallyValid) {
                assert false; // fails when assertions are enabled
                Trace.traceAlways("Bookmark has one or two invalid log positions but is not an invalid bookmark: " + this.getString());
            }
        }
 
        return isThisValid;
    }


    //----
    // Comparison
    //----

    /**
     * Compares the restart components of two JournalBookmark in database-specific manner.
     * @param other the bookmark wanted to compare with this
     * @return 0 if the restart components are equal, negative if this is older, and positive if this is newer
     */
    private int compareRestartComponent(JournalBookmark other) {

        int returnValue = 0;
        // Restart comparison always validates the positions.
        returnValue = BookmarkHandlerProvider.getHandler()
                                             .compareRestartPositions(this.restartPosition,
                                                                      other.getRestartPosition(), true);
        return returnValue;
    }


    /**
     * Checks if this is restart-wise strictly before (smaller than) the given bookmark.
     * @param other the bookmark to compare with
     * @return true iff this is strictly before (smaller than) the given bookmark
     */
    public boolean isRestartBefore(JournalBookmark other)  {

        boolean isBefore = false;
        // Strict comparison: equal restart positions make both isRestartBefore and isRestartAfter
        // false.
        isBefore = compareRestartComponent(other) < 0;
        return isBefore;
    }


    /**
     * Checks if this is restart-wise strictly behind (greater than) the given bookmark.
     * @param other the bookmark to compare with
     * @return true iff this is strictly behind (greater than) the given bookmark
     */
    public boolean isRestartAfter(JournalBookmark other)  {
        boolean isAfter = false;
        isAfter = compareRestartComponent(other) > 0;
        return isAfter;
    }



    //----
    // Commit/current time component
    //----

    /**
     * Compares the commit/current components of this bookmark with the given positions in
     * database-specific manner.
     * @param commitPos the commit position to compare with
     * @param currentPos the current position to compare with
     * @return 0 if the commit/current components are equal,
     * negative if this is older, and positive if this is newer.
     */
    private int compareFilteringComponent(CommitPosition commitPos, CurrentPosition currentPos) {

       int returnValue = 0;
       int compareCommit = 0;
       // The commit position decides and the current position only breaks ties. Equal commits with
       // a smaller current position give a negative result.
       compareCommit = BookmarkHandlerProvider.getHandler().compareCommitPositions(this.commitPosition, commitPos, true);
       if (compareCommit != 0) {
           returnValue = compareCommit;
       }
       else {
           returnValue = BookmarkHandlerProvider.getHandler().compareCurrentPositions(this.currentPosition, currentPos, true);
       }
       return returnValue;
   }

   /**
    * Checks if this is commit/current strictly before (smaller than) the given bookmark.
    * @param other the bookmark to compare with.
    * @return true iff this is strictly before (smaller than) the given bookmark
    */
   public boolean isOperationBefore(JournalBookmark other) {
       boolean isBefore = false;
       isBefore = compareFilteringComponent(other) < 0;
       return isBefore;
   }


   /**
    * Checks if this is commit/current strictly behind (greater than) the given bookmark.
    * @param other the bookmark to compare with.
    * @return true iff this is strictly behind (greater than) the given bookmark
    */
   public boolean isOperationAfter(JournalBookmark other) {
       boolean isAfter = false;
       isAfter = compareFilteringComponent(other) > 0;
       return isAfter;
   }

    /**
     * Compares the commit/current time components of two JournalBookmark in database-specific manner.
     * @param other the bookmark wanted to compare with this
     * @return 0 if the commit/current components are equal,
     * negative if this is older, and positive if this is newer.
     */
    public int compareFilteringComponent(JournalBookmark other) {

       int returnValue = 0;
       int compareCommit = 0;
       // Same ordering as the position-based overload: commit first, then current on a tie.
       compareCommit = BookmarkHandlerProvider.getHandler()
                                       .compareCommitPositions(this.commitPosition,
                                                               other.getCommitPosition(), true);
       if (compareCommit != 0) {
           returnValue = compareCommit;
       }
       else {
           returnValue = BookmarkHandlerProvider.getHandler()
                                       .compareCurrentPositions(this.currentPosition,
                                                                other.getCurrentPosition(), true);
       }
       return returnValue;
   }

   /**
    * Checks if this is commit/current strictly before (smaller than) the given positions.
    * @param commitPos the commit position to compare with
    * @param currentPos the current position to compare with
    * @return true iff this is strictly before (smaller than) the given positions
    */
   public boolean isOperationBefore(CommitPosition commitPos, CurrentPosition currentPos) {
       boolean isBefore = false;
       isBefore = compareFilteringComponent(commitPos, currentPos) < 0;
       return isBefore;
   }


   /**
    * Checks if this is commit/current strictly behind (greater than) the given positions.
    * @param commitPos the commit position to compare with
    * @param currentPos the current position to compare with
    * @return true iff this is strictly behind (greater than) the given positions
    */
   public boolean isOperationAfter(CommitPosition commitPos, CurrentPosition currentPos) {
       boolean isAfter = false;
       isAfter = compareFilteringComponent(commitPos, currentPos) > 0;
       return isAfter;
   }


   //----
   // MemoryEstimatable
   //----
	public long getMemoryEstimate() {
	    // One fixed estimate for the class, computed at class load.
	    return journalBookmarkMemoryEstimate;
	}

	public int getByteSize() {
		// Depends only on the current header version and the builder, not on this instance's
		// positions.
		return s_bookmarkHeader.getSizeForCurrentVersion() +
                       BookmarkBuilderProvider.getBuilder().getRestartPositionValueLength() +
                       BookmarkBuilderProvider.getBuilder().getCommitPositionValueLength() +
                       BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength();
	}


	public static int getJournalBookmarkByteArrayRegionByteSize(JournalBookmarkByteArrayRegion arrayRegion) {

		// Uses whatever lengths the regions currently hold.
		return s_bookmarkHeader.getSizeForCurrentVersion() +
						arrayRegion.getRestartRegion().getLength() +
						arrayRegion.getCommitRegion().getLength() +
						arrayRegion.getCurrentRegion().getLength();
	}


    /**
     * Same null, empty and compatibility checks as parseBookmark. ASCII input always needs an
     * upgrade; binary input needs one only when its header says so.
     */
    public static boolean needsUpgrade(byte[] bookmarkBytes) throws CdcBookmarkFormatException {

		boolean needsUpgrade = false;

		if (bookmarkBytes == null) {
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_bookmarkFull));
		}

		if (bookmarkBytes.length == 0) {
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_bookmarkEmpty));
		}

		ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bookmarkBytes);
		byte binaryIndicatorByte = buffer.get();
		buffer.rewind();


		if (BookmarkHeader.isBinaryBookmark(binaryIndicatorByte)) {

			// this is a binary formatted bookmark
			if (!BookmarkHeader.isCompatible(buffer)) {
				// cannot read this bookmark because its revision is not compatible
				buffer.rewind();
				throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_incompatible, new String[] { String.valueOf(BookmarkHeader.getRevision()), String.valueOf(BookmarkHeader.getRevision(buffer))  }));
			}

			if (BookmarkHeader.needsUpgrade(buffer)) {
				needsUpgrade = true;
			}
		}
		else {
			needsUpgrade = true;
		}

		return needsUpgrade;
	}
}
