/*
 * A header for Oracle redo bookmarks at revision 3, whose size comes from a per-revision table
 * indexed by revision minus one.
 */
package com.galtetix.ts.scrapers.bookmark;

public class OracleRedoBookmarkHeader extends BookmarkHeader {
    protected static final int[] OracleRedoHeaderSizePerRevision = {4, 3, 3};
    protected static final byte ORACLE_REDO_HEADER_CURRENT_REVISION = 3;
	public OracleRedoBookmarkHeader() {
		super();
	}

	@Override
	public byte getCurrentRevision() {
		return ORACLE_REDO_HEADER_CURRENT_REVISION;
	}

	@Override
	public int getSizeForCurrentVersion() {
		// The index is clamped into the table, so revision 3 maps to index 2 and size 3, and an
		// out-of-range revision takes the nearest end.
		int idx = getCurrentRevision() - 1;
		if (idx < 0) {
		    idx = 0;
		}
		if (idx >= OracleRedoHeaderSizePerRevision.length) {
		    idx = OracleRedoHeaderSizePerRevision.length - 1;
		}
		return OracleRedoHeaderSizePerRevision[idx];
	}
    
}
