/*
 * Defines the contract and the shared codec for agent protocol messages. Each subclass serialises
 * its request and response through the four binary methods and renders them as XML for traces. The
 * static helpers here make every message encode strings, byte arrays and lists the same way. The
 * body carries no field names, so a part's write and read methods must handle its fields in the
 * same order.
 */
package com.galtetix.common.eamessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Base of every message between the tools or clients and the engine's agent. A message holds a
 * request and a response; the sender writes the request body and reads the response body, the
 * agent reads the request body and writes the response body. The header in front of a body is
 * written by the socket code (AgentClientSession, AgentExecutive).
 * <p>
 * Body encoding: numbers big-endian as DataOutputStream writes them, boolean as one byte, a string
 * as an int byte count (-1 for null) and its UTF-8 bytes, a byte array as an int count (-1 for
 * null) and the bytes, a list as an int count and its elements.
 */
public abstract class EaMessage
{
    /**
     * Null until setRequestMessageHeader is called; no body method here reads or writes it.
     */
    private EaMessageHeader requestMessageHeader;

    /**
     * The id of this kind of message; a reply carries it negated.
     */
    public abstract int getMessageId();

    /**
     * Every write method has a matching read method. A field added to one must be added at the
     * same position in the other, or every later field is read from the wrong bytes.
     */
    public abstract void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException;

    public abstract void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException;

    public abstract void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException;

    public abstract void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException;

    /**
     * The request as XML, for traces.
     */
    public abstract String getRequestXml(VersionAndFeatureSet versionAndFeatures);

    /**
     * The response as XML, for traces.
     */
    public abstract String getResponseXml(VersionAndFeatureSet versionAndFeatures);

    /**
     * The header of the request this message was read from or sent with; a reply goes back with
     * its agent id.
     */
    public EaMessageHeader getRequestMessageHeader()
    {
        return requestMessageHeader;
    }

    public void setRequestMessageHeader(EaMessageHeader requestMessageHeader)
    {
        this.requestMessageHeader = requestMessageHeader;
    }

    protected static void writeString(DataOutputStream os, String value) throws IOException
    {
        if (value == null)
        {
            // -1 marks null, so null and a zero-length value stay distinct after a round trip.
            os.writeInt(-1);
            return;
        }
        // The count is in UTF-8 bytes, not chars: "é" is written as length 2 followed by two
        // bytes.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        os.writeInt(bytes.length);
        os.write(bytes);
    }

    protected static String readString(DataInputStream is) throws IOException
    {
        byte[] bytes = readBytes(is);
        // Shares readBytes, so any negative count, not just -1, reads back as null.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    protected static void writeBytes(DataOutputStream os, byte[] value) throws IOException
    {
        if (value == null)
        {
            os.writeInt(-1);
            return;
        }
        os.writeInt(value.length);
        os.write(value);
    }

    protected static byte[] readBytes(DataInputStream is) throws IOException
    {
        int length = is.readInt();
        if (length < 0)
        {
            return null;
        }
        // readNBytes grows its buffer as the bytes arrive, so a bad length ends in an EOFException.
        byte[] bytes = is.readNBytes(length);
        // readNBytes returns fewer bytes than asked only when the stream ends, so a short result
        // means the body was cut off.
        if (bytes.length < length)
        {
            throw new EOFException();
        }
        return bytes;
    }

    protected static void writeStrings(DataOutputStream os, ArrayList<String> values) throws IOException
    {
        // Elements go through writeString, so null entries come back as null.
        os.writeInt(values.size());
        for (String value : values)
        {
            writeString(os, value);
        }
    }

    protected static void readStrings(DataInputStream is, ArrayList<String> values) throws IOException
    {
        // Cleared first, so the list holds exactly what was read even if it already had entries.
        values.clear();
        // readCount rejects negative counts. A count of 3 reads three strings, and 0 leaves the
        // list empty.
        for (int count = readCount(is); count > 0; count--)
        {
            values.add(readString(is));
        }
    }

    protected static void writeIntegers(DataOutputStream os, ArrayList<Integer> values) throws IOException
    {
        os.writeInt(values.size());
        for (Integer value : values)
        {
            os.writeInt(value.intValue());
        }
    }

    protected static void readIntegers(DataInputStream is, ArrayList<Integer> values) throws IOException
    {
        values.clear();
        for (int count = readCount(is); count > 0; count--)
        {
            values.add(Integer.valueOf(is.readInt()));
        }
    }

    protected static void writeLongs(DataOutputStream os, ArrayList<Long> values) throws IOException
    {
        os.writeInt(values.size());
        for (Long value : values)
        {
            os.writeLong(value.longValue());
        }
    }

    protected static void readLongs(DataInputStream is, ArrayList<Long> values) throws IOException
    {
        values.clear();
        for (int count = readCount(is); count > 0; count--)
        {
            values.add(Long.valueOf(is.readLong()));
        }
    }

    /**
     * A list count, checked so that a corrupt body fails with an IOException instead of a huge
     * allocation or an endless loop.
     */
    protected static int readCount(DataInputStream is) throws IOException
    {
        int count = is.readInt();
        if (count < 0)
        {
            throw new IOException("Negative list count " + count);
        }
        return count;
    }

    /**
     * Appends one element with its value as text, escaped for XML.
     */
    protected static void appendElement(StringBuilder sb, String name, Object value)
    {
        sb.append('<').append(name).append('>');
        // Byte arrays become two lowercase hex digits per byte, high nibble first: byte -1 gives
        // "ff" and byte 10 gives "0a".
        if (value instanceof byte[])
        {
            for (byte b : (byte[]) value)
            {
                sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
            }
        }
        else if (value != null)
        {
            // Other values use toString with <, > and & escaped, so a<b becomes a&lt;b.
            for (char c : value.toString().toCharArray())
            {
                switch (c)
                {
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '&':
                        sb.append("&amp;");
                        break;
                    default:
                        sb.append(c);
                }
            }
        }
        // A null value skips both branches and yields an element with no text, such as
        // <Ssid></Ssid>.
        sb.append("</").append(name).append('>');
    }
}
