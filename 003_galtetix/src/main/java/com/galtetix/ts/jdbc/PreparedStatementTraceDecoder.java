/*
 * Turns one binary trace record written for a prepared statement back into readable text. The
 * record starts with a trace point ordinal, two strings, an int and the statement text. When the
 * trace point carries parameters, one entry per parameter follows until the record's end, each a
 * setter ordinal plus a payload whose shape depends on that setter. A shared Offset cursor moves
 * through the buffer as each value is read, so the reads must follow the order in which the values
 * were written.
 */
package com.galtetix.ts.jdbc;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Arrays;

public class PreparedStatementTraceDecoder extends BinaryTraceDecoder {
    /**
     * UTF-8 encoding of this class's fully qualified name, computed once when the class loads.
     */
    protected static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(PreparedStatementTraceDecoder.class.getName());

    @Override
    public String decode(byte[] buf, int start, int length) {

        // start is where this record begins in buf; start plus length marks where the parameter
        // loop stops.
        Offset offset = new Offset(start);

        int tracePointOrdinal = readByte(buf, offset);

        CdcPreparedStatement.TracePoint tracePoint = CdcPreparedStatement.TracePoint.fromOrdinal(tracePointOrdinal);

        StringBuilder sb = new StringBuilder("Prep stmt ");

        sb.append(tracePoint.getTracePointName());
        // The two strings and the int print as A[B]/N; for strings A and B and int 3 this gives
        // "id=A[B]/3".
        sb.append(" id=").append(readString(buf, offset)).append("[").
                append(readString(buf, offset)).append("]/").
                append(readInt(buf, offset));
        sb.append(" stmt=").append(readString(buf, offset));

        if (tracePoint.needParameters()) {
            int paramNumber = 1;
            // The parameter count is not stored; entries are read until the cursor reaches start +
            // length and are numbered from 1 in order.
            while (offset.getIndex() < start + length) {
                sb.append(" param").append(paramNumber++).append("=");

                int setterOrdinal = readByte(buf, offset);

                // A setter byte of -1 marks a parameter that was never set; it has no payload, so
                // the loop moves straight to the next entry.
                if (setterOrdinal == -1) {
                    sb.append("not_set");
                    continue;
                }

                CdcPreparedStatement.SetterType setterType = CdcPreparedStatement.SetterType.fromOrdinal(setterOrdinal);
                
                sb.append("set").append(setterType.getTypeStr()).append("():");

                switch (setterType) {
                    // No payload is read for these, so only the setter name appears and the next
                    // entry starts right after the ordinal.
                    case ARRAY:
                    case ASCII_STREAM:
                    case BLOB:
                    case SQLXML:
                    case CLOB:
                    case REF:
                    case URL:
                        break;
                    case OBJECT:
                    case OBJECT2:
                    case OBJECT3:
                        decodeObject(buf, offset, sb);
                        break;
                    case BIG_DECIMAL:
                        // Scale comes first, then the unscaled value as a two's-complement byte
                        // array: scale 2 with bytes 0x04 0xD2 (1234) prints 12.34.
                        int scale = readInt(buf, offset);
                        BigDecimal bigDecimal = new BigDecimal(new BigInteger(readByteArray(buf, offset)), scale);
                        sb.append(bigDecimal);
                        break;
                    case BINARY_STREAM:
                    case CHAR_STREAM:
                        sb.append(readInt(buf, offset));
                        break;
                    case BOOLEAN:
                        // Any byte other than 1, including 0, prints false.
                        sb.append(readByte(buf, offset) == 1);
                        break;
                    case BYTE:
                        sb.append(readByte(buf, offset));
                        break;
                    case BYTES:
                        sb.append(Utils.bytesToHexString(readByteArray(buf, offset)));
                        break;
                    case DOUBLE:
                        // Stored as the raw 64-bit pattern, so 0x3FF0000000000000 decodes to 1.0.
                        sb.append(Double.longBitsToDouble(readLong(buf, offset)));
                        break;
                    case LONG:
                        sb.append(readLong(buf, offset));
                        break;
                    case FLOAT:
                        sb.append(Float.intBitsToFloat(readInt(buf, offset)));
                        break;
                    case INT:
                    case NULL:
                    case NULL2:
                        sb.append(readInt(buf, offset));
                        break;
                    case SHORT:
                        sb.append(readShort(buf, offset));
                        break;
                    case STRING:
                        sb.append(readString(buf, offset));
                        break;
                    case DATE:
                    case DATE2:
                    case TIME:
                    case TIME2:
                    case TIMESTAMP:
                    case TIMESTAMP2:
                        // Each of these carries epoch milliseconds, printed as a Timestamp in the
                        // default time zone followed by the raw number in parentheses.
                        long time = readLong(buf, offset);
                        sb.append(new Timestamp(time)).
                                append("(").append(time).append(")");
                        break;
                    case STRING_AS_BYTES:
                        sb.append(Utils.bytesToHexString(readByteArray(buf, offset)));
                        // The hex bytes are read before the int labelled ccsid, matching the order
                        // in the record.
                        sb.append("(ccsid=").append(readInt(buf, offset)).append(")");
                        break;
                    default:
                        // An ordinal with no case here ends decoding with AssertionError, and the
                        // partly built text is discarded.
                        throw new AssertionError(setterType);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Reads an object type ordinal, then a value whose shape depends on that type, and prints it
     * in braces after the type name.
     */
    private void decodeObject(byte[] buf, Offset offset, StringBuilder sb) throws AssertionError {
        int objectOrdinal = readByte(buf, offset);

        CdcPreparedStatement.ObjectType objectType = CdcPreparedStatement.ObjectType.fromOrdinal(objectOrdinal);

        sb.append(objectType.getTypeStr()).append("{");

        switch (objectType) {
            // NULL and OTHER carry no value, so the braces stay empty.
            case NULL:
            case OTHER:
                break;
            case DOUBLE:
                sb.append(Double.longBitsToDouble(readLong(buf, offset)));
                break;
            case FLOAT:
                sb.append(Float.intBitsToFloat(readInt(buf, offset)));
                break;
            case BIGINT:
                // Two's-complement byte array form, so bytes 0x01 0x00 print 256.
                sb.append(new BigInteger(readByteArray(buf, offset)));
                break;
            case NUMBER:
                sb.append(readLong(buf, offset));
                break;
            case BOOLEAN:
                sb.append(readByte(buf, offset) == 1);
                break;
            case STRING:
                sb.append(readString(buf, offset));
                break;
            case BYTE_ARRAY:
                // Printed as a signed decimal list such as [1, -1], unlike the hex string used for
                // the BYTES setter.
                sb.append(Arrays.toString(readByteArray(buf, offset)));
                break;
            default:
                throw new AssertionError(objectType);
        }
        sb.append("}");
    }
}
