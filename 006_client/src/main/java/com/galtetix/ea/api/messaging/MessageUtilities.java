/*
 * Stateless static helpers: a length-prefixed UTF-8 string codec shared by DefaultResult and query
 * bodies, and a hex dump of message bytes for tracing.
 */
package com.galtetix.ea.api.messaging;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers shared by the message classes: the string form used inside message bodies and the
 * trace dump of a message.
 */
public class MessageUtilities {

    /**
     * Also sets the width of the hex column: 16 slots of three characters each.
     */
    private static final int BYTES_PER_LINE = 16;

    /**
     * Writes a string as an int byte count (-1 for null) and its UTF-8 bytes; unlike writeUTF it
     * has no 64K limit.
     */
    public static void writeString(DataOutputStream dos, String s) throws IOException {
        if (s == null) {
            dos.writeInt(-1);
        } else {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            // The count is of encoded bytes, not characters, so a single accented letter writes a
            // count of 2.
            dos.writeInt(bytes.length);
            dos.write(bytes);
        }
    }

    public static String readString(DataInputStream dis) throws IOException {
        int length = dis.readInt();
        // Any negative length reads as null, not only -1.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        dis.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Prints a header line with the agent and query id, then the first length bytes of the
     * message as hex with their printable characters beside, 16 to a line.
     *
     * @param out the stream to print to; nothing is printed when it is null.
     * @param agentName the agent the message went to or came from, may be null.
     * @param queryId the query id of the message.
     * @param length the message length; the array may be longer.
     * @param message the message bytes.
     */
    public static void traceMessage(PrintStream out, String agentName, int queryId, int length, byte[] message) {
        if (out == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(agentName == null ? "" : agentName).append("] query ").append(queryId)
          .append(" length ").append(length);
        out.println(sb);
        // For length 20 this prints two lines, at offsets 00000000 and 00000010, the second
        // holding 4 bytes and 12 blank slots.
        for (int offset = 0; offset < length; offset += BYTES_PER_LINE) {
            sb.setLength(0);
            sb.append(String.format("%08x  ", offset));
            int end = Math.min(offset + BYTES_PER_LINE, length);
            // The loop always runs all 16 slots and pads the missing ones with three spaces, so
            // the character column lines up even on a short last line.
            for (int i = offset; i < offset + BYTES_PER_LINE; i++) {
                sb.append(i < end ? String.format("%02x ", message[i] & 0xff) : "   ");
            }
            sb.append(' ');
            for (int i = offset; i < end; i++) {
                // Masking with 0xff turns the signed byte into 0 to 255; only 0x20 to 0x7e print
                // as themselves, all others as a dot.
                int c = message[i] & 0xff;
                sb.append(c >= 0x20 && c < 0x7f ? (char) c : '.');
            }
            out.println(sb);
        }
        out.flush();
    }
}
