package com.galtetix.ts.scrapers.bookmark;

/**
 * Db2DpfPureScaleBookmarkHeader
 *
 *
 */

public class Db2DpfPureScaleBookmarkHeader extends BookmarkHeader
{

	/* The size of the header per revision (indexed from 0) */
	protected static final int[] Db2DpfPureScaleHeaderSizePerRevision = {4, 3, 3, 3, 3, 3, 3, 3};
	/**
	 * The table is indexed from revision 1, so revision 8 selects entry 7, a 3 byte header.
	 */
	protected static final byte DB2_UDB_HEADER_CURRENT_REVISION = 0x08;

	/*
	 *  Revision 7 is forward compatible with current revision.
	 */
    protected static final byte DB2_UDB_HEADER_COMPARTIBLE_REVISION = 0x07;

	@Override
    public byte getCurrentRevision() {
	    return DB2_UDB_HEADER_CURRENT_REVISION;
    }

	/**
	 * Revision 7 passes isCompatible but still differs from the current revision. needsUpgrade
	 * therefore reports true, and its bookmarks are reparsed rather than discarded.
	 */
	@Override
	protected boolean isRevisionCompatibleWithCurrent(byte revision)
    {
	    // if binary bookmark is revision 7 then current revision bookmark can be treated as one
		return getCurrentRevision() == revision || revision == DB2_UDB_HEADER_COMPARTIBLE_REVISION;
    }

	/*
	 * Uses the own per-revision header size table.
	 */
	@Override
	public int getSizeForCurrentVersion() {
	    // The table is indexed from revision 1
	    int idx = getCurrentRevision() - 1;
	    if (idx < 0)
	    {
	        idx = 0;
	    }
	    if (idx >= Db2DpfPureScaleHeaderSizePerRevision.length)
	    {
	        idx = Db2DpfPureScaleHeaderSizePerRevision.length - 1;
	    }
	    return Db2DpfPureScaleHeaderSizePerRevision[idx];
	}
}
