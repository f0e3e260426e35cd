package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;

/**
 * This bookmark handler provides the ability to use the bookmark for the Scheduled End of DB2 for Z/OS.
 */
public class Db2zBookmarkHandler extends BookmarkByteHandler {

    /**
     * Twenty hex characters decode to a 10-byte commit position.
     */
    private static int LRSN_STRING_LENGTH = 20;

    /**
     * {@inheritDoc}
     */
    @Override
    protected CommitPosition parseScheduledEndCommitPosition(String string) throws CdcBookmarkFormatException {


        // The length is checked on the raw string, and stringToBytes trims afterwards, so the byte
        // count follows the trimmed text.
        if (!isLsrnExpectedLength(string)) {
            throw cdcBookmarkFormatException(string);
        }

        try {

            byte[] bytes = BookmarkByteHandler.stringToBytes(string);

            return new CommitPosition(bytes);

        } catch (NumberFormatException e) {
            // A non-hex character is reported with the same localized message as a wrong length.
            throw cdcBookmarkFormatException(string);
        }
    }

    /**
     * @param string
     * @return true if the string is the expected length
     */
    private boolean isLsrnExpectedLength(String string) {
        return string.length() == LRSN_STRING_LENGTH;
    }

    /**
     * @param string
     * @return the exception to throw.
     *
     * @throws CdcBookmarkFormatException
     */
    private CdcBookmarkFormatException cdcBookmarkFormatException(String string) throws CdcBookmarkFormatException {

        // The exception is returned rather than thrown, so both failure paths throw it at their
        // own call site.
        return new CdcBookmarkFormatException(new LocalizableString(ResourceKey.Db2zBookmarkHandler_invalidLrsn, string,
                Integer.toString(LRSN_STRING_LENGTH)));
    }


}
