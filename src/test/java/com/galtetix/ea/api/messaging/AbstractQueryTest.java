/*
 * Checks the message round trip of the access messaging classes. A query's values are written by
 * sendQuery and read back by setQuery, and replies built by reply() are read by receiveResult into
 * a Result. The cases cover failure reasons, typed lookup rules and an unreadable value type.
 */
package com.galtetix.ea.api.messaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AbstractQueryTest {

    /** The reply body as the access server writes it: code, reasons, named values. */
    private static byte[] reply(int code, String[] reasons, DefaultContext values) throws IOException {
        // The layout is the result code, the reason count, each reason through
        // MessageUtilities.writeString, then the named values written by the context itself.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        dos.writeInt(code);
        dos.writeInt(reasons.length);
        for (String reason : reasons) {
            MessageUtilities.writeString(dos, reason);
        }
        values.writeContext(dos);
        return bytes.toByteArray();
    }

    @Test
    void queryValuesGoOutAndReplyValuesComeBack() throws Exception {
        Query_2002 query = new Query_2002(null);
        // One value of each type, a null string, two values under one name and a nested context,
        // so every kind of value makes the trip.
        query.setString("subscriptionName", "SUB1");
        query.setString("description", null);
        query.setInt("msgFormatVersion", 1);
        query.setByte("mode", (byte) 2);
        query.setLong("time", 1234567890123L);
        query.addString("table", "T1");
        query.addString("table", "T2");
        DefaultContext column = new DefaultContext();
        column.setString("name", "C1");
        query.addContext("column", column);

        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // sendQuery writes the body to the stream, and setQuery below reads that same body back.
        query.sendQuery(new DataOutputStream(sent));

        // the receiving side reads the body back into a query of the same id
        Query_2002 received = new Query_2002(null);
        received.setQuery(new DataInputStream(new ByteArrayInputStream(sent.toByteArray())));
        assertEquals("SUB1", received.getString("subscriptionName"));
        // The null description survives as a stored null, so the default x is not used.
        assertNull(received.getString("description", "x"));
        assertEquals(1, received.getInt("msgFormatVersion"));
        assertEquals(2, received.getByte("mode"));
        assertEquals(1234567890123L, received.getLong("time"));
        assertArrayEquals(new String[] {"T1", "T2"}, received.getStrings("table"));
        assertEquals("C1", received.getContexts("column")[0].getString("name"));

        DefaultContext values = new DefaultContext();
        values.setString("agentVersionTag", "WIN.ORA.X.V6R3");
        values.addInt("featureID", 7);
        values.addInt("featureID", 8);
        DefaultContext lock = new DefaultContext();
        lock.setString("user", "admin");
        values.addContext("lock", lock);
        byte[] body = reply(0, new String[0], values);
        // MessageIO hands over a reused buffer that runs on past the reply
        byte[] buffer = Arrays.copyOf(body, body.length + 100);
        // The fill bytes after the body must stay unread, because receiveResult is given the
        // body's length.
        Arrays.fill(buffer, body.length, buffer.length, (byte) 0x7f);

        Result result = query.receiveResult(new DataInputStream(new ByteArrayInputStream(buffer)), body.length);
        // Code 0 is success, and with no reasons the fail reason is empty rather than null.
        assertTrue(result.isSucceed());
        assertEquals("", result.getFailReason());
        assertEquals("WIN.ORA.X.V6R3", result.getString("agentVersionTag", ""));
        // Both featureID values come back in the order they were added.
        assertArrayEquals(new int[] {7, 8}, result.getInts("featureID"));
        Context[] locks = result.getContexts("lock", null);
        assertEquals("admin", locks[0].getString("user", null));
    }

    @Test
    void failedReplyCarriesItsReasons() throws Exception {
        Result result = new Query_1001(null).receiveResult(new DataInputStream(new ByteArrayInputStream(
            reply(-8, new String[] {"Password expired", "Change it"}, new DefaultContext()))), 0);
        // A non-zero code is a failure; the first reason is the fail reason, and all reasons stay
        // available.
        assertFalse(result.isSucceed());
        assertEquals(-8, result.getResultCode());
        assertEquals("Password expired", result.getFailReason());
        assertEquals(2, result.getFailReasons().length);
    }

    @Test
    void missingOrOtherTypedValuesAreNotFound() throws Exception {
        DefaultContext values = new DefaultContext();
        values.setByte("multiUserConfig", (byte) 1);
        values.setString("port", "5000");
        Result result = new Query_1001(null).receiveResult(
            new DataInputStream(new ByteArrayInputStream(reply(0, new String[0], values))), 0);

        // a byte widens to an int, a string is no int
        assertEquals(1, result.getInt("multiUserConfig"));
        // With a default, a value of the wrong type yields the default; without one, a missing
        // name throws DataNotFoundException, while getContexts returns its default null.
        assertEquals(0, result.getInt("port", 0));
        assertThrows(DataNotFoundException.class, () -> result.getString("agentCapabilities"));
        assertNull(result.getContexts("lock", null));

        // set replaces every value of the name, remove drops them
        result.addString("publishedUserName", "A");
        result.addString("publishedUserName", "B");
        result.setString("publishedUserName", "C");
        // setString dropped A and B and left only C.
        assertArrayEquals(new String[] {"C"}, result.getStrings("publishedUserName"));
        result.remove("publishedUserName");
        assertFalse(result.hasData("publishedUserName"));
    }

    @Test
    void unknownValueTypeFailsTheRead() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        // Code 0 and no reasons, then an int 1, the name x and the type byte '?', which the test
        // expects receiveResult to reject with IOException.
        dos.writeInt(0);
        dos.writeInt(0);
        dos.writeInt(1);
        dos.writeUTF("x");
        dos.writeByte('?');
        assertThrows(IOException.class, () -> new Query_1001(null).receiveResult(
            new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), bytes.size()));
    }
}
