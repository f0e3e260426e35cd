package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.mssqlscraper.MemoryAlignment;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Properties;

/*
 * This class knows about the layout and structure of records within the MSSQL log files.
 * Emphasis is on precise and correct handling of the records as mistakes here would be
 * hard to spot at a higher level.
 * Neither this class, nor anything it calls depends on the order or direction
 * in which the log records occur in the stream.
 */
public class Mssql2005RecordStructureAnalyzer implements MssqlConstants {
	// following constants are used as indirect (bogus) record length
	// values as index in lookup table to differentiate different method to
	// calculate the record length,
	// in mssql2008 record length might need 8 byte alignment.
	// keep in mind that record length should be 4 bytes aligned for each case
	private final int UNKNOWN_RECORD_LENGTH = -2;
	/**
	 * These markers are all negative, so they can never clash with a configured non-negative
	 * value, which the default branch treats as a fixed record length.
	 */
	private final int FIXED_RECORD_LENGTH = -3;
	private final int VARIABLE_RECORD_LENGTH_ELEMENTS = -4;
	private final int VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS = -5;
	private final int VARIABLE_RECORD_LENGTH_MARK_SAVEPOINT = -6;
	private final int VARIABLE_RECORD_LENGTH_SET_BITS = -7;
	private final int VARIABLE_RECORD_LENGTH_ALWAYS_2 = -8;
	private final int VARIABLE_RECORD_LENGTH_ALWAYS_4 = -9;

	/*
	 * This class initializes a table describing the structure of each type of
	 * record in the LDF file.
	 */
	private final int NUM_OP_TYPES = 256; // Number of operation types
	// recordLengthLookupTable contains the lengths (if they are fixed) and descriptions (if
	// fixed length is unknown) of records based on max 8-bit operation type code
	private int[] recordLengthLookupTable = new int[NUM_OP_TYPES];
	/**
	 * These hold the element offsets and lengths of the last record measured with one of the
	 * tracked op codes. Each such call overwrites them; records with other op codes leave the
	 * previous contents in place.
	 */
	protected int[] curRecordElementOffsetArray;
	protected int[] curRecordElementLengthArray;
	private LogicalEndValidator mEndValidator = new LogicalEndValidator();

	/**
	 * The table starts as all UNKNOWN and is then filled from the built-in entries. An optional
	 * properties file can override any entry afterwards. A missing file silently keeps the
	 * defaults, and unparsable or out-of-range entries are traced and skipped. A value equal to
	 * one of the marker constants selects that rule; any other value takes the default branch.
	 */
	public Mssql2005RecordStructureAnalyzer() {
		// This procedure populates the data structure for the record length server

		// Initialize table to all UNKNOWN
		for (int i = 0; i < NUM_OP_TYPES; i++)
			recordLengthLookupTable[i] = UNKNOWN_RECORD_LENGTH;

		// Set record lengths for certain types of records, indexed by operation code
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
		recordLengthLookupTable[146] = VARIABLE_RECORD_LENGTH_ELEMENTS;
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
		recordLengthLookupTable[212] = FIXED_RECORD_LENGTH;
		recordLengthLookupTable[213] = FIXED_RECORD_LENGTH;
		recordLengthLookupTable[214] = VARIABLE_RECORD_LENGTH_ELEMENTS;
		recordLengthLookupTable[215] = FIXED_RECORD_LENGTH;
		recordLengthLookupTable[220] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;
		recordLengthLookupTable[221] = VARIABLE_RECORD_LENGTH_ELEMENTS;
		recordLengthLookupTable[223] = VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS;

		// Optional overrides of the length types, keyed by operation code
		String filename = "conf/mssql2005.properties";
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filename);
			Properties props = new Properties();
			props.load(inputStream);

