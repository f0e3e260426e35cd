/*
 * Checks that query messages survive a round trip: a query is filled through its setters, written
 * with sendQuery into memory, and a fresh query of the same class parses those bytes with
 * setQuery, after which the named fields must match. Every round trip goes through the read
 * helper. The last test also builds a reply stream by hand, feeds it to a timeout action, and
 * checks that the reply ends up on the query the action is waiting for.
 */
package com.galtetix.ea.api.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

class QueryMessagesTest {

    /**
     * Writes the query through sendQuery into a byte buffer and returns a reader over exactly
     * those bytes, so a second query of the same class can parse what the first one sent.
     */
    private static DataInputStream read(AbstractQuery query) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        query.sendQuery(new DataOutputStream(bytes));
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    void capabilityFlagsTravelWithTheQuery() throws Exception {
        // as DefaultInfoExchange builds the agent login capabilities query
        Query_1004 query1004 = new Query_1004(null);
        query1004.setASmultiUserConfigSupported(false);
        query1004.setCollectMonitorAgentCapabilities(true);
        query1004.setAgentID(3);
        assertEquals(1004, query1004.getQueryID());
        Query_1004 received = new Query_1004(null);
        received.setQuery(read(query1004));
        // Boolean flags travel as bytes: false reads back as 0 and true as 1.
        assertEquals(0, received.getByte("ASmultiUserConfigSupported"));
        assertEquals(1, received.getByte("collectMonitorAgentCapabilities"));

        // as TableMappingInfoExchange asks for a table and reads its own choice back on the reply
        Query_3036 query3036 = new Query_3036(null);
        query3036.setString("sourceTableName", "T");
        query3036.setSupportMBCSAutoMapping(true);
        // The flag set before sending is readable on the sender itself, while the temporal-tables
        // flag, which is never set, reads as false.
        assertTrue(query3036.isMBCSAutoMappingSupported());
        assertFalse(query3036.isTemporalTablesSupported());
        Query_3036 received3036 = new Query_3036(null);
        received3036.setQuery(read(query3036));
        // The flag and the string field both come through the round trip, so the flag is part of
        // what sendQuery writes.
        assertTrue(received3036.isMBCSAutoMappingSupported());
        assertEquals("T", received3036.getString("sourceTableName"));
    }

    @Test
    void modelChangeNotificationCarriesTheQuery() throws Exception {
        // MonitorMessageHandler reads the query a 5011 notification carries
        Query_2003 deleted = new Query_2003(null);
        deleted.setString("subscriptionName", "SUB1");
        Query_2003 notified = new Query_2003(null);
        notified.setQuery(read(deleted));
        // The receiving query is a separate object, so the name can only have arrived through the
        // serialized bytes.
        assertEquals("SUB1", notified.getString("subscriptionName"));
    }

    @Test
    void replyToAWaitingTimeOutActionIsTheWaitingQuerysReply() throws Exception {
        Query_2024 describe = new Query_2024(null);
        Query_TimeOut_Action wait = new Query_TimeOut_Action(null, 7000);
        wait.setWaitingQuery(describe);
        // The action keeps a reference to the waiting query, not a copy, so that a reply can be
        // routed to it later.
        assertSame(describe, wait.getWaitingQuery());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        // The reply stream starts with two int fields, both 0 here, and the context carrying the
        // values follows them.
        dos.writeInt(0);
        dos.writeInt(0);
        DefaultContext values = new DefaultContext();
        values.setString("subscriptionStatus", "described");
        values.writeContext(dos);

        // The length passed is the whole buffer: 8 bytes for the two ints plus whatever
        // writeContext wrote.
        Result result = wait.receiveResult(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
            bytes.size());
        // receiveResult returns the same Result object it stores on the waiting query, so the
        // reply belongs to the describe query rather than to the timeout action.
        assertSame(result, describe.getResult());
        assertEquals("described", describe.getResult().getString("subscriptionStatus"));

        // This three-argument form also carries an agent id, here 12, which serialization
        // preserves and the receiver reads back through getHangingAgentId.
        Query_TimeOut_Action disconnect = new Query_TimeOut_Action(null, 7002, 12);
        assertEquals(7002, disconnect.getQueryID());
        Query_TimeOut_Action received = new Query_TimeOut_Action(null, 7002);
        received.setQuery(read(disconnect));
        assertEquals(12, received.getHangingAgentId());
    }
}
