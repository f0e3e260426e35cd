package com.galtetix.ts.scrapers.bookmark;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

/**
 * BookmarkHeader
 * <p/>
 * This class handles bookmark headers. It implements all the methods required for all default headers.
 * <p/>
 * The header size depends on the revision (see BinaryHeaderSizePerRevision).
 * <ul>
 * <li> The first byte is set to BINARY_HEADER_NON_ASCII (0) in order that a binary header may be recognized.
 * <li> The second byte is the revision number
 * <li> The third byte is the engine type
 * </ul>
 * <p/>
 * If a bookmark to upgrade has BINARY_HEADER_NON_ASCII in the first byte, it will be assumed that
 * we have a binary bookmark with a header. Otherwise we will assume an older ASCII bookmark.
 * <p/>
 * expectedLengthFor returns -1 if the bookmark is not binary, otherwise the expected length of the bookmark.
 */
public class BookmarkHeader
{
	/* The size of the header per revision (indexed from 0) */
	protected static final int[] BinaryHeaderSizePerRevision = { 4, 3 };
	/* First byte of a binary bookmark. We assume that an ASCII bookmark never starts with it. */
	protected static final byte BINARY_HEADER_NON_ASCII = 0x00;
	/* First revision of the binary header format */
	protected static final byte BINARY_HEADER_FIRST_REVISION = 0x01;
	/* Current revision of the binary header format */
	protected static final byte BINARY_HEADER_CURRENT_REVISION = 0x02;
	/**
	 * Value of the reserved header byte. getReservedByteForRevision returns it for every revision.
	 */
	protected static final byte BINARY_HEADER_RESERVED_REVISION_1 = 0x00;

