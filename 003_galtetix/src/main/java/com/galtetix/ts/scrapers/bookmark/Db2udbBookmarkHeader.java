package com.galtetix.ts.scrapers.bookmark;

/**
 * Db2udbBookmarkHeader
 *
 * Only the current revision is compatible.
 */

public class Db2udbBookmarkHeader extends BookmarkHeader
{
    /**
     * Any binary revision other than the base current revision 2 is incompatible.
     */
    @Override
    protected boolean isRevisionCompatibleWithCurrent(byte revision)
    {
       return getCurrentRevision() == revision;
    }
}
