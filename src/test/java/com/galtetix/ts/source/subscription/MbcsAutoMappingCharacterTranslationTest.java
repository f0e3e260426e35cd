/*
 * Checks when an MBCS auto-mapping character translation reports that it translates and when it
 * reports that an override is set.
 */
package com.galtetix.ts.source.subscription;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

import org.junit.jupiter.api.Test;

class MbcsAutoMappingCharacterTranslationTest
{
    @Test
    void aColumnWithoutEncodingIsNeitherTranslatedNorOverridden()
    {
        MbcsAutoMappingCharacterTranslation translation = new MbcsAutoMappingCharacterTranslation();

        // A new translation with no data handling set neither translates nor has an override.
        assertFalse(translation.isTranslating());
        assertFalse(translation.isOverrideSet());
    }

    @Test
    void sendingAsUtf8IsSeenByTheNextTranslatingQuery()
    {
        MbcsAutoMappingCharacterTranslation translation = new MbcsAutoMappingCharacterTranslation();
        translation.setMbcsAutoMappingDataHandling(MbcsAutoMappingDataHandling.USE_AS_IS);
        assertFalse(translation.isTranslating());

        // USE_AS_IS alone leaves it not translating; marking send as UTF-8 is enough to turn
        // isTranslating true.
        translation.markSendAsUtf8();

        assertTrue(translation.isTranslating());
    }
}
