/*
 * Builds the binary body of a MsgClearEvents request by hand with DataOutputStream and decodes it
 * with readRequestBinary. It then checks that MsgClearEventsHandler rejects the request with
 * AgentException, because its bound date and time cannot be parsed.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.common.eamessage.generated.MsgClearEvents;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A request to clear the datastore events before a date that does not parse, with no event id.
 */
class MsgClearEventsHandlerTest
{
    @Test
    void unreadableBoundClearsNothing() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeInt(1);  // object type: datastore
        body.writeInt(1);  // flag: before the event given
        body.writeInt(1);  // one event
        // The bound is written as two length-prefixed UTF-8 strings, a date and then a time; the
        // handler is expected not to parse this pair.
        for (String text : new String[] { "May 1, 2024", "noon" })
        {
            byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
            body.writeInt(utf8.length);
            body.write(utf8);
        }
        body.writeLong(-1);
        body.writeByte(0); // source
        body.writeInt(0);  // subscription ""
        // AgentExecutive(true) supplies the version and features that readRequestBinary decodes
        // against, and the same agent is then handed to the handler.
        AgentExecutive agent = new AgentExecutive(true);
        MsgClearEvents message = new MsgClearEvents();
        message.readRequestBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), agent.getVersionAndFeatures());

        // the request is refused before the event log is reached
        assertThrows(AgentException.class, () -> new MsgClearEventsHandler().handleMessage(message, agent));
    }
}
