/*
 * Works out the byte length of SQL Server 2005 log records. For a few op codes, it also records
 * where each element of the record lies. A 256-entry table maps the op code byte to a length
 * strategy; the constructor fills it with built-in values and then lets a properties file override
 * them. getRecordLength reads the op code from the record header and hands it to
 * calculateRecordLength, which reads the base length and adds the variable tail the strategy calls
 * for. That method also refills the shared element offset and length arrays, so the accessors and
 * Mssql2012RecordReader see only the last record measured with one of those op codes.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class will analyze SQL Server log records and cache their structure for
 * future use.
 */
public class Mssql2005RecordStructureAnalyzer implements MssqlConstants {
    /**
     * The length-type codes are all negative, so they cannot collide with a real length. Any
     * non-negative table value is treated by calculateRecordLength as a literal record length
     * rather than a strategy, and UNKNOWN_RECORD_LENGTH is also the value returned when no length
     * can be derived.
     */
    private final int UNKNOWN_RECORD_LENGTH = -2;

    private final int FIXED_RECORD_LENGTH = -3;

    private final int VARIABLE_RECORD_LENGTH_ELEMENTS = -4;

    private final int VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS = -5;

    private final int VARIABLE_RECORD_LENGTH_MARK_SAVEPOINT = -6;

    private final int VARIABLE_RECORD_LENGTH_SET_BITS = -7;

    private final int VARIABLE_RECORD_LENGTH_ALWAYS_2 = -8;

    private final int VARIABLE_RECORD_LENGTH_ALWAYS_4 = -9;

    private final int NUM_OP_TYPES = 256;

    /**
     * Indexed by the unsigned op code byte, so it needs exactly 256 slots. Each slot holds either
     * one of the negative length-type codes or a fixed total length taken from configuration.
     */
    private int[] recordLengthLookupTable = new int[NUM_OP_TYPES];

    /**
     * Offsets of each element, measured from the start of the record, for the last record measured
     * with op code 2, 3, 4, 128 or 207. The array is replaced on each such record, left as is by
     * all other records, and null until the first one.
     */
    protected int[] curRecordElementOffsetArray;

    /**
     * Lengths of the same elements as read from the record, before any padding. This array is
     * allocated together with curRecordElementOffsetArray, so both always have the same size.
     */
    protected int[] curRecordElementLengthArray;

    /**
     * Consulted only when a record's base length is zero, to tell the end of a sector group apart
     * from an invalid record.
     */
    private LogicalEndValidator endValidator = new LogicalEndValidator();

