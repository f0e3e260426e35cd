package com.galtetix.ts.scrapers.bookmark;

/**
 * Header for product 8 at revision 3. The compatibility check is not overridden, so every revision
 * in range counts as compatible.
 */
public class OracleRedoBookmarkHeader extends BookmarkHeader {

  /**
   * Size of the binary header of this revision.
   * These are following:
   * <pre>
   * revision 1
   * revision 2
   * revision 3
   * </pre>
   */
  static final int OracleRedoHeaderSizePerRevision[] = new int[] {
   4, // revision 1
   3, // revision 2
   3  // revision 3
  };

  /**
   * Current header revision
   */
  protected static final byte ORACLE_REDO_HEADER_CURRENT_REVISION = 3;

  @Override
  public byte getCurrentRevision() {
    return ORACLE_REDO_HEADER_CURRENT_REVISION;
  }

  @Override
  public int getSizeForCurrentVersion() {
    // Revision 3 maps to index 2, a 3-byte header.
    int idx = getCurrentRevision() - 1;
    if (idx < 0)
      idx = 0;

    if (idx >= OracleRedoHeaderSizePerRevision.length) {
      idx = OracleRedoHeaderSizePerRevision.length - 1;
    }

    return OracleRedoHeaderSizePerRevision[idx];
  }

}