	/* Memory estimation, see also: MemoryEstimater class */
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	/**
	 * One object header plus the single byte field EngineType, rounded by the estimater.
	 */
	protected static final int MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater
	        .getObjectOverhead() + 1);

	public static int getMemoryEstimate() { return MEMORY_ESTIMATE; }

	/* Attributes */
	final protected byte EngineType = (byte) TransformationServerProduct.getProduct();
	/**
	 * Shared by all instances, so the first getString call fixes the text for the whole process.
	 */
	protected static String stringRepresentation = null;
	/**
	 * Shared singleton. Whichever factory runs first decides the subclass for both factories and
	 * for every static helper that reads it.
	 */
	protected static BookmarkHeader instance = null;

	protected BookmarkHeader()
	{
	}

	// Since we cannot use polymorphism in a static context we have to introduce
	// two factory functions (default and ASCII compatible).

	public static BookmarkHeader constructBookmarkHeader()
	{
		// A cached instance is returned even if it was built by
		// constructAsciiCompatibleBookmarkHeader.
		if (instance != null)
		{
			return instance;
		}

		BookmarkHeader tempBookmarkHeader = null;

		int product = TransformationServerProduct.getProduct();
		// Every product code needs an explicit case. An unlisted one fails with AssertionError
		// rather than falling back to the base header.
		switch (product)
		{
			case TransformationServerProduct.TSUDB:
                tempBookmarkHeader = new Db2DpfPureScaleBookmarkHeader();
                break;
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSTERADATA:
			case TransformationServerProduct.TSMSSQL:
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSSYBASE:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSINFORMIX:
			case TransformationServerProduct.NetezzaCDC:
			case TransformationServerProduct.TSSQL92:
			case TransformationServerProduct.NetezzaDR:
			case TransformationServerProduct.TSKAFKA:
				tempBookmarkHeader = new BookmarkHeader();
				break;
			case TransformationServerProduct.TSORACLE_REDO:
				tempBookmarkHeader = new OracleRedoBookmarkHeader();
				break;
			case TransformationServerProduct.TSNEWPRODUCT:
				throw new AssertionError(
				        "A BookmarkHeader implementation has to be defined for every new engine type");
			default:
				throw new AssertionError("Unknown engine type " + product);
		}
		instance = tempBookmarkHeader;
		return instance;
	}

	/**
	 * Construction routine in order to enforce compatibility with former ASCII encoded bookmarks
	 *
	 * @return valid default header
	 */
	public static BookmarkHeader constructAsciiCompatibleBookmarkHeader()
	{
		if (instance != null)
		{
			return instance;
		}

		BookmarkHeader tempBookmarkHeader = null;

		int product = TransformationServerProduct.getProduct();
		// Only these two product codes may build an ASCII compatible header. Any other throws
		// NecessityException.
		switch (product)
		{
			case TransformationServerProduct.TSUDB:
				tempBookmarkHeader = new Db2udbBookmarkHeader();
				break;
			case TransformationServerProduct.TSMSSQL:
				tempBookmarkHeader = new BookmarkHeader();
				break;
			default:
				throw new NecessityException("This engine never used ASCII bookmarks: " + product);
		}
		instance = tempBookmarkHeader;
		return instance;
	}

	/**
	 * Checks whether bookmark data matches this header revision, and in case returns the full expected number of bytes
	 * of the bookmark.
	 *
	 * @return expected length. No size checking here.
	 * @throws CdcBookmarkFormatException
	 *             if the revision or the product doesn't match
	 */
	protected int bookmarkLengthForRevision(byte revision, byte product) throws CdcBookmarkFormatException
	{
		int expectedLength = 0;
		// Accepted revisions run from first to current inclusive. Anything else is a format error,
		// raised before the product is checked.
		if (revision > getCurrentRevision() || revision < getFirstBinaryRevision())
		{
			throw new CdcBookmarkFormatException(new LocalizableString(
			        ResourceKey.BookmarkHeader_wrongRevision));
		}
		else
		{
			if (revision < getCurrentRevision())
			{
				if (revision < getFirstBinaryRevision())
				{
					throw new AssertionError(new LocalizableString(
					        ResourceKey.BookmarkHeader_unexpectedRevision)
					        .getLocalizedString(TSUtils.getEnglishResourceBundle()));
				}
				else
				{
					// For an older revision the length is its header size plus the builder's body
					// size for that revision. For example, revision 1 gives a 4 byte header.
					expectedLength = getHeaderSizeForRevision(revision)
					        + BookmarkBuilderProvider.getBuilder().getBookmarkSizeForRevision(revision);
				}
			}
			else
			{
				// Special case if we have the current version
				expectedLength = getSizeForCurrentVersion()
				        + BookmarkBuilderProvider.getBuilder().getCurrentBookmarkSize();
			}
		}
		// product type check
		if (product != TransformationServerProduct.getProduct())
		{
			// A product mismatch is reported even when the revision and length were valid.
			throw new CdcBookmarkFormatException(new LocalizableString(
			        ResourceKey.BookmarkHeader_wrongProduct, TransformationServerProduct
			                .getProductName()));
		}
		return expectedLength;
	}

	/**
	 * Throws if no byte is left to read. It is used before each header byte that must exist.
	 */
	protected static void testEndOfBuffer(ByteArrayDecoderBE buffer)
	        throws CdcBookmarkFormatException
	{
		if (!buffer.hasRemaining())
		{
			throw new CdcBookmarkFormatException(new LocalizableString(
			        ResourceKey.JournalBookmark_incorrectLength));
		}
	}

	/**
	 * Inspects the header of a bookmark to recognize the total lenght. Only returns &gt; 0 if the header is a recognized
	 * revision and is consistent (product type matches).
	 *
	 * @param buffer
	 *            to operate on
	 * @return expected length (includes header size), -1 if the bookmark is not binary
	 * @throws CdcBookmarkFormatException
	 *             in case of a detected difference
	 */
	public int expectedLengthFor(ByteArrayDecoderBE buffer) throws CdcBookmarkFormatException
	{
		// The position is restored in finally, so callers see no movement even when a format
		// exception is thrown.
		int expectedLength = 0;
		int initPosition = buffer.position();
		try
		{
			testEndOfBuffer(buffer);
			byte firstByte = buffer.get();
			if (isBinaryBookmark(firstByte))
			{
				byte revision = buffer.get();
				testEndOfBuffer(buffer);
				byte product = buffer.get();
				// Bookmark data has to follow the header
				if (!buffer.hasRemaining())
				{
					// A header with nothing after it is rejected, so at least one data byte must
					// follow the three header bytes.
					throw new CdcBookmarkFormatException(
					        new LocalizableString(ResourceKey.JournalBookmark_incorrectLength));
				}
				// Uses the static instance rather than this, so a factory must have run first.
				expectedLength = instance.bookmarkLengthForRevision(revision, product);
			}
			else
			{
				// not binary
				expectedLength = -1;
			}
		}
		finally
		{
			buffer.position(initPosition);
		}
		return expectedLength;
	}

	/**
	 * Checks whether the bookmark at the current buffer position is binary. The buffer position is not changed.
	 *
	 * @param buffer
	 *            to operate on
	 * @return true if the first byte is the binary identifier
	 */
	public static boolean isBinaryBookmark(ByteArrayDbOrderDecoder buffer)
	{
		// Reads one byte and restores the position. The buffer must have at least one byte
		// remaining.
		int initPosition = buffer.position();
		byte firstByte = buffer.get();
		buffer.position(initPosition);
		return isBinaryBookmark(firstByte);
	}
	public static boolean isBinaryBookmark(byte firstByte)	{
	    return firstByte == getBinaryIdentifier();
	}

	/**
	 * Returns the reserved byte. Only used for initializing and checking
	 *
	 * @param revision
	 * @return
	 */
	protected byte getReservedByteForRevision(byte revision)
	{
		return BINARY_HEADER_RESERVED_REVISION_1;
	}

	protected byte getFirstBinaryRevision()
	{
		return BINARY_HEADER_FIRST_REVISION;
	}

	protected int getHeaderSizeForRevision(byte revision)
	{
		// The table index is the revision minus 1, clamped to the table. Revision 1 or below gives
		// 4; revision 2 and above give 3.
		int idx = revision - BINARY_HEADER_FIRST_REVISION;
		if (idx < 0)
		{
			idx = 0;
		}
		if (idx >= BinaryHeaderSizePerRevision.length)
		{
			idx = BinaryHeaderSizePerRevision.length - 1;
		}
		return BinaryHeaderSizePerRevision[idx];
	}

	/**
	 * Not static, might depend on revision. The standard implementation returns the header size of the current
	 * revision.
	 */
	public int getSizeForCurrentVersion()
	{
		// The base current revision 2 gives 3 bytes, the number writeObject writes.
		return getHeaderSizeForRevision(getCurrentRevision());
	}

	/**
	 * @return default byte set in the beginning
	 */
	private static byte getBinaryIdentifier()
	{
		return BINARY_HEADER_NON_ASCII;
	}

	public static byte getRevision(ByteArrayDecoderBE buffer)
	{
		int initPosition = buffer.position();
		// The revision is the second header byte. The position is restored afterwards.
		buffer.position(initPosition + 1);
		byte revision = buffer.get();
		buffer.position(initPosition);
		return revision;
	}

	/**
	 * @return current revision of the header instance.
	 *
	 */

	public static byte getRevision() {
	    // Needs a factory to have set instance first.
	    return instance.getCurrentRevision();
	}

	public byte getCurrentRevision()
	{
		return BINARY_HEADER_CURRENT_REVISION;
	}

	public static void skipHeader(ByteArrayDecoderBE buffer) {
		// Advances by the current header size, not by the size of the revision stored in the
		// buffer.
		buffer.position(buffer.position() + instance.getSizeForCurrentVersion());
	}

	/**
	 * Checks whether there is a stored revision in TS metadata that needs to be upgraded. Shouldn't be called more than
	 * once. Don't call it unless we know that at least one header was stored already.
	 *
	 * @param buffer
	 *            buffer containing the first bookmark.
	 * @return true if an upgrade is required, false if the binary revision matches our current revision.
	 */
	public static boolean needsUpgrade(ByteArrayDecoderBE buffer)
	{
		// Reads the identifier and revision bytes without moving the position. A non-binary
		// bookmark always needs an upgrade; a binary one needs it only when its revision differs
		// from the current one.
		int initPosition = buffer.position();
		byte firstByte = buffer.get();
		byte revision = buffer.get();
		buffer.position(initPosition);

		if (isBinaryBookmark(firstByte))//assume that the first byte distinguishes ASCII and binary
		{
			if (revision == instance.getCurrentRevision())
			{
				return false;
			}
		    Trace.traceAlways("Bookmark upgrade is required. Upgrade bookmarks from version "+revision+" to "+instance.getCurrentRevision());
		    return true;
		}
		return true;
	}

	/**
	 * Does not check if the buffer is at the correct place, for this reason it should be called once in the beginning
	 *
	 * @param buffer
	 *            should be at the first bookmarkHeaderPosition
	 * @return boolean if this bookmark could be still read or not.
	 */
	public static boolean isCompatible(ByteArrayDecoderBE buffer)
    {
        // If nothing was built yet, the default factory runs here. That also fixes what
        // constructAsciiCompatibleBookmarkHeader returns later.
        if (instance == null)
        {
            constructBookmarkHeader();
        }

	    int initPosition = buffer.position();
	    byte firstByte = buffer.get();
	    byte revision = buffer.get();
	    buffer.position(initPosition);

	    if (isBinaryBookmark(firstByte))//assume that the first byte distinguishes ASCII and binary
	    {
	        if(instance.isRevisionCompatibleWithCurrent(revision)){
	            return true;
	        }
	        Trace.traceAlways("Bookmark upgrade is required. Upgrade bookmarks from version "+revision+" to "+instance.getCurrentRevision());
	        return false;
	    }
	    else{
	        return true;//in case of ASCII we assume it's compatible
	    }
    }

	public static byte getProduct(ByteArrayDecoderBE buffer)
	{
		int initPosition = buffer.position();
		byte product = buffer.get(initPosition + 2);
		buffer.position(initPosition);
		return product;
	}

    /**
     * Base rule: every binary revision counts as compatible. Subclasses narrow this.
     */
    protected boolean isRevisionCompatibleWithCurrent(byte revision)
    {
       return true;
    }

    public void writeObject(ByteArrayDecoderBE outBuffer)
	{
		// Writes three bytes: identifier, current revision and engine type. Their count has to
		// match getSizeForCurrentVersion, which sizes the buffers passed in here.
		outBuffer.put((byte) (getBinaryIdentifier() & 0xFF));
		outBuffer.put((byte) (getCurrentRevision() & 0xFF));
		outBuffer.put((byte) (this.EngineType & 0xFF));
	}

	public String getString()
	{
		if (stringRepresentation == null)
		{
			// The array is sized from the static instance, then filled by this object.
			byte[] bytes = new byte[instance.getSizeForCurrentVersion()];
			ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bytes);
			writeObject(buffer);
			StringBuilder sBuffer = new StringBuilder(2 * bytes.length);
			for (int i = 0; i < bytes.length; i++)
			{
				// Two lowercase hex digits per byte. For example, bytes 00 02 0a give "00020a".
				final int byteVal = bytes[i] & 0xFF;
				if (byteVal < 0x10)
				{
					sBuffer.append("0");
				}
			    sBuffer.append(Integer.toHexString(byteVal & 0xFF));
			}
			stringRepresentation = sBuffer.toString();
		}
		return stringRepresentation;
	}

	@Override
	public String toString()
	{
		return getString();
	}

}
