/*
 * Converts log sequence positions between raw bytes and hex text and orders them. Positions are
 * written as hex with a "/" after the fourth byte. Scheduled-end strings are parsed from either a
 * "high/low" pair or one unbroken run of hex digits, then built into a CommitPosition by the
 * builder. Static helpers read a current position as a long and compare two raw byte arrays.
 */
package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.PostgreSQLBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;

import java.nio.ByteBuffer;

public class PostgreSQLBookmarkHandler extends BookmarkByteHandler {
    // Log Record ID (in PostgreSQL documentation)
    static final int LSNLENGTH = 8;

    private static final int XLOGPOS_LEN = LSNLENGTH / 2;

    public static final String ATTRIBUTE_SEPARATOR = "/";
    /**
     * Pads bytes below 0x10 so each byte always takes two hex digits.
     */
    public static final String BOOKMARK_PREFIX = "0";

    /**
     * Converts the position to an LSN String. Each byte is written as two hex digits, and a separator is placed after the first four bytes. I.e. turn d52b28948f64786a into INTPart=d52b2894 and BytePart=8f64786a
     */
    @Override
    public String bytesToString(PositionBytes position) {

        int length = position.getValueLength();

        if (length == 0) {
            throw new NecessityException("Invalid position bytes passed to convert into LSN");
        }

        StringBuilder sBuffer = new StringBuilder((2 * length) + 2);
        for (int i = 0; i < length; i++) {
            // Masking keeps negative bytes unsigned, so 0xF0 prints as "f0", not a sign-extended
            // value.
            int byteVal = position.getAt(i) & 0xFF;

            if (byteVal < 0x10) {
                sBuffer.append(BOOKMARK_PREFIX);
            }

            sBuffer.append(Integer.toHexString(byteVal & 0xff));

            // After index 3 the first four bytes are done. Eight bytes 00 00 00 16 b3 74 d8 48
            // give "00000016/b374d848".
            if (i == 3) {
                sBuffer.append(ATTRIBUTE_SEPARATOR);
            }
        }
        return sBuffer.toString();
    }

    public static long getLongFromCurrent(CurrentPosition position) {
        // ByteBuffer reads big-endian by default, so byte 0 becomes the most significant byte of
        // the long.
        ByteBuffer buf = ByteBuffer.wrap(position.getBytes());
        return buf.getLong();
    }

    /**
     * Both arrays need at least LSNLENGTH bytes. The first unequal unsigned byte decides the
     * result; its sign gives the order (for example 0x80 vs 0x7f returns 1).
     */
    public static int comparePositions(byte[] first, byte[] second) {
        for (int i = 0; i < LSNLENGTH; i++) {
            int firstValue = first[i] & 0xff;
            int secondValue = second[i] & 0xff;
            int diff = firstValue - secondValue;

            if (diff != 0) {
                return diff;
            }
        }

        return 0;
    }

    @Override
    protected CommitPosition parseScheduledEndCommitPosition(String lsnString) throws CdcBookmarkFormatException {

        String[] parts = lsnString.split(ATTRIBUTE_SEPARATOR);
        if (parts.length != 1 && parts.length != 2) {
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.PostgreSQLBookmarkHandler_invalidLsn, lsnString));
        }

        try {
            long logicalxLogPos, segment;
            // Each half is parsed as plain hex with no length check, so "16/B374D848" gives 0x16
            // and 0xB374D848.
            if (parts.length == 2) { // we have an INTPart + BytePart String
                logicalxLogPos = Long.parseLong(parts[0], 16);
                segment = Long.parseLong(parts[1], 16);
            } else {
                // We have a single string as long hex put together
                int len = lsnString.length();

                if (len < LSNLENGTH || len > (2 * LSNLENGTH)) {
                    throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.PostgreSQLBookmarkHandler_invalidLsn, lsnString));
                }

                // The last eight digits are the low part and the rest the high part: "16B374D848"
                // splits into "16" and "B374D848". An eight-digit string leaves an empty high
                // part, which parseLong rejects.
                logicalxLogPos = Long.parseLong(lsnString.substring(0, len - LSNLENGTH), 16);
                segment = Long.parseLong(lsnString.substring(len - LSNLENGTH, len), 16);
            }

            return PostgreSQLBookmarkBuilder.constructCommitPosition(logicalxLogPos, segment);
        } catch (NumberFormatException e) {
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.PostgreSQLBookmarkHandler_invalidLsn, lsnString));
        }

    }

    @Override
    protected String commitPositionToScheduledEndString(CommitPosition position) {
        // Emits the "high/low" text form that the two-part branch above reads.
        return this.bytesToString(position);
    }
}