    public Mssql2005RecordStructureAnalyzer() {
        // initialize all of them to UNKNOWN
        for (int i = 0; i < NUM_OP_TYPES; i++) {
            // Slots that are neither set below nor overridden by the file make
            // calculateRecordLength return UNKNOWN_RECORD_LENGTH.
            recordLengthLookupTable[i] = UNKNOWN_RECORD_LENGTH;
        }
        // length type per operation code
        recordLengthLookupTable[1] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[2] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[3] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[4] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[5] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[6] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[7] = VARIABLE_RECORD_LENGTH_SET_BITS;
        recordLengthLookupTable[9] = UNKNOWN_RECORD_LENGTH;
        recordLengthLookupTable[10] = VARIABLE_RECORD_LENGTH_ALWAYS_4;
        recordLengthLookupTable[11] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[12] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[13] = VARIABLE_RECORD_LENGTH_ALWAYS_2;
        recordLengthLookupTable[16] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[17] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[18] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[19] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[20] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[22] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[126] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[128] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[129] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[130] = VARIABLE_RECORD_LENGTH_ALWAYS_4;
        recordLengthLookupTable[131] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[132] = VARIABLE_RECORD_LENGTH_MARK_SAVEPOINT;
        recordLengthLookupTable[133] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[134] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[135] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[136] = UNKNOWN_RECORD_LENGTH;
        recordLengthLookupTable[137] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[138] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[139] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[140] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[141] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[142] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[143] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[144] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[145] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[148] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[149] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[150] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[152] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[153] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[154] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[176] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[180] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[181] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[200] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[201] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[202] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[203] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[204] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[205] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[206] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[207] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[211] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[214] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[215] = FIXED_RECORD_LENGTH;
        recordLengthLookupTable[220] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
        recordLengthLookupTable[221] = VARIABLE_RECORD_LENGTH_ELEMENTS;
        recordLengthLookupTable[223] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;

        // A relative path, so it is resolved against the process working directory. Each key is an
        // op code and each value a length-type code or a fixed length; for example 200=-3 makes op
        // 200 take its length from the header, while 200=64 makes every op 200 record 64 bytes
        // long.
        String filename = "conf/mssql2005.properties";
        try {
            FileInputStream inputStream = new FileInputStream(filename);
            Properties props = new Properties();
            props.load(inputStream);
            Iterator iter = props.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = props.getProperty(key);
                try {
                    // Each entry is parsed on its own, so a bad key or value is traced and skipped
                    // while the other entries still apply.
                    int opCode = Integer.parseInt(key);
                    int lengthType = Integer.parseInt(value);
                    if (opCode < NUM_OP_TYPES && opCode >= 0) {
                        // Any integer is stored as given. In calculateRecordLength, a negative
                        // value that matches no strategy yields UNKNOWN_RECORD_LENGTH.
                        recordLengthLookupTable[opCode] = lengthType;
                        if (Trace.isOn()) {
                            Trace.trace("Operation code "
                                    + Integer.toString(opCode)
                                    + " has been configured with a length type of "
                                    + Integer.toString(lengthType) + ".");
                        }
                    } else {
                        Trace.traceAlways("Invalid operation code (not 0-255) "
                                + "reading " + filename + ".");
                    }
                } catch (NumberFormatException e) {
                    Trace.traceAlways("Invalid number reading " + filename
                            + ".", e);
                }
            }
        } catch (FileNotFoundException e) {
            // OK, use the built-in defaults.
        } catch (IOException e) {
            // The exception is traced, not rethrown, so construction still succeeds and the
            // built-in table stays in use.
            Trace.traceAlways("Error reading " + filename + ".", e);
        }
    }

    /**
     * @param recordBuf
     *            The position is assume to be at the start of the record on
     *            entry.
     * @return number if success, UNKNOWN_RECORD_LENGTH otherwise.
     * @throws HeadOfSectorGroupException
     */
    public int getRecordLength(ByteBuffer recordBuf)
            throws HeadOfSectorGroupException {
        // Header layout as read here: a 16-bit base length at offset 2 and the op code byte at
        // offset 22, both counted from the record start.
        int initialPos = recordBuf.position();

        recordBuf.position(initialPos + 22);
        // Read operation byte.
        int opCode = (recordBuf.get() & 0x00FF);
        recordBuf.position(initialPos);

        int recLength = UNKNOWN_RECORD_LENGTH;
        if (opCode < NUM_OP_TYPES && opCode >= 0) {
            recLength = calculateRecordLength(initialPos, opCode, recordBuf);
            // calculateRecordLength leaves the buffer wherever its last read stopped, so the
            // position is put back to the record start before returning.
            recordBuf.position(initialPos);
        }
        return recLength;
    }

    /**
     * Starts from the base length at offset 2 and adds the variable tail that follows it, as
     * chosen by the op code's table entry. The result counts bytes from initialPos. A zero base
     * length throws HeadOfSectorGroupException at the end of a sector group and NecessityException
     * anywhere else.
     */
    protected int calculateRecordLength(int initialPos, int opCode,
            ByteBuffer recordBuf) throws HeadOfSectorGroupException {
        int recLengthType = recordLengthLookupTable[opCode];
        recordBuf.position(initialPos + 2);
        // Masked so the 16-bit field reads as unsigned, 0 to 65535.
        int recLength = recordBuf.getShort() & 0x00FFFF;

        if (recLength == 0) {
            // The logic field length is 0. This logical record is either at
            // the end of the sector, or the end of the sector group.
            recordBuf.position(initialPos);
            if (endValidator.isEndOfSectorGroup(recordBuf)) {
                throw new HeadOfSectorGroupException("sql2005: fixedLength=0");
            } else {
                // We are within the sector group. This is not valid,
                // so log it.
                Trace.traceErrorAlways("Curent position in recordBuf = '"
                        + Integer.toHexString(initialPos) + "' recordBuf "
                        + Utils.hex(recordBuf.array()));
                throw new NecessityException("Invalid assumption about "
                        + "the end of sector group.");
            }
        }

        switch (recLengthType) {
            case VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS: {
                // The pseudo-element count sits right after the base part. The two-byte count plus
                // two bytes per entry are padded as one block, then each element body is padded
                // separately. For example, with rounding to four bytes, base 24 and entries 5, 0
                // and 4 give a header of 8, so elements start at 32, 40 and 40, and the record is
                // 44 bytes.
                recordBuf.position(initialPos + recLength);
                int numPseudoElements = recordBuf.getShort() & 0x00FFFF;
                int pseudoRecLength = MemoryAlignment
                        .align4Bytes(2 + numPseudoElements * 2);
                recLength += pseudoRecLength;
                // Only op codes 128 and 207 keep per-element positions; for the other
                // pseudo-element op codes the arrays keep their earlier contents.
                if (opCode == 128
                        || opCode == 207) {
                    curRecordElementOffsetArray = new int[numPseudoElements];
                    curRecordElementLengthArray = new int[numPseudoElements];
                }
                for (int i = 0; i < numPseudoElements; i++) {
                    // Entry lengths are read back to back after the count, while the stored
                    // offsets advance by padded body sizes.
                    int pseudoLength = recordBuf.getShort() & 0x00FFFF;

                    if (opCode == 128
                            || opCode == 207) {
                        curRecordElementOffsetArray[i] = recLength;
                        curRecordElementLengthArray[i] = pseudoLength;
                    }

                    recLength += MemoryAlignment.align4Bytes(pseudoLength);
                }
                break;
            }
            case VARIABLE_RECORD_LENGTH_MARK_SAVEPOINT: {
                // Reads the length that follows a two-byte flag and adds 2 + 4 +
                // align4Bytes(length). For example, length 10 with four-byte rounding adds 2 + 4 +
                // 12 = 18.
                recordBuf.position(initialPos + recLength);
                // skip the flag field
                recordBuf.getShort();
                int elementLen = recordBuf.getShort() & 0x00FFFF;
                int e4Length = 2 + 4 + MemoryAlignment
                        .align4Bytes(elementLen);
                recLength += e4Length;
                break;
            }
            case VARIABLE_RECORD_LENGTH_SET_BITS: {
                recordBuf.position(initialPos + recLength);
                int dirtyIndexPageCount = recordBuf.getShort() & 0x00FFFF;
                // A zero count ends the tail after its own two bytes. Otherwise the next field
                // gives a length, and the tail is 2 + align4Bytes(4 + length); for example, length
                // 6 with four-byte rounding adds 14.
                if (dirtyIndexPageCount == 0) {
                    recLength += 2;
                } else {
                    int defaultLength = recordBuf.getShort() & 0x00FFFF;
                    int e4Length = 2 + MemoryAlignment
                            .align4Bytes(4 + defaultLength);
                    recLength += e4Length;
                }
                break;
            }
            case VARIABLE_RECORD_LENGTH_ELEMENTS: {
                recordBuf.position(initialPos + recLength);
                int numElements = recordBuf.getShort() & 0x00FFFF;
                // Unlike the pseudo-element case, the two-byte count is added unpadded and only
                // the entry table is padded. So base 24 with 3 entries puts element 0 at 24 + 2 +
                // align4Bytes(6), which is 34 with four-byte rounding.
                recLength += 2 + MemoryAlignment.align4Bytes(numElements * 2)
                        ;
                // Only op codes 2, 3 and 4 record element positions. Mssql2012RecordReader reads
                // elements 0, 1 and 3 of op code 4 records from these arrays.
                if (opCode == 2
                        || opCode == 3
                        || opCode == 4) {
                    curRecordElementOffsetArray = new int[numElements];
                    curRecordElementLengthArray = new int[numElements];
                }

                for (int i = 0; i < numElements; i++) {
                    int length = recordBuf.getShort() & 0x00FFFF;
                    if (opCode == 2
                            || opCode == 3
                            || opCode == 4) {
                        curRecordElementOffsetArray[i] = recLength;
                        curRecordElementLengthArray[i] = length;
                    }
                    recLength += MemoryAlignment.align4Bytes(length)
                            ;
                }
                break;
            }
            case VARIABLE_RECORD_LENGTH_ALWAYS_2: {
                // A fixed two bytes follow the base part; ALWAYS_4 below adds four instead.
                recLength += 2;
                break;
            }
            case VARIABLE_RECORD_LENGTH_ALWAYS_4: {
                recLength += 4;
                break;
            }
            // The base length from the header is the whole record.
            case FIXED_RECORD_LENGTH: {
                // do nothing...
                break;
            }
            default: {
                // A non-negative entry can only come from the properties file; it is a literal
                // total that replaces the header length. Any other negative value gives
                // UNKNOWN_RECORD_LENGTH.
                if (recLengthType >= 0) {
                    recLength = recLengthType;
                } else {
                    recLength = UNKNOWN_RECORD_LENGTH;
                }
            }
        }
        return recLength;
    }

    public LogicalEndValidator getEndValidator() {
        return endValidator;
    }

    /**
     * @param element
     *            has element >=0
     * @return the offset of the element
     */
    public int getOffsetForElement(int element) {
        assert element >= 0 : "The element number negative " + element;
        // Valid only after a record with op code 2, 3, 4, 128 or 207 has been measured, and
        // element must be below that record's element count. The offset is relative to the record
        // start, not to the buffer.
        return curRecordElementOffsetArray[element];
    }

    /**
     * @param element
     *            has element >=0
     * @return the length of the element
     */
    public int getLengthForElement(int element) {
        assert element >= 0 : "The element number negative " + element;
        // Returns the unpadded length read from the record; the same preconditions as
        // getOffsetForElement apply.
        return curRecordElementLengthArray[element];
    }
}
