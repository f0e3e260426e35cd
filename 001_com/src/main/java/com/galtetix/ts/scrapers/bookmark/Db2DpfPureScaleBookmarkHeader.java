package com.galtetix.ts.scrapers.bookmark;

/**
 * Header for product 1 at revision 8. Bookmarks of revision 7 still count as compatible.
 */
public class Db2DpfPureScaleBookmarkHeader extends BookmarkHeader {

  /**
   * Size of the binary header of this revision
   */
  static final int Db2DpfPureScaleHeaderSizePerRevision[] = new int[] {
    4, // revision 1
    3, // revision 2
    3, // revision 3
    3, // revision 4
    3, // revision 5
    3, // revision 6
    3, // revision 7
    3  // revision 8
  };

  /**
   * Current header revision
   */
  protected static final byte DB2_UDB_HEADER_CURRENT_REVISION = 8;

  /**
   * Previous header revision still compatible with the current one
   */
  protected static final byte DB2_UDB_HEADER_COMPARTIBLE_REVISION = DB2_UDB_HEADER_CURRENT_REVISION - 1;

  @Override
  public byte getCurrentRevision() {
    return DB2_UDB_HEADER_CURRENT_REVISION;
  }

  @Override
  protected boolean isRevisionCompatibleWithCurrent(byte revision) {
    if (getCurrentRevision() == revision) {
      return true;
    }
    else if (revision == DB2_UDB_HEADER_COMPARTIBLE_REVISION) {
      return true;
    }
    else {
      // Any other revision, older or newer, is incompatible. The upgrade then discards the stored
      // bookmarks instead of converting them.
      return false;
    }
  }

  @Override
  public int getSizeForCurrentVersion() {
    // Same clamping as the base class, over this table. Revision 8 gives index 7 and a size of 3.
    int idx = getCurrentRevision() - 1;
    if (idx < 0)
      idx = 0;

    if (idx >= Db2DpfPureScaleHeaderSizePerRevision.length) {
      idx = Db2DpfPureScaleHeaderSizePerRevision.length - 1;
    }

    return Db2DpfPureScaleHeaderSizePerRevision[idx];
  }

}
