/*
 * Reads the fields of an MSTL descriptor block header from a shared byte buffer. Each getter moves
 * the buffer's position to the region start plus a fixed byte offset and reads the field in the
 * buffer's byte order. toString adds these fields to the parent's text, and accept hands the
 * region to a LogBlockVisitor so that the visitor's MSTL-specific overload runs.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.NumberConverter;

public class MstlBlockHeaderRegion extends DescriptorBlockHeaderRegion {
    /**
     * Byte offset and length of each field, counted from the start of the region; the getters
     * below use only the offset.
     */
    private static final MssqlLogRecordRegion.Item MSTL_ATTRIBUTES = new MssqlLogRecordRegion.Item(52, 4);
    private static final MssqlLogRecordRegion.Item IO_SIZE = new MssqlLogRecordRegion.Item(56, 4);
    private static final MssqlLogRecordRegion.Item START_OFFSET = new MssqlLogRecordRegion.Item(60, 8);
    private static final MssqlLogRecordRegion.Item END_OFFSET = new MssqlLogRecordRegion.Item(68, 8);
    private static final MssqlLogRecordRegion.Item FILE_NR = new MssqlLogRecordRegion.Item(76, 4);
    private static final MssqlLogRecordRegion.Item FILE_CREATION_TIME = new MssqlLogRecordRegion.Item(84, 5);
    private static final MssqlLogRecordRegion.Item FILE_SEQUENCE_NUMBER = new MssqlLogRecordRegion.Item(92, 4);
    private static final MssqlLogRecordRegion.Item PARITY = new MssqlLogRecordRegion.Item(114, 1);

    private final NumberConverter converter = new NumberConverter();

    public long getIoSize() {
        buffer.position(offset + IO_SIZE.getOffset());
        // Masking with 0xFFFFFFFFL reads the 4 bytes as unsigned, so a raw value of 0xFFFFFFFF
        // gives 4294967295 rather than -1; getFileSequenceNr works the same way.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long getStartOffset() {
        buffer.position(offset + START_OFFSET.getOffset());
        return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
    }

    public long getEndOffset() {
        buffer.position(offset + END_OFFSET.getOffset());
        return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
    }

    public long getFileNr() {
        buffer.position(offset + FILE_NR.getOffset());
        return buffer.getInt();
    }

    public int getParity() {
        buffer.position(offset + PARITY.getOffset());
        return converter.toUnsignedInt(buffer.get());
    }

    public long getFileSequenceNr() {
        buffer.position(offset + FILE_SEQUENCE_NUMBER.getOffset());
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    @Override
    public String toString() {
        // Each getter called here repositions the shared buffer, so producing this text leaves the
        // buffer's position changed.
        String string = super.toString();
        StringBuilder builder = new StringBuilder(string);
        builder.append(" MstlBlockHeaderRegion [getIoSize()=");
        builder.append(getIoSize());
        builder.append(", getStartOffset()=");
        builder.append(getStartOffset());
        builder.append(", getEndOffset()=");
        builder.append(getEndOffset());
        builder.append(", getFileNr()=");
        builder.append(getFileNr());
        builder.append(", getParity()=");
        builder.append(getParity());
        builder.append(", getFileSequenceNr()=");
        builder.append(getFileSequenceNr());
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
        visitor.visit(metadata, this);
    }
}
