/*
 * Checks that reading a raw column from a before image that was never read, as for an insert,
 * gives a null region instead of failing or returning bytes.
 */
package com.galtetix.ts.target.publication;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.util.ByteArrayRegion;

import org.junit.jupiter.api.Test;

class DataOperationMessageTest {

    @Test
    void readRawOfAMissingBeforeImageGivesNull() {
        // No before image has been read, as for an insert.
        DataOperationMessage message = new DataOperationMessage(null, new EncodingScheme("UTF-8"));
        ByteArrayRegion bytes = new ByteArrayRegion();

        message.readRaw(0, ImageType.SOURCE_BEFORE, 0, bytes);

        assertTrue(bytes.isNull());
    }
}
