package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;

/**
 * Bookmark handler for MySQL in which the scheduled end position is a GTID string of fixed length,
 * turned into position bytes with the shared byte conversion.
 */
public class MysqlBookmarkHandler extends BookmarkByteHandler {
    
    private static int GTID_STRING_LENGTH = 48;

    /**
     * Returns a CommitPosition built directly from the incoming String. The String must be exactly
     * GTID_STRING_LENGTH characters long.
     * 
     * @param gtidString
     *            GTID string to convert into position bytes
     * 
     * @return CommitPosition initialized with data from the given String
     * @throws CdcBookmarkFormatException
     *             if CDC found a bookmark with unexpected format
     */
    @Override
    protected CommitPosition parseScheduledEndCommitPosition(String gtidString) throws CdcBookmarkFormatException {
        try {
            int len = gtidString.length();
            // Only the length is checked here; a null string fails with a NullPointerException,
            // which is not turned into a bookmark format error.
            if (len != GTID_STRING_LENGTH) {
                throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.MySQLBookmarkHandler_invalidGTID, gtidString));
            }

            // Convert the string into the position bytes
            byte[] bytes = BookmarkByteHandler.stringToBytes(gtidString);
            return new CommitPosition(bytes);
        } catch (NumberFormatException e) {
            // A conversion failure is reported with the same invalid GTID message as a wrong
            // length.
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.MySQLBookmarkHandler_invalidGTID, gtidString));
        }
    }

    @Override
    protected String commitPositionToScheduledEndString(CommitPosition position) {
        return bytesToString(position);
    }

}