			Iterator iter = props.keySet().iterator();
			while (iter.hasNext()) {
				final String key = (String) iter.next();
				final String value = props.getProperty(key);
				try {
					int opCode = Integer.parseInt(key);
					int lengthType = Integer.parseInt(value);
					// The range check keeps a configured key from indexing outside the 256-entry
					// table.
					if (opCode >= 0 && opCode < NUM_OP_TYPES) {
						recordLengthLookupTable[opCode] = lengthType;
						if (Trace.isOn())
							Trace.trace("Operation code " + Integer.toString(opCode) + " has been configured with a length type of "
									+ Integer.toString(lengthType) + ".");
					} else {
						Trace.traceAlways("Invalid operation code (not 0-255) reading " + filename + ".");
					}
				} catch (NumberFormatException e) {
					Trace.traceAlways("Invalid number reading " + filename + ".", e);
				}
			}
		} catch (FileNotFoundException e) {
			// Ignore. Using defaults only.
		} catch (IOException e) {
			Trace.traceAlways("Error reading " + filename + ".", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Trace.trace(e);
				}
			}
		}
	}

	// Determines the length of the record at recordBuf.position()
	// returns UNKNOWN_RECORD_LENGTH if unknown.
	// This method shall not update the position of recordBuf.
	public int getRecordLength(ByteBuffer recordBuf) throws HeadOfSectorGroupException {
		// The op code is the byte 22 bytes past the record start. Masking it with 0xff keeps it in
		// 0..255, so the range check below always passes. The position is restored before and
		// after the length calculation, so callers see recordBuf unmoved.
		int initialPos = recordBuf.position();
		int opCode;
		// Move to where the operation type byte should be
		recordBuf.position(initialPos + 22);
		opCode = (recordBuf.get() & 0xff);
		// Reset position
		recordBuf.position(initialPos);

		if (opCode >= 0 && opCode < NUM_OP_TYPES) {
			int recLength = calculateRecordLength(initialPos, opCode, recordBuf);
			// Move the position back to where it was before
			recordBuf.position(initialPos);

			return recLength;
		} else {
			return UNKNOWN_RECORD_LENGTH;
		}
	}

	protected int calculateRecordLength(int initialPos, int opCode, ByteBuffer recordBuf) throws HeadOfSectorGroupException {
		int recLengthType = recordLengthLookupTable[opCode];

		// Grab the fixedLength portion of the record (may not be used)
		recordBuf.position(initialPos + 2);
		// Bytes 2-3 of the record hold the fixed-portion length as an unsigned 16-bit value, read
		// in the buffer's byte order. The variable rules below all locate their count or flag
		// field at this offset.
		int recLength = ((int) recordBuf.getShort() & 0xFFFF);
		int tempLength;

		// If the fixed portion is 0, since this is not actually a
		// record start, it must be the end sector group
		if (recLength == 0) {
			recordBuf.position(initialPos);
			if (mEndValidator.isEndOfSectorGroup(recordBuf))
				throw new HeadOfSectorGroupException("sql2005: fixedLength=0");

			Trace.traceErrorAlways("Curent position in recordBuf = '" + Integer.toHexString(initialPos) + "' recordBuf " + Utils.hex(recordBuf.array()));

			throw new NecessityException("Invalid assumption about the end of sector group.");
		}

		// Handle each record flavor individually
		// Please note that all alignment numbers (position + value),
		// which were multiply by 4 for mssql2005; should be multiply
		// by 8 for mssql2008. If you want to modify one, please
		// think about modify another at the same time.
		switch (recLengthType) {
		case UNKNOWN_RECORD_LENGTH: {
			recLength = UNKNOWN_RECORD_LENGTH;
			break;
		}
		case FIXED_RECORD_LENGTH: {
			// do nothing
			break;
		}
		// Layout: a 16-bit element count at the end of the fixed portion, then one 16-bit length
		// per element. The count field adds 2 bytes, and the length table is aligned on its own.
		case VARIABLE_RECORD_LENGTH_ELEMENTS: {
			recordBuf.position(initialPos + recLength);
			int numElements = (recordBuf.getShort() & 0xFFFF);
			// Add a 2-byte alignment since the number of elements was the last 2 bytes of the
			// fixedLength portion
			recLength = recLength + 2 + MemoryAlignment.align4Bytes(numElements * 2);
			// record the offset and length info for each element,
			// if it's "replicate-able" record type; following logic
			// should be rewritten for better structure if the
			// record type is going to be expanded
			if (opCode == 2 || opCode == 3 || opCode == 4) {
				// Fresh arrays are allocated only for op codes 2, 3 and 4. Each recorded offset is
				// the running length before that element, measured from the record start.
				curRecordElementOffsetArray = new int[numElements];
				curRecordElementLengthArray = new int[numElements];
			}
			for (int i = 0; i < numElements; i++) {
				tempLength = (recordBuf.getShort() & 0xFFFF);
				if (opCode == 2 || opCode == 3 || opCode == 4) {
					curRecordElementOffsetArray[i] = recLength;
					curRecordElementLengthArray[i] = tempLength;
				}
				recLength = recLength + MemoryAlignment.align4Bytes(tempLength);
			}
			break;
		}
		case VARIABLE_RECORD_LENGTH_PSEUDO_ELEMENTS: {
			recordBuf.position(initialPos + recLength);
			int numPseudoElements = (recordBuf.getShort() & 0xFFFF);
			// Add a 2-byte alignment since the number of elements was the last 2
			// bytes of the fixedLength portion PLUS 2-bytes for each of the elements
			recLength += MemoryAlignment.align4Bytes(2 + numPseudoElements * 2);
			// record the offset and length info for each element,
			// if it's "transaction relevant" record type; following logic
			// should be rewritten for better structure if the record
			// type is going to be expanded
			if (opCode == 128 || opCode == 207) {
				// Only op codes 128 and 207 replace the arrays here. Offsets are again relative to
				// the record start.
				curRecordElementOffsetArray = new int[numPseudoElements];
				curRecordElementLengthArray = new int[numPseudoElements];
			}

			for (int index = 0; index < numPseudoElements; index++) {
				// Add the lengths of the elements to the recordLength
				tempLength = (recordBuf.getShort() & 0xFFFF);
				if (opCode == 128 || opCode == 207) {
					curRecordElementOffsetArray[index] = recLength;
					curRecordElementLengthArray[index] = tempLength;
				}
				recLength += MemoryAlignment.align4Bytes(tempLength);
			}
			break;
		}
		case VARIABLE_RECORD_LENGTH_MARK_SAVEPOINT: {
			recordBuf.position(initialPos + recLength);
			recordBuf.getShort();// advance the position pointer
			// maybe 2 for mstransaction, 4 byte alignment
			tempLength = (recordBuf.getShort() & 0xFFFF);
			// The 6 covers the two 16-bit fields just read plus 2 further bytes. The aligned
			// variable length comes after them.
			recLength = recLength + 6 + MemoryAlignment.align4Bytes(tempLength);
			break;
		}
		case VARIABLE_RECORD_LENGTH_SET_BITS: {
			recordBuf.position(initialPos + recLength);
			int hasVariablePortion = (recordBuf.getShort() & 0xFFFF);
			// bit set flag
			if (hasVariablePortion == 0) {
				// If the flag is 0, add 2 bytes (16 bits) for the flag
				recLength += 2;
			} else {
				// If the flag is not 0, then there are 2-bytes the length of the
				// variable portion and then 2 bytes indicating the number of these.
				int variablePortionLength = (recordBuf.getShort() & 0xFFFF);
				// With a non-zero flag, the length is the 2-byte flag plus the aligned block of
				// the variable portion and its two 16-bit fields.
				recLength = recLength + 2 + MemoryAlignment.align4Bytes(variablePortionLength + 2 * 2);
			}
			break;
		}
		case VARIABLE_RECORD_LENGTH_ALWAYS_2: {
			// The last two bytes of the fixedLength portion indicate the length of the variable
			// portion
			recLength += 2;
			break;
		}
		case VARIABLE_RECORD_LENGTH_ALWAYS_4: {
			// The last four bytes of the fixedLength portion indicate the length of the
			// variable portion
			recLength += 4;
			break;
		}
		// Only values loaded from the properties file that match no marker reach this branch. A
		// non-negative value is the record length itself; any other negative value means unknown.
		default: {
			// A non-negative configured length type is used as the record length
			if (recLengthType >= 0)
				recLength = recLengthType;
			else
				recLength = UNKNOWN_RECORD_LENGTH;
			break;
		}
		} // end switch
		return recLength;
	}

	/**
	 * Return end validator.
	 * 
	 * @return end validator.
	 */
	public LogicalEndValidator getEndValidator() {
		return mEndValidator;
	}

	/**
	 * The index refers to the last record that filled the arrays. An index past its element count
	 * throws ArrayIndexOutOfBoundsException, and calling this before any such record throws
	 * NullPointerException.
	 */
	public int getOffsetForElement(int element) {
		assert (element >= 0) : "The element number negative " + element;
		return curRecordElementOffsetArray[element];
	}

	public int getLengthForElement(int element) {
		assert (element >= 0) : "The element number negative " + element;
		return curRecordElementLengthArray[element];
	}

}
