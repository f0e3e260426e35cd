/*
 * Collects stateless static helpers: hex encoding and decoding of byte arrays, a printable dump,
 * readers that build 16- and 32-bit numbers from bytes in either byte order, a packed-decimal
 * formatter, padding and trimming of strings, JVM and charset queries, and the building of Kafka
 * topic names. No method keeps state between calls. hexData and dump write digits through the
 * shared HEX_DIGITS table, high nibble first, and byteData reads that same order back.
 */
package com.galtetix.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Byte, hex and string helpers used by the engine, its readers and its tools.
 */
public final class Utils
{
    public static final String LINE_SEP = UtilConstants.LINE_SEP;

    /**
     * Upper-case digits indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Bytes on each dump line; also the number of slots in the padded hex column.
     */
    private static final int DUMP_BYTES_PER_LINE = 16;

    /**
     * Which end of a string trimUnicodeSpaces trims.
     */
    public enum TrimLocation
    {
        TRAILING
    }

    private Utils()
    {
    }

    /**
     * Hex digits of the whole array, two a byte; "null" for null.
     */
    public static String hex(byte[] bytes)
    {
        if (bytes == null)
        {
            return "null";
        }
        return hexData(bytes, 0, bytes.length);
    }

    /**
     * Hex digits of length bytes from offset; "null" for null.
     */
    public static String hex(byte[] bytes, int offset, int length)
    {
        if (bytes == null)
        {
            return "null";
        }
        return hexData(bytes, offset, length);
    }

