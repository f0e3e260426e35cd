/*
 * Checks that BookmarkParserOracle orders parsed bookmarks by their offset even when the offset
 * carries from the low byte into the high one.
 */
package com.galtetix.ts.target.publication.userexit.tsm.bookmark;

import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;

import static org.junit.jupiter.api.Assertions.assertTrue;

class BookmarkParserOracleTest {

    /**
     * All 53 bytes are zero except the SCN byte and the 16-bit offset, which is written
     * big-endian: 0x0100 gives byte 27 = 1 and byte 28 = 0.
     */
    private static byte[] bookmark(int offset) {
        byte[] bookmark = new byte[53];
        bookmark[17 + 5] = 1; // SCN 1
        bookmark[27] = (byte) (offset >> 8);
        bookmark[28] = (byte) offset;
        return bookmark;
    }

    @Test
    void keysRiseWithTheOffsetAcrossTheLowByte() {
        // Every call on this proxy returns the same fixed string, so a publisher method with a
        // return type other than String would fail its cast.
        ReplicationEventPublisherIF publisher = (ReplicationEventPublisherIF) Proxy.newProxyInstance(
            ReplicationEventPublisherIF.class.getClassLoader(), new Class<?>[] { ReplicationEventPublisherIF.class },
            (proxy, method, args) -> "AIX");
        BookmarkParserOracle parser = new BookmarkParserOracle(publisher);
        // 0x00FF is 255 and 0x0100 is 256. Comparing by the low byte alone would put 255 above 0,
        // so the high byte must decide the order.
        assertTrue(parser.parseBookmark(bookmark(0x00FF)).compareTo(parser.parseBookmark(bookmark(0x0100))) < 0);
    }
}
