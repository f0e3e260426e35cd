/*
 * Turns one binary prepared-statement trace record into a single readable line. decode walks the
 * record with one Offset cursor. It reads a trace point ordinal byte, then two strings and an int
 * that form the id, then the SQL text. Only for trace points whose needParameters() is true, it
 * then reads one tagged value per parameter until the cursor reaches the record end. Each setter
 * tag picks which BinaryTraceDecoder read helper consumes the value and how it is printed, and
 * object setters hand off to decodeObject, which reads a second tag of its own. Every read
 * advances the shared cursor, so decoding any field with the wrong width misaligns every field
 * after it.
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
     * UTF-8 bytes of this class's fully qualified name, computed once when the class loads;
     * nothing in this file reads it.
     */
    static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(PreparedStatementTraceDecoder.class.getName());

    public PreparedStatementTraceDecoder() {
        super();
    }

    /**
     * Only the bytes from offset up to offset + length belong to the record, and the parameter
     * loop uses that bound to stop. Output looks like "Prep stmt <point> id=<s1>[<s2>]/<n>
     * stmt=<sql> param1=set<type>():<value>", with one paramN chunk per parameter.
     */
    public String decode(byte[] data, int offset, int length) {
        Offset pos = new Offset(offset);

        StringBuilder sb = new StringBuilder();

        int ordinal = readByte(data, pos);
        // The first byte selects the trace point, whose name heads the line and whose
        // needParameters() decides whether parameter bytes are decoded.
        CdcPreparedStatement.TracePoint traceIndex = CdcPreparedStatement.TracePoint.fromOrdinal(ordinal);

        sb.append("Prep stmt ").append(traceIndex.getTracePointName());
        // Java evaluates these appends left to right, so the bytes are consumed as string, string,
        // int, in the same order they are printed.
        sb.append(" id=").append(readString(data, pos)).append("[").append(readString(data, pos)).append("]/").append(readInt(data, pos));
        sb.append(" stmt=").append(readString(data, pos));

        if (traceIndex.needParameters()) {
            int paramNb = 1;
            // There is no stored parameter count: parameters are read until the cursor reaches the
            // record end, so the count follows from the record length.
            while (pos.getIndex() < offset + length) {
                sb.append(" param").append(paramNb++).append("=");

                int setterOrdinal = readByte(data, pos);

                // -1 marks a parameter that was never set
                if (setterOrdinal == -1) {
                    sb.append("not_set");
                    // Nothing else is read for an unset parameter; paramNb was already advanced,
                    // so the next parameter keeps its own number.
                    continue;
                }

                CdcPreparedStatement.SetterType setterType = CdcPreparedStatement.SetterType.fromOrdinal(setterOrdinal);
                sb.append("set").append(setterType.getTypeStr()).append("():");

                switch (setterType) {
                    case NULL:
                    case NULL2:
                    // NULL and NULL2 fall through to INT, so a null setter still carries a
                    // four-byte int that is printed as a number.
                    case INT: {
                        int i = readInt(data, pos);
                        sb.append(i);
                        break;
                    }
                    case LONG: {
                        long value = readLong(data, pos);
                        sb.append(value);
                        break;
                    }
                    case FLOAT: {
                        // The float travels as its raw 32-bit pattern; intBitsToFloat restores the
                        // exact value, infinities included.
                        float value = Float.intBitsToFloat(readInt(data, pos));
                        sb.append(value);
                        break;
                    }
                    case DOUBLE: {
                        double value = Double.longBitsToDouble(readLong(data, pos));
                        sb.append(value);
                        break;
                    }
                    case BIG_DECIMAL: {
                        int scale = readInt(data, pos);
                        // Scale comes first, then the unscaled value as a two's-complement byte
                        // array; for example scale 2 with bytes {0x04, 0xD2} gives 1234 and prints
                        // 12.34.
                        BigDecimal value = new BigDecimal(new BigInteger(readByteArray(data, pos)), scale);
                        sb.append(value);
                        break;
                    }
                    case STRING_AS_BYTES: {
                        // The ccsid int sits after the byte array, so it is read second and
                        // printed after the hex text.
                        sb.append(Utils.bytesToHexString(readByteArray(data, pos)));
                        sb.append("(ccsid=").append(readInt(data, pos)).append(")");
                        break;
                    }
                    case STRING: {
                        String value = readString(data, pos);

                        sb.append(value);
                        break;
                    }
                    case TIMESTAMP:
                    case TIMESTAMP2: {
                        long value = readLong(data, pos);
                        // The long is taken as milliseconds since the epoch; the line shows the
                        // Timestamp text, in the JVM default time zone, followed by the raw
                        // number.
                        sb.append(new Timestamp(value)).append("(").append(value).append(")");
                        break;
                    }
                    case BYTES: {
                        sb.append(Utils.bytesToHexString(readByteArray(data, pos)));
                        break;
                    }
                    case BOOLEAN: {
                        // Only the byte value 1 means true; every other value prints false.
                        boolean value = readByte(data, pos) == 1;
                        sb.append(value);
                        break;
                    }
                    case BYTE: {
                        int i = readByte(data, pos);
                        sb.append(i);
                        break;
                    }
                    case SHORT: {
                        int i = readShort(data, pos);
                        sb.append(i);
                        break;
                    }
                    case OBJECT:
                    case OBJECT2:
                    case OBJECT3:
                        decodeObject(data, pos, sb);
                        break;
                    case TIME:
                    case TIME2:
                    case DATE:
                    case DATE2: {
                        long value = readLong(data, pos);
                        // Time and date values also go through Timestamp, so the text shows a full
                        // date and time even for a time-only setter.
                        sb.append(new Timestamp(value)).append("(").append(value).append(")");
                        break;
                    }
                    case BINARY_STREAM:
                    case CHAR_STREAM: {
                        // Stream setters carry only an int id in the record, not the stream
                        // content.
                        int streamId = readInt(data, pos);
                        sb.append(streamId);
                        break;
                    }
                    case ASCII_STREAM:
                    case BLOB:
                    case ARRAY:
                    case SQLXML:
                    case CLOB:
                    case REF:
                    case URL:
                        // These setter types have no value bytes, so only the set...(): prefix is
                        // printed and the next byte read is the following parameter's tag.
                        break;
                    default:
                        // An unlisted constant ends the whole decode, because its value width is
                        // unknown and every later field would be misread.
                        throw new AssertionError(setterType);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Reads a second tag byte to choose the ObjectType, then prints that type's text and the value
     * in braces. For example, a NUMBER holding 42 gives <typeStr>{42}. NULL and OTHER consume no
     * further bytes and give empty braces.
     */
    private void decodeObject(byte[] data, Offset pos, StringBuilder sb) throws AssertionError {
        int objOrdinal = readByte(data, pos);
        CdcPreparedStatement.ObjectType objectType = CdcPreparedStatement.ObjectType.fromOrdinal(objOrdinal);
        sb.append(objectType.getTypeStr()).append("{");

        switch (objectType) {
            case NULL:
            case OTHER:
                break;
            case STRING: {
                String value = readString(data, pos);
                sb.append(value);
                break;
            }
            case BOOLEAN: {
                boolean value = readByte(data, pos) == 1;
                sb.append(value);
                break;
            }
            case NUMBER: {
                long value = readLong(data, pos);
                sb.append(value);
                break;
            }
            case BYTE_ARRAY: {
                byte[] bytes = readByteArray(data, pos);
                // Arrays.toString prints signed decimal bytes such as [1, -2], unlike the hex text
                // used for the BYTES setter.
                sb.append(Arrays.toString(bytes));
                break;
            }
            case FLOAT: {
                float value = Float.intBitsToFloat(readInt(data, pos));
                sb.append(value);
                break;
            }
            case DOUBLE: {
                double value = Double.longBitsToDouble(readLong(data, pos));
                sb.append(value);
                break;
            }
            case BIGINT: {
                // The array is a big-endian two's-complement value, so {0x01, 0x00} prints 256 and
                // {0xFF} prints -1.
                BigInteger bigInt = new BigInteger(readByteArray(data, pos));
                sb.append(bigInt);
                break;
            }
            default:
                throw new AssertionError(objectType);
        }
        sb.append("}");
    }
}
