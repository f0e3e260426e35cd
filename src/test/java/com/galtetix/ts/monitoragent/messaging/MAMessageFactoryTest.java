/*
 * Checks that MAMessageFactory gives null, not an exception, for a message body whose ID it does
 * not know.
 */
package com.galtetix.ts.monitoragent.messaging;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class MAMessageFactoryTest {

    /** A header-only body whose first two bytes give 9999, an ID the ids bundle does not list. */
    @Test
    void aBodyWithAnUnlistedIdGivesNoMessage() throws Exception {
        // The body is sized to the header alone and is all zeros except the two ID bytes.
        byte[] body = new byte[MADynamicMessage.HDR_MSG_SIZE];
        body[0] = 0x27;
        body[1] = 0x0F;

        // null is what the monitor answers as an unrecognised message
        assertNull(new MAMessageFactory().createMessage(body));
    }
}
