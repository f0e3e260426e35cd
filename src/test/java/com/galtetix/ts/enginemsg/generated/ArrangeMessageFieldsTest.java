/*
 * Builds engine messages with the generated builders, edits their raw bodies, and parses them back
 * through EngineMessageUtils.preparse. One test rewrites an entry of the field id table so that a
 * field id appears twice. It checks that parsing still ends and that the values read first are
 * kept. The other test leaves out the encoding name and checks that a later optional field is
 * still found.
 */
package com.galtetix.ts.enginemsg.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import java.time.Duration;
import org.junit.jupiter.api.Test;

class ArrangeMessageFieldsTest {

    private static final EncodingScheme UTF8 = new EncodingScheme("UTF-8");

    /** The field id table starts after the 10 byte header and its 4 byte array header. */
    private static byte[] withFieldId(byte[] body, int fieldIndex, int fieldId) {
        // The offset 14 skips both headers, so field index 2 writes body[16]; the table takes one
        // byte per field here, and the cast keeps only the low eight bits of fieldId.
        body[10 + 4 + fieldIndex] = (byte) fieldId;
        return body;
    }

    private static Object parse(byte[] body) {
        // assertTimeoutPreemptively runs the parse on another thread and abandons it after five
        // seconds, so a parser stuck in a loop fails the test instead of hanging the run.
        return assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> EngineMessageUtils.preparse(body, 0, body.length));
    }

    @Test
    void aRepeatedFieldIdIsParsedInsteadOfLoopingForever() {
        ConfirmRequestChangeTableStateMessageBuilder confirm = new ConfirmRequestChangeTableStateMessageBuilder(0);
        confirm.putRequestId(7);
        confirm.putAcknowledgement((byte) 1);
        confirm.putTableName("T", UTF8);
        // the table name entry now carries the request id a second time
        ConfirmRequestChangeTableStateMessageParser confirmed =
                (ConfirmRequestChangeTableStateMessageParser) parse(withFieldId(confirm.getBody(), 2, 120));
        // Field index 2 is the third field put, the table name; the request id and acknowledgement
        // read before it must survive the repeated id.
        assertEquals(7, confirmed.getRequestId());
        assertEquals(1, confirmed.getAcknowledgement());

        MyCodePageMessageBuilder codePage = new MyCodePageMessageBuilder(0);
        codePage.putByteOrder((byte) 1);
        codePage.putCodePageId("1208", UTF8);
        codePage.putCodePageType((byte) 0);
        codePage.putEncodingName("UTF-8", UTF8);
        // the encoding name entry now carries the code page id a second time
        MyCodePageMessageParser myCodePage = (MyCodePageMessageParser) parse(withFieldId(codePage.getBody(), 3, 12));
        // Index 3 is the fourth field put, the encoding name; the code page id read from its own
        // entry must stand.
        assertEquals("1208", myCodePage.getCodePageId(UTF8));
    }

    @Test
    void myCodePageKeepsTheEncryptionLevelWhenTheEncodingNameIsAbsent() {
        // No encoding name is put here, so the encryption level follows the code page type
        // directly and must still be reported as available with value 1.
        MyCodePageMessageBuilder codePage = new MyCodePageMessageBuilder(0);
        codePage.putByteOrder((byte) 1);
        codePage.putCodePageId("1208", UTF8);
        codePage.putCodePageType((byte) 0);
        codePage.putEncryptionLevel((byte) 1);
        MyCodePageMessageParser myCodePage = (MyCodePageMessageParser) parse(codePage.getBody());
        assertTrue(myCodePage.isEncryptionLevelAvailable());
        assertEquals(1, myCodePage.getEncryptionLevel());
    }
}
