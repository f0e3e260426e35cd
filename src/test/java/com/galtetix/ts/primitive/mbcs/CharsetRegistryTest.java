/*
 * Checks that CharsetRegistry keeps one characteristics object per charset, reachable by each of
 * its keys, and that it keeps apart charsets the running JVM cannot encode.
 */
package com.galtetix.ts.primitive.mbcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

class CharsetRegistryTest
{
    @Test
    void holderIsFoundByNameCcsidCodePageAndOracleId()
    {
        // The holder found here by CCSID is the one the other lookups must return; assertSame
        // checks that it is the same object, not just an equal one.
        CharsetCharacteristics latin2 = CharsetRegistry.findCharsetCharacteristicsByCcsid(25488);

        assertEquals(68, latin2.getInternalId());
        assertSame(latin2, CharsetRegistry.findCharsetCharacteristicsByName("ISO8859_2"));
        assertSame(latin2, CharsetRegistry.findCharsetCharacteristicsByCodePage(912));
        assertSame(latin2, CharsetRegistry.findCharsetCharacteristicsByOracleCharsetId((short) 32));
        assertEquals(" ", latin2.getPaddingWhiteSpace().asString());
    }

    @Test
    void charsetTheJvmLacksIsFoundOnlyAmongAll()
    {
        // If this JVM supports x-IBM301 the test is skipped, because then the ordinary lookup
        // could find it too.
        assumeFalse(Charset.isSupported("x-IBM301"));

        // The ordinary CCSID lookup leaves out a charset the JVM lacks, but the InAll lookup still
        // returns it.
        assertNull(CharsetRegistry.findCharsetCharacteristicsByCcsid(4397));
        assertEquals("x-IBM301", CharsetRegistry.findCharsetCharacteristicsByCcsidInAll(4397).getIanaEncodingName());
    }
}
