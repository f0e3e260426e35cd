package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLConstants;

/**
 * This region contains the variable length column slots of a log record.
 *
 */
public class PostgreSQLVariableLengthSlotRegion extends PostgreSQLLogRegion implements PostgreSQLConstants {
    
    /**
     * The slot, offset and length arrays are sized once to numberOfColumns and reused for every
     * record set into this region.
     */
    private PostgreSQLLogRecordRegion.Slot[] variableSlots;
    private final int numberOfColumns;
    
    // These arrays help to cache offsets and length.
    private final int[] offsets, lengths;
    
    public PostgreSQLVariableLengthSlotRegion(int numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
        this.offsets = new int[numberOfColumns];
        this.lengths = new int[numberOfColumns];
        this.variableSlots = new PostgreSQLLogRecordRegion.Slot[numberOfColumns];
    }

    /**
     * @return number of columns in this region.
     */
    public int getNumberOfColumns() {
        return numberOfColumns;
    }
    
    @Override
    public void setRegion(final String buffer, final int offset, final int length) {
        // The slots must be built before the caches are filled, because both extract loops read
        // variableSlots.
        super.setRegion(buffer, offset, length);

        // Initialize slots.
        initializeSlots();
        
        // Cache offsets and lengths.
        extractOffsets(offsets);
        extractDataLengths(lengths);
    }
    
    /**
     * Returns the offset of the slot at {@code slotId} from the start of the buffer.
     * @param slotId slot id.
     * @return offset.
     */
    public int getSlotdOffset(final int slotId) {
        // Only the lower bound is asserted. An id of numberOfColumns or more throws
        // ArrayIndexOutOfBoundsException, and the value returned is the one cached by the last
        // setRegion call.
        assert (slotId >= 0) : "slot id is not positive " + slotId;
        return offsets[slotId];
    }
    
    /**
     * Returns the length of the column data represented by the slot at {@code slotId}
     * @param slotId slot id.
     * @return length
     */
    public int getSlotLength(final int slotId) {
        assert (slotId >= 0) : "slot id is not positive " + slotId;
        return lengths[slotId];
    }
    
    /**
     * Copies slot offset from the slots and returns it in the passed in {@code tmp} array.
     * @param tmp mutable buffer used to copy offsets.
     */
    private void extractOffsets(int[] tmp) {
        for (int i = 0; i < numberOfColumns; i++) {
            tmp[i] = extractLogRecordOffset(i);
        }
    }
    
    /**
     * Copies slot length from the slots and returns it in the passed in {@code tmp} array.
     * @param tmp mutable buffer used to copy lengths.
     */
    private void extractDataLengths(int[] tmp) {
        for (int i = 0; i < numberOfColumns; i++) {
            tmp[i] = extractDataLength(i);
        }
    }

    /**
     * Copies offset value from a slot. Note that this offset value is to the complete log record.
     * @param slotId slot id.
     * @return offset value of the slot.
     */
    private int extractLogRecordOffset(final int slotId) {
        return variableSlots[slotId].getOffset();
    }

    /**
     * Copies data length from a slot. Note that this data length is to the column data represented by this slot.
     * @param slotId slot id.
     * @return data length of the slot.
     */
    private int extractDataLength(final int slotId) {
        return variableSlots[slotId].getLength();
    }
    
    /**
     * Variable length slots of this region are created here.
     */
    private void initializeSlots() {
    	// Scans the whole buffer from index 0, not from offset. Each entry is a name, a bracketed
    	// type, one separator character and a value. A value that starts with a single quote runs
    	// to its closing quote (test_decoding doubles a quote inside the value, and those pairs stay
    	// in the slot) and leaves out both quotes. Any other value runs to the next space or to the
    	// end of the buffer. For "id[integer]:42 name[text]:'ab'" the slots are (12,2) and
    	// (27,2).
    	int namestart = 0;
    	int nameend;
    	int typestart;
    	int typeend;
    	int lenstart;
    	int lenend;
    	int count = 0;

    	while (namestart < buffer.length()) {
    		if (buffer.charAt(namestart) == '"') {
    			nameend = buffer.indexOf('"', namestart+1);
    			typestart = nameend + 1;
    			typeend = buffer.indexOf(']', typestart+1);
    			lenstart = typeend + 2;
    			if (buffer.charAt(lenstart) == '\'') { // this is a string (char, varchar, text, etc.)
    				lenstart++;
    				lenend = closingQuote(lenstart);
    			}
    			else { // this is not a string
    				lenend = buffer.indexOf(" ", lenstart+1);
    				if (lenend == -1) { // This is true when the column is last.
    					lenend = buffer.length();
    				}
    			}
    		} else {
    			typestart = buffer.indexOf('[', namestart);
    			nameend = typestart - 1;
    			typeend = buffer.indexOf(']', typestart+1);
    			lenstart = typeend + 2;
    			if (buffer.charAt(lenstart) == '\'') { // this is a string (char, varchar, text, etc.)
    				lenstart++;
    				lenend = closingQuote(lenstart);
    			}
    			else { // this is not a string
    				lenend = buffer.indexOf(" ", lenstart+1);
    				if (lenend == -1) { // This is true when the column is last.
    					lenend = buffer.length();
    				}
    			}
    		}
    		// The buffer must hold no more entries than numberOfColumns, or this store overflows
    		// the array.
    		variableSlots[count++] =  new PostgreSQLLogRecordRegion.Slot(lenstart, (lenend - lenstart));
    		// After a quoted value this lands on the separating space. The next entry then takes
    		// the else branch and finds its name through the next '['.
    		namestart = lenend + 1;
    	}
    }

    /**
     * Returns the index of the quote that closes a quoted value whose text starts at {@code from}:
     * the first single quote that is not one of a doubled pair.
     */
    private int closingQuote(int from) {
        int end = buffer.indexOf('\'', from);
        while (end + 1 < buffer.length() && buffer.charAt(end + 1) == '\'') {
            end = buffer.indexOf('\'', end + 2);
        }
        return end;
    }
}
