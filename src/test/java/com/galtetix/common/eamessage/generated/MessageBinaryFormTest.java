/*
 * Round-trips generated message classes through their binary request and response forms. Every
 * write and read uses a DataOutputStream or DataInputStream over a byte array and the default
 * VersionAndFeatureSet. The tests check that null and empty strings survive in lists, that nested
 * records and their counts survive, and that a reader consumes exactly the writer's bytes.
 * Truncated input must fail with EOFException, and the factory must refuse an unknown message id.
 */
package com.galtetix.common.eamessage.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MessageBinaryFormTest {

    private static final VersionAndFeatureSet VERSION = new VersionAndFeatureSet();

    /**
     * Writes only the request part. The response part has its own helper, because the two forms
     * travel as separate bodies.
     */
    private static byte[] request(EaMessage message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bytes);
        message.writeRequestBinary(os, VERSION);
        os.flush();
        return bytes.toByteArray();
    }

    private static byte[] response(EaMessage message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bytes);
        message.writeResponseBinary(os, VERSION);
        os.flush();
        return bytes.toByteArray();
    }

    private static DataInputStream in(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    void getTargetsResponseComesBackWhole() throws IOException {
        MsgGetTargets sent = new MsgGetTargets();
        sent.getResponse().getTargets().add("SUB1");
        // A null entry must come back as null and stay distinct from the empty string added to
        // statusInfo below.
        sent.getResponse().getTargets().add(null);
        sent.getResponse().setStatus(0);
        sent.getResponse().getStatusInfo().add("");

        // Creating the reader from the message id checks that the factory maps that id back to a
        // MsgGetTargets; the cast below depends on it.
        EaMessage read = EaMessageFactory.createMessage(sent.getMessageId());
        // The request is read from its own bytes first, then the response from a separate stream.
        // The same object holds both parts.
        read.readRequestBinary(in(request(sent)), VERSION);
        byte[] body = response(sent);
        DataInputStream is = in(body);
        read.readResponseBinary(is, VERSION);

        MsgGetTargets.Response received = ((MsgGetTargets) read).getResponse();
        assertEquals(Arrays.asList("SUB1", null), received.getTargets());
        assertEquals(0, received.getStatus());
        assertEquals(Arrays.asList(""), received.getStatusInfo());
        // A read of -1 means no byte is left after the response, so the reader took no more and no
        // less than was written.
        assertEquals(-1, is.read(), "the reader takes exactly the body the writer wrote");
    }

    @Test
    void statDefinitionsKeepTheirNestedRecords() throws IOException {
        MsgGetStatDefinitions sent = new MsgGetStatDefinitions();
        // Category c gets c statistics with ids 100*c+s. Category 1 holds id 100, and category 2
        // holds 200 and 201, which is why the second category's second statistic must be 201.
        for (int c = 1; c <= 2; c++) {
            MsgGetStatDefinitions.Response.StatCategory category = new MsgGetStatDefinitions.Response.StatCategory();
            category.setCatID(c);
            category.setCatName("Category " + c);
            for (int s = 0; s < c; s++) {
                MsgGetStatDefinitions.Response.StatCategory.Statistic statistic = new MsgGetStatDefinitions.Response.StatCategory.Statistic();
                statistic.setStatID(100 * c + s);
                // The non-ASCII character checks that strings keep characters beyond one byte.
                statistic.setStatName("Statistic \u00e9" + s);
                // A negative byte checks that the sign survives the round trip.
                statistic.setDataType((byte) -2);
                statistic.setAvailability((byte) 7);
                category.getStatistic().add(statistic);
            }
            sent.getResponse().getStatCategory().add(category);
        }
        sent.getResponse().setStatus(1);

        MsgGetStatDefinitions read = new MsgGetStatDefinitions();
        read.readResponseBinary(in(response(sent)), VERSION);

        assertEquals(2, read.getResponse().getStatCategory().size());
        MsgGetStatDefinitions.Response.StatCategory second = read.getResponse().getStatCategory().get(1);
        assertEquals(2, second.getCatID());
        assertEquals("Category 2", second.getCatName());
        assertEquals(2, second.getStatistic().size());
        assertEquals(201, second.getStatistic().get(1).getStatID());
        assertEquals("Statistic \u00e91", second.getStatistic().get(1).getStatName());
        assertEquals((byte) -2, second.getStatistic().get(1).getDataType());
        assertEquals((byte) 7, second.getStatistic().get(1).getAvailability());
        assertEquals(1, read.getResponse().getStatus());
    }

    @Test
    void requestWithNestedRecordComesBackWhole() throws IOException {
        MsgClearEventLog sent = new MsgClearEventLog();
        sent.getRequest().setSubscription("SUB1");
        sent.getRequest().getAge().setDate("2024-01-31");
        sent.getRequest().getAge().setTime("12:00:00");

        MsgClearEventLog read = new MsgClearEventLog();
        read.readRequestBinary(in(request(sent)), VERSION);

        assertEquals("SUB1", read.getRequest().getSubscription());
        assertEquals("2024-01-31", read.getRequest().getAge().getDate());
        assertEquals("12:00:00", read.getRequest().getAge().getTime());
    }

    @Test
    void truncatedBodyFailsToRead() throws IOException {
        MsgGetTargets sent = new MsgGetTargets();
        sent.getResponse().getTargets().add("SUB1");
        byte[] body = response(sent);

        MsgGetTargets read = new MsgGetTargets();
        // Dropping the last two bytes leaves the target string short. The reader must throw
        // EOFException instead of returning a partly filled response.
        assertThrows(EOFException.class,
            () -> read.readResponseBinary(in(Arrays.copyOf(body, body.length - 2)), VERSION));
    }

    @Test
    void unknownMessageIdIsRefused() {
        // No message class is registered for this id, and createMessage refuses it with an
        // IOException.
        assertThrows(IOException.class, () -> EaMessageFactory.createMessage(4242));
    }
}
