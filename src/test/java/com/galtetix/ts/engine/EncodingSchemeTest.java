/*
 * Checks three parts of EncodingScheme. It converts strings to bytes and back in a named encoding.
 * The one-argument constructor derives the byte order, translating and ASCII flags, while the
 * four-argument constructor stores what it is given. The code page chooser for older engines falls
 * back when an encoding is unknown.
 */
package com.galtetix.ts.engine;

import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EncodingSchemeTest {

    @Test
    void convertsTextInItsEncoding() {
        EncodingScheme ebcdic = new EncodingScheme("IBM037");
        byte[] bytes = ebcdic.stringToByteArray("AB1");
        // IBM037 is single-byte, so three characters give three bytes.
        assertArrayEquals(new byte[] { (byte) 0xC1, (byte) 0xC2, (byte) 0xF1 }, bytes);
        // byteToString takes an offset and a length: offset 1 and length 2 skip "A" and decode
        // "B1".
        assertEquals("B1", ebcdic.byteToString(bytes, 1, 2));
        assertNotNull(ebcdic.getCharsetCharacteristics());
    }

    @Test
    void namedSchemesAreNetworkOrderAndKnowWhetherTheyAreAscii() {
        EncodingScheme utf8 = new EncodingScheme("UTF-8");
        // A scheme built from a name reports byte order 1 and translating. UTF-8 counts as ASCII,
        // and IBM037 does not.
        assertEquals(1, utf8.getByteOrder());
        assertTrue(utf8.isTranslating());
        assertTrue(utf8.isAscii());
        assertFalse(new EncodingScheme("IBM037").isAscii());
        // the four-part form keeps what it is given
        EncodingScheme given = new EncodingScheme((byte) 0, false, "UTF-8", false);
        assertEquals(0, given.getByteOrder());
        assertFalse(given.isTranslating());
        assertFalse(given.isAscii());
    }

    @Test
    void choosesTheCodePageOlderEnginesKnow() {
        assertEquals(37, EncodingScheme.chooseCodePageForOlderEngines("IBM037"));
        // An unknown encoding name yields CharsetCharacteristics.UNKNOWN and does not raise an
        // exception.
        assertEquals(CharsetCharacteristics.UNKNOWN, EncodingScheme.chooseCodePageForOlderEngines("NO-SUCH-ENCODING"));
    }
}
