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
import com.galtetix.ts.util.trace.Trace;

/**
 * All CDC bookmark classes which implement binary unified bookmarks should
 * start their serialization with this header:
 *
 * <pre>
 *    Byte #0 -- header identifier byte.
 *        0 marks a binary bookmark.
 *    Byte #1 -- revision.
 *        Revision starts with 1 for the first binary bookmark header.
 *    Byte #2 -- engine type
 * </pre>
 *
 * Bookmark format:
 *
 * <table>
 * <tr>
 *  <td>0x00</td>
 *  <td>&nbsp;</td>
 *  <td>First byte determines if this is a binary bookmark; 0 indicates it is</td>
 * </tr>
 * <tr>
 *  <td>0x01</td>
 *  <td>&nbsp;</td>
 *  <td>Revision</td>
 * </tr>
 * <tr>
 *  <td>0x02</td>
 *  <td>&nbsp;</td>
 *  <td>Engine type</td>
 * </tr>
 * </table>
 */
public class BookmarkHeader {
  /**
   * Size of the binary header of this revision
   */
  static final int BinaryHeaderSizePerRevision[] = new int[] {
    4, // revision 1
    3  // revision 2
  };

  /**
   * Identifier byte of a binary bookmark
   */
  protected static final byte BINARY_HEADER_NON_ASCII = 0;

  /**
   * First revision of binary unified bookmarks
   */
  protected static final byte BINARY_HEADER_FIRST_REVISION = 1;

  /**
   * Current revision of binary unified bookmarks
   */
  protected static final byte BINARY_HEADER_CURRENT_REVISION = BINARY_HEADER_FIRST_REVISION + 1;

  /**
   * Placeholder for future use
   */
  protected static final byte BINARY_HEADER_RESERVED_REVISION_1 = 0;

  protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
  /**
   * The estimate is the object overhead plus one byte for the EngineType field, rounded by the
   * estimater.
   */
  protected static final int MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead() + 1);
  /**
   * Written as the third header byte; the product number is cut down to a byte.
   */
  protected final byte EngineType = (byte)TransformationServerProduct.getProduct();

  /**
   * Both are process-wide caches shared by every subclass. Whichever header is built first, or
   * rendered first, is kept for the life of the process.
   */
  static String stringRepresentation = null;
  static BookmarkHeader instance = null;

  protected BookmarkHeader() {}

  public static int getMemoryEstimate() {
    return MEMORY_ESTIMATE;
  }

  /**
   * Returns the cached header if there is one. Otherwise it picks the subclass for the running
   * product and caches it. Any product code not listed fails with an AssertionError, so each new
   * engine type must be added here.
   */
  public static BookmarkHeader constructBookmarkHeader() {
    if (instance != null)
      return instance;
    BookmarkHeader tempBookmarkHeader = null;
    int product = TransformationServerProduct.getProduct();

    switch (product) {
      case TransformationServerProduct.TSNEWPRODUCT :
        throw new AssertionError("A BookmarkHeader implementation has to be defined for every new engine type");

      case TransformationServerProduct.TSUDB :
        tempBookmarkHeader = new Db2DpfPureScaleBookmarkHeader();
        break;

      case TransformationServerProduct.TSPB :
      case TransformationServerProduct.TSTERADATA :
      case TransformationServerProduct.TSMSSQL :
      case TransformationServerProduct.TSES :
      case TransformationServerProduct.TSORACLE_TRIGGER :
      case TransformationServerProduct.TSSYBASE :
      case TransformationServerProduct.TSDS :
      case TransformationServerProduct.TSINFORMIX :
      case TransformationServerProduct.TSDB2Z :
      case TransformationServerProduct.NetezzaCDC :
      case TransformationServerProduct.TSSQL92 :
      case TransformationServerProduct.NetezzaDR :
      case TransformationServerProduct.TSKAFKA :
      case TransformationServerProduct.TSPOSTGRESQL :
      case TransformationServerProduct.TSMYSQL :
        tempBookmarkHeader = new BookmarkHeader();
        break;

      case TransformationServerProduct.TSORACLE_REDO :
        tempBookmarkHeader = new OracleRedoBookmarkHeader();
        break;

      default :
        throw new AssertionError("Unknown engine type " + product);
    }

    instance = tempBookmarkHeader;
    return instance;
  }

  /**
   * Shares its cache with constructBookmarkHeader. Once either factory has run, both return that
   * object. Only products 1 and 4 are accepted here; any other throws NecessityException.
   */
  public static BookmarkHeader constructAsciiCompatibleBookmarkHeader() {
    if (instance != null)
      return instance;
    BookmarkHeader tempBookmarkHeader = null;
    int product = TransformationServerProduct.getProduct();

    switch (product) {
      case TransformationServerProduct.TSUDB :
        tempBookmarkHeader = new Db2udbBookmarkHeader();
        break;

      case TransformationServerProduct.TSMSSQL :
        tempBookmarkHeader = new BookmarkHeader();
        break;

      default :
        throw new NecessityException("This engine never used ASCII bookmarks: " + product);
    }

    instance = tempBookmarkHeader;
    return instance;
  }

  /**
   * Returns the length of a bookmark of a specific types given the revision.
   * In reality this just have to be some longer than 2 bytes. The bookmarks
   * are always compared for equality.
   *
   * Higher bookmark revisions are only allowed to upgrade bookmarks.
   */
  protected int bookmarkLengthForRevision(byte revision, byte product) throws CdcBookmarkFormatException {
    int expectedLength = 0;

    // A revision outside first..current is rejected before any length is worked out. So a bad
    // revision is reported even when the product byte is also wrong.
    if (revision > getCurrentRevision() || revision < getFirstBinaryRevision())
      throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.BookmarkHeader_wrongRevision));

    if (revision < getCurrentRevision()) {
      if (revision < getFirstBinaryRevision())
        throw new AssertionError(new LocalizableString(ResourceKey.BookmarkHeader_unexpectedRevision).getEnglishString());

      // An older revision's length is the header size for that revision plus the builder's body
      // size for it.
      expectedLength = getHeaderSizeForRevision(revision)
          + BookmarkBuilderProvider.getBuilder().getBookmarkSizeForRevision(revision);
    }
    else {
      expectedLength = getSizeForCurrentVersion()
          + BookmarkBuilderProvider.getBuilder().getCurrentBookmarkSize();
    }

    // The product byte must match the running product; a bookmark from another engine is refused.
    if (product != TransformationServerProduct.getProduct())
      throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.BookmarkHeader_wrongProduct,
          TransformationServerProduct.getProductName()));

    return expectedLength;
  }

  protected static void testEndOfBuffer(ByteArrayDecoderBE buffer) throws CdcBookmarkFormatException {
    if (!buffer.hasRemaining())
      throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_incorrectLength));
  }

  /**
   * Returns the expected length of the given bookmark buffer.
   * Returns -1 if the bookmark has no binary header
   */
  public int expectedLengthFor(ByteArrayDecoderBE buffer) throws CdcBookmarkFormatException {
    // Uses the cached instance for the length rules, so constructBookmarkHeader must have run
    // first.
    byte firstByte, revision, product;
    int expectedLength = 0;
    // The finally block restores this position on every path, including the early return and
    // exceptions. The call only peeks at the buffer.
    int initPosition = buffer.position();

    try {
      testEndOfBuffer(buffer);
      firstByte = buffer.get();
      
      if (isBinaryBookmark(firstByte)) {
        revision = buffer.get();
        testEndOfBuffer(buffer);
        product = buffer.get();

        // A header alone without any bookmark data is not a valid bookmark
        if (!buffer.hasRemaining())
          throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.JournalBookmark_incorrectLength));

        // The length is determined by the header type of the current engine
        return instance.bookmarkLengthForRevision(revision, product);
      }
      
      // -1 signals that the first byte is not the binary identifier.
      expectedLength = -1;
    }
    finally {
      buffer.position(initPosition);
    }

    return expectedLength;
  }

  /**
   * @param buffer The bookmark buffer
   * @return true if the first byte of the bookmark indicates that it is a
   *         binary bookmark.
   */
  public static boolean isBinaryBookmark(ByteArrayDbOrderDecoder buffer) {
    // Peeks at one byte and restores the position.
    int initPosition = buffer.position();
    byte firstByte = buffer.get();
    buffer.position(initPosition);
    return isBinaryBookmark(firstByte);
  }

  /**
   * @param firstByte The first byte of the bookmark
   * @return true if the first byte of the bookmark indicates that it is a
   *         binary bookmark.
   */
  public static boolean isBinaryBookmark(byte firstByte) {
    return (firstByte == getBinaryIdentifier());
  } 

  protected byte getReservedByteForRevision(byte revision) {
    return BINARY_HEADER_RESERVED_REVISION_1;
  }

  /**
   * To be adjusted in case bookmark revision 1 has been replaced with bookmark revision 2.
   *
   */
  protected byte getFirstBinaryRevision() {
    return BINARY_HEADER_FIRST_REVISION;
  }

  /**
   * Returns the bookmark header by its revision
   */
  protected int getHeaderSizeForRevision(byte revision) {
    // revision starts with 1, but array with index 0
    int idx = revision - 1;
    // A revision out of range is clamped, not rejected. Revision 0 or below gives revision 1's
    // size (4). A revision past the table gives the last entry, e.g. revision 5 -> index 1 -> 3.
    if (idx < 0) idx = 0;
    
    if (idx >= BinaryHeaderSizePerRevision.length) {
      idx = BinaryHeaderSizePerRevision.length - 1;
    }
    
    return BinaryHeaderSizePerRevision[idx];
  }
  
  /**
   * The header size of the current binary bookmark version
   */
  public int getSizeForCurrentVersion() {
    return getHeaderSizeForRevision(getCurrentRevision());
  }

  /**
   * @return The identifier byte of binary bookmarks
   */
  private static byte getBinaryIdentifier() {
    return BINARY_HEADER_NON_ASCII;
  }

  /**
   * @param buffer The bookmark buffer
   * @return The second byte of the bookmark, which is the revision if the
   *         first byte indicates a binary bookmark.
   */
  public static byte getRevision(ByteArrayDecoderBE buffer)
  {
    int initPosition = buffer.position();

    // Reads the byte after the current position without checking the identifier byte, then
    // restores the position.
    buffer.position(initPosition+1);
    byte revision = buffer.get();

    buffer.position(initPosition);
    return revision;
  }

  /**
   * @return The revision of the current instantiation of the bookmark
   *         header class.
   *
   * Used for writing of new bookmarks.
   */
  public static byte getRevision() {
    // Needs the cached instance to exist.
    return instance.getCurrentRevision();
  } 

  /**
   * @return The revision as of which binary bookmarks are used.
   *         This revision is increased with any structural change
   *         of the binary bookmarks.
   */
  public byte getCurrentRevision() {
    return BINARY_HEADER_CURRENT_REVISION;
  }

  /**
   * Skip the bookmark header of the current revision
   */
  public static void skipHeader(ByteArrayDecoderBE buffer) {
    int initPosition = buffer.position();
    // Always skips the current revision's header size, whatever revision the buffer holds.
    buffer.position(initPosition + instance.getSizeForCurrentVersion());
  }

  /**
   * @param buffer The bookmark header buffer
   * @return true if the software has been upgraded and one needs to go
   *         through all the bookmarks in order to upgrade them.
   */
  public static boolean needsUpgrade(ByteArrayDecoderBE buffer) {
    int initPosition = buffer.position();

    // If not a binary bookmark then we are going through upgrade path
    byte firstByte = buffer.get();
    // Reads two bytes, so at least two must remain. Unlike isCompatible, this does not create the
    // cached instance, so isCompatible has to run first.
    byte revision = buffer.get();

    buffer.position(initPosition);

    if (isBinaryBookmark(firstByte)) {
        if (revision == instance.getCurrentRevision())
          return false; // No upgrade needed at all

        // upgrade needed and Trace this upgrade
        Trace.traceAlways("Bookmark upgrade is required. Upgrade bookmarks from version " + revision + " to " + instance.getCurrentRevision() );
        return true;
    }

    // A buffer without the binary identifier always needs upgrading.
    return true;
  }

  /**
   * @param buffer The bookmark header buffer
   * @return true if the bookmark header is of a revision still compatible with
   *         the current transformation server
   */
  public static boolean isCompatible(ByteArrayDecoderBE buffer) {
    // Creates the cached instance on demand. The upgrade code relies on this happening before
    // needsUpgrade is called.
    if (instance==null) {
      constructBookmarkHeader();
    }

    int initPosition = buffer.position();

    // A bookmark without binary header is treated as compatible
    byte firstByte = buffer.get();
    byte revision = buffer.get();
    
    buffer.position(initPosition);
    
    if (isBinaryBookmark(firstByte)) {
        if (instance.isRevisionCompatibleWithCurrent(revision)) {
          return true;
        } else {
          Trace.traceAlways("Bookmark upgrade is required. Upgrade bookmarks from version " + revision + " to " + instance.getCurrentRevision() );
          return false;         
        }
    }

    // A non-binary bookmark counts as compatible; needsUpgrade then sends it through the upgrade.
    return true;
  }  

  public static byte getProduct(ByteArrayDecoderBE buffer) {
    int initPosition = buffer.position();

    byte product = buffer.get(initPosition + 2);
    
    buffer.position(initPosition);
    return product;
  }  
  
  /**
   * The base header accepts any revision; subclasses narrow this.
   */
  protected boolean isRevisionCompatibleWithCurrent(byte revision) {
    return true;
  }

  public void writeObject(ByteArrayDecoderBE outBuffer) {
    // Writes three bytes: identifier 0, the current revision, then the engine type. No reserved
    // byte is written, which matches the 3-byte size of the current revisions.
    outBuffer.put((byte)(getBinaryIdentifier() & 0xff));
    
    outBuffer.put((byte)(getCurrentRevision() & 0xff));
    
    outBuffer.put((byte)(EngineType & 0xff));
  }

  public String getString() {
    if (stringRepresentation == null) {
      // Built once per process and shared. The array length comes from the cached instance's
      // current header size, while this object writes the bytes.
      byte[] bytes = new byte[instance.getSizeForCurrentVersion()];
      ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bytes);
      writeObject(buffer);

      StringBuilder sBuffer = new StringBuilder(2 * bytes.length);
      for (int i=0 ; i<bytes.length ; i++) {
        int byteVal = bytes[i] & 0xff;
        // Pads each byte to two hex digits, e.g. bytes 00 02 0b give "00020b".
        if (byteVal < 16) {
          sBuffer.append("0");
        }
        sBuffer.append(Integer.toHexString(byteVal & 0xff));
      }

      stringRepresentation = sBuffer.toString();
    }

    return stringRepresentation;
  }

  @Override
  public String toString() {
    return getString();
  }
}
