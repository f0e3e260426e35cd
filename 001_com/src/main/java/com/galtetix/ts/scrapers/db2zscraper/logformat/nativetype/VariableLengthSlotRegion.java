/*
 * Reads the slot array of a variable-length row: one two-byte offset per variable-length column,
 * stored back to back. setRegion decodes all offsets into an array at once, and the slot getters
 * then use 1-based slot ids and work from that array alone. A slot's length is the gap to the next
 * offset. The last slot's length also needs the total record length and data offset, which must be
 * supplied through the with methods beforehand.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.NumberConverter;

import java.nio.ByteBuffer;

public class VariableLengthSlotRegion extends LogRegion {

    public static final int BYTES_PER_OFFSET = 2;
    private final int numberOfVariableLengthColumns;
    private int dataOffset;
    private int totalLogRecordLength;
    /**
     * Filled by setRegion; index slotId - 1 holds that slot's offset.
     */
    private final int[] offsets;
    private final NumberConverter converter;

    public VariableLengthSlotRegion(int numberOfVariableLengthColumns) {
        super();
        this.numberOfVariableLengthColumns = numberOfVariableLengthColumns;
        offsets = new int[numberOfVariableLengthColumns];
        converter = new NumberConverter();
    }

    public int getLength() {
        // Three columns give a 6-byte slot array.
        return numberOfVariableLengthColumns * BYTES_PER_OFFSET;
    }

    public VariableLengthSlotRegion withTotalDataImageLength(int totalRecordLength) {
        totalLogRecordLength = totalRecordLength;
        return this;
    }

    public VariableLengthSlotRegion withDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
        return this;
    }

    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length) {
        super.setRegion(buffer, offset, length);
        extractOffsets(offsets);
    }

    public int getSlotdOffset(int slotId) {
        // The assert runs only with assertions enabled; a slot id above the column count fails
        // with ArrayIndexOutOfBoundsException.
        assert slotId > 0 : "slot id is not positive " + slotId;
        return offsets[slotId - 1];
    }

    public int getSlotLength(int slotId) {
        assert slotId > 0 : "slot id is not positive " + slotId;
        int length = 0;
        if (isLastSlot(slotId)) {
            // Offsets 0, 10 and 25 with total 60 and data offset 20 give lengths 10, 15 and 60 -
            // 20 - 25 = 15.
            length = totalLogRecordLength - dataOffset - offsets[slotId - 1];
        } else {
            length = offsets[slotId] - offsets[slotId - 1];
        }
        return length;
    }

    private void extractOffsets(int[] slotOffsets) {
        for (int i = 0; i < numberOfVariableLengthColumns; i++) {
            slotOffsets[i] = extractLogRecordOffset(i + 1);
        }
    }

    private int extractLogRecordOffset(int slotId) {
        buffer.position(offset + getSlotArrayOffset(slotId));
        // getShort reads in the buffer's current byte order, and positioning moves the shared
        // buffer's position.
        return converter.toUnsignedInt(buffer.getShort());
    }

    private boolean isLastSlot(int slotId) {
        return slotId == numberOfVariableLengthColumns;
    }

    private int getSlotArrayOffset(int slotId) {
        // Uses the literal 2, matching BYTES_PER_OFFSET, so slot 3 starts 4 bytes in.
        return (slotId - 1) * 2;
    }

}