    /**
     * Hex digits of length bytes from offset, two upper-case digits a byte, no separators.
     */
    public static String hexData(byte[] bytes, int offset, int length)
    {
        // No bounds check is made: offset and length must lie within the array, or the loop throws
        // ArrayIndexOutOfBoundsException. A length of zero gives an empty string.
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++)
        {
            // The mask after the shift removes sign extension: byte 0xF3 is -13, -13 >> 4 is -1,
            // and -1 & 0x0F is 15, so the digits are "F3".
            sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]).append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Same text as hexData over the whole array; bytesToHexString and byteData undo each other.
     */
    public static String bytesToHexString(byte[] bytes)
    {
        if (bytes == null)
        {
            return "null";
        }
        return hexData(bytes, 0, bytes.length);
    }

    /**
     * The bytes that a string of hex digit pairs stands for.
     *
     * @throws NumberFormatException if the string holds an odd number of characters or a non-hex
     *                               digit
     */
    public static byte[] byteData(String hexString)
    {
        // A null string throws NullPointerException here.
        if (hexString.length() % 2 != 0)
        {
            throw new NumberFormatException("Odd number of hex digits: " + hexString);
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            // Digits pair high then low, so "1F" gives 0x1F, the reverse of the pairing Encryptor
            // uses. Lower case is accepted as well, so "ab" and "AB" both give 0xAB, while
            // bytesToHexString always writes upper case.
            int high = Character.digit(hexString.charAt(2 * i), 16);
            int low = Character.digit(hexString.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
            {
                throw new NumberFormatException("Not a hex string: " + hexString);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * Multi-line dump: offset, 16 bytes in hex, and those bytes as printable ASCII.
     */
    public static String dump(byte[] bytes)
    {
        if (bytes == null)
        {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        // Each line starts with a line separator, so the result begins with one and an empty array
        // gives an empty string. A 20-byte array gives two lines, at offsets 00000000 and
        // 00000010.
        for (int lineStart = 0; lineStart < bytes.length; lineStart += DUMP_BYTES_PER_LINE)
        {
            int lineEnd = Math.min(lineStart + DUMP_BYTES_PER_LINE, bytes.length);
            sb.append(LINE_SEP).append(String.format("%08X  ", lineStart));
            // The hex loop always runs all 16 slots and fills missing bytes with three spaces, so
            // the ASCII column of a short last line lines up with the lines above; the 4-byte tail
            // of a 20-byte array gets 12 padded slots.
            for (int i = lineStart; i < lineStart + DUMP_BYTES_PER_LINE; i++)
            {
                if (i < lineEnd)
                {
                    sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]).append(HEX_DIGITS[bytes[i] & 0x0F]).append(' ');
                }
                else
                {
                    sb.append("   ");
                }
            }
            sb.append(' ');
            for (int i = lineStart; i < lineEnd; i++)
            {
                // Masking keeps the value in 0 to 255; only 0x20 to 0x7E are shown as themselves,
                // and every other byte, including those above 0x7F, shows as '.'.
                char c = (char) (bytes[i] & 0xFF);
                sb.append(c >= 0x20 && c < 0x7F ? c : '.');
            }
        }
        return sb.toString();
    }

    public static String printStackTraceToString(Throwable throwable)
    {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The text is the same that printStackTrace would print to the console, causes included.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * 32 or 64, the data model of the running JVM.
     */
    public static int getBitSize()
    {
        // The property is not one of the standard system properties and may be absent or
        // non-numeric; then the architecture name decides, so "amd64" or "aarch64" give 64 and
        // "x86" gives 32.
        String dataModel = System.getProperty("sun.arch.data.model");
        if (dataModel != null)
        {
            try
            {
                return Integer.parseInt(dataModel);
            }
            catch (NumberFormatException e)
            {
                // fall back to the architecture name
            }
        }
        return System.getProperty("os.arch", "").contains("64") ? 64 : 32;
    }

    /**
     * True when the platform stores numbers most significant byte first.
     */
    public static boolean isBigEndian()
    {
        // Reports the hardware order of the running JVM, not the order of any data being read; the
        // byte readers below take the order as an argument instead.
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    public static String getJVMFileEncoding()
    {
        String encoding = System.getProperty("file.encoding");
        // Charset.defaultCharset is used only when the file.encoding property is unset.
        return encoding != null ? encoding : Charset.defaultCharset().name();
    }

    /**
     * True when the encoding writes each character in one byte. An unknown encoding counts as not
     * single-byte.
     */
    public static boolean encodingIsSingleByte(String encodingName)
    {
        try
        {
            // A charset whose encoder may write more than one byte for a char, such as UTF-8, is
            // multi-byte; ISO-8859-1 reports 1.0 and counts as single-byte.
            return Charset.forName(encodingName).newEncoder().maxBytesPerChar() <= 1.0f;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
        catch (UnsupportedOperationException e)
        {
            return false;
        }
    }

    /**
     * Removes white space and Unicode space characters (such as U+3000) from the given end.
     */
    public static String trimUnicodeSpaces(String text, TrimLocation location)
    {
        if (text == null)
        {
            return null;
        }
        // Scans back from the end only: "ab" followed by an ideographic space and a blank becomes
        // "ab", and text made only of spaces becomes an empty string.
        int end = text.length();
        while (end > 0 && isUnicodeSpace(text.charAt(end - 1)))
        {
            end--;
        }
        return text.substring(0, end);
    }

    private static boolean isUnicodeSpace(char c)
    {
        // isWhitespace covers tabs and line breaks but not no-break spaces; isSpaceChar adds
        // U+00A0 and U+3000, so together they catch both kinds.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * Pads text with padChar up to length: direction 0 pads on the left, any other value on the
     * right. Text that is long enough already is returned as it is.
     */
    public static String padStringUpToLen(String text, int length, char padChar, byte direction)
    {
        // Null text throws NullPointerException.
        if (text.length() >= length)
        {
            return text;
        }
        StringBuilder padding = new StringBuilder(length);
        for (int i = text.length(); i < length; i++)
        {
            padding.append(padChar);
        }
        // With text "7", length 3 and pad '0', direction 0 gives "007" and direction 1 gives
        // "700".
        return direction == 0 ? padding.append(text).toString() : text + padding;
    }

    public static byte[] truncateByteArray(byte[] bytes, int length)
    {
        // When the array is short enough, the same array is returned rather than a copy, so later
        // writes to the result change the caller's array.
        if (bytes.length <= length)
        {
            return bytes;
        }
        byte[] result = new byte[length];
        System.arraycopy(bytes, 0, result, 0, length);
        return result;
    }

    public static short getShortFromByteArr(byte[] bytes, boolean isBigEndian, int offset)
    {
        // The cast keeps the low 16 bits: bytes FF FF read as 65535 unsigned and as -1 here.
        return (short) getUnsignedShortFromByteArr(bytes, isBigEndian, offset);
    }

    public static int getUnsignedShortFromByteArr(byte[] bytes, boolean isBigEndian, int offset)
    {
        // Masking with 0xFF stops negative bytes from sign-extending before they are shifted and
        // combined. Bytes 12 34 give 0x1234 (4660) big-endian and 0x3412 (13330) little-endian;
        // offset + 1 must lie within the array.
        int b0 = bytes[offset] & 0xFF;
        int b1 = bytes[offset + 1] & 0xFF;
        return isBigEndian ? (b0 << 8) | b1 : (b1 << 8) | b0;
    }

    public static int getIntFromByteArr(byte[] bytes, boolean isBigEndian, int offset)
    {
        int value = 0;
        for (int i = 0; i < 4; i++)
        {
            // Each pass shifts in the next less significant byte: big-endian reads offset up to
            // offset + 3, little-endian reads offset + 3 down to offset. Bytes 01 00 00 00 give
            // 16777216 big-endian and 1 little-endian.
            int b = bytes[isBigEndian ? offset + i : offset + 3 - i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    public static long getUnsignedIntFromByteArr(byte[] bytes, boolean isBigEndian, int offset)
    {
        // The long mask removes sign extension: an int of -1 becomes 4294967295.
        return getIntFromByteArr(bytes, isBigEndian, offset) & 0xFFFFFFFFL;
    }

    /**
     * The decimal digits of a packed-decimal field: two digits a byte, the last nibble the sign
     * (0xD or 0xB negative). The digits are those of the given precision, leading zeros kept.
     *
     * @throws NumberFormatException if a digit nibble is above 9
     */
    public static String packedDecToString(byte[] bytes, int precision)
    {
        StringBuilder digits = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // Every byte holds two digit nibbles except the last, whose low nibble is the sign, so
            // n bytes give 2n - 1 digits.
            int high = (bytes[i] >> 4) & 0x0F;
            int low = bytes[i] & 0x0F;
            appendPackedDigit(digits, high);
            if (i < bytes.length - 1)
            {
                appendPackedDigit(digits, low);
            }
        }
        // An empty array gives no digits and counts as positive. Any sign nibble other than 0xD
        // and 0xB counts as positive, and the sign nibble is not checked against 9 as the digit
        // nibbles are.
        int sign = bytes.length > 0 ? bytes[bytes.length - 1] & 0x0F : 0x0F;
        // Only the rightmost precision digits are kept: bytes 01 23 4C hold the digits 01234, so
        // precision 4 gives "1234". With precision 6 nothing is padded and all five digits come
        // back. Bytes 12 3D with precision 3 give "-123".
        String number = digits.length() > precision ? digits.substring(digits.length() - precision) : digits.toString();
        return (sign == 0x0D || sign == 0x0B) ? "-" + number : number;
    }

    private static void appendPackedDigit(StringBuilder digits, int nibble)
    {
        if (nibble > 9)
        {
            throw new NumberFormatException("Invalid packed decimal digit " + nibble);
        }
        digits.append((char) ('0' + nibble));
    }

    /**
     * Topic of one source table: the non-empty prefix, the instance, the subscription, the
     * database, the schema and the table, joined by dots, lower case, with every character that a
     * Kafka topic name cannot hold replaced by '_'.
     */
    public static String computeKafkaTopicName(String topicPrefix, String instanceName, String subscriptionName,
                                               String databaseName, String schemaName, String tableName)
    {
        return kafkaTopicName(topicPrefix, instanceName, subscriptionName, databaseName, schemaName, tableName);
    }

    /**
     * Topic of a subscription's commit stream: the non-empty prefix, the instance, the
     * subscription and "commitstream", formed as computeKafkaTopicName forms table topics.
     */
    public static String computeKafkaCommitStreamTopicName(String topicPrefix, String instanceName, String subscriptionName)
    {
        return kafkaTopicName(topicPrefix, instanceName, subscriptionName, "commitstream");
    }

    private static String kafkaTopicName(String... parts)
    {
        StringBuilder sb = new StringBuilder();
        for (String part : parts)
        {
            // Null or empty parts are skipped, so an empty prefix leaves no leading dot and a
            // missing part leaves no double dot; dots inside a part are kept.
            if (part == null || part.isEmpty())
            {
                continue;
            }
            if (sb.length() > 0)
            {
                sb.append('.');
            }
            sb.append(part);
        }
        // Lower-casing comes before filtering, so upper-case letters survive as letters. With
        // prefix "", instance "Prod", subscription "Sub 1", database "DB", schema "dbo" and table
        // "Orders$", the result is "prod.sub_1.db.dbo.orders_".
        String name = sb.toString().toLowerCase();
        StringBuilder legal = new StringBuilder(name.length());
        for (char c : name.toCharArray())
        {
            // Any character outside a-z, 0-9, '.', '_' and '-' becomes '_', non-ASCII letters
            // included, so names that differ only in such characters, like "a b" and "a$b", map to
            // the same topic.
            boolean allowed = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == '-';
            legal.append(allowed ? c : '_');
        }
        return legal.toString();
    }
}
