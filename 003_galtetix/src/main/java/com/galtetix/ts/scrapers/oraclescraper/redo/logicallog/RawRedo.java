/*
 * Wraps one raw redo record that has not yet been turned into row changes. The constructor parses
 * the record's entries from the decoder, marks the wrapping logical entry complete, and picks an
 * implementation object from the type code of the first entry; parsing fails if no implementation
 * fits. Later blocks of a record that is split across the redo file are passed to that
 * implementation through addMoreLogEntry. PartsList works as a cursor over the parts of each entry
 * and shares its position state with every caller.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnRawDataStruct;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.Trace;

/**
 * This class represents a record or block in the redo stream 
 * that we have not yet fully parsed into DML.
 * This object contains one block from the redo file.
 */
public class RawRedo extends LogicalLogEntryImpl {

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	// All size estimates start empty
	protected int memoryEstimate = -1;

	protected OhmJrnRawDataStruct rawDataInfo = null;
	protected RawRedoImpl impl = null;
	protected ByteArrayDbOrderDecoder data = null;
	protected int dataPosition = -1;
	protected class PartsList {
		ByteArrayDbOrderDecoder changeData = null;
		byte[] payload = null;
		int offset = 0;
		int length = 0;
		int currentEntry = -1;
		int currentPart = -1;
		/**
		 * Index of the entry's last part; this is -1 for an entry with no parts.
		 */
		int lastPart(int entry) {
			return rawDataInfo.entry[entry].numParts - 1;
		}
		int getType(int entry) {
			return rawDataInfo.entry[entry].entryType;
		}
		/**
		 * Reloads the cached payload, offset, length and decoder only when the entry or part
		 * changes. It always seeks the decoder to the part's start, because a caller of get may
		 * have moved the shared decoder since the last move.
		 */
		void moveToPart(int entry, int part) {
			if (entry != currentEntry || part != currentPart) {
				payload = rawDataInfo.entry[entry].payLoad;
				offset = rawDataInfo.entry[entry].partOffsets[part];
				length = rawDataInfo.entry[entry].partSizes[part];
				changeData = rawDataInfo.entry[entry].changeData;
				currentEntry = entry;
				currentPart = part;
			}
			changeData.position(offset);
		}
		ByteArrayDbOrderDecoder get(int entry, int part) {
			moveToPart(entry, part);
			return changeData;
		}
		/**
		 * Copies exactly the part's bytes into a new array and leaves the decoder just past the
		 * end of the part.
		 */
		byte[] getBytes(int entry, int part) {
			moveToPart(entry, part);
			byte[] b = new byte[length];
			changeData.position(offset);
			changeData.get(b, 0, length);
			return b;
		}
	  /**
	   * Counts the object header, two references and four ints.
	   */
	  public int getMemoryEstimate() {
		    return   memoryEstimater.getObjectOverhead() 
		      + 2 * memoryEstimater.getObjectReferenceSize()
		      + 4 * MemoryEstimater.Primitive.INT;
		  }

	}
	private PartsList partsList = null;
	/**
	 * Created on first use and then reused, so every caller shares one cursor with its current
	 * entry and part.
	 */
	protected PartsList getPartsList() {
		if (null == partsList)
			partsList = new PartsList();
		return partsList;
	}
	/**
	 * The decoder is kept with the position it reached after the raw structure was read from it.
	 * The constructor throws if no implementation fits the first entry.
	 */
	public RawRedo(ByteArrayDbOrderDecoder data, LogicalLogEntry entry) throws LogParserException {
		super();
		this.logicalLogEntry = entry;
		this.logicalLogEntry.isComplete = true;
		this.rawDataInfo = new OhmJrnRawDataStruct();
		rawDataInfo.readFromBuffer(data);
		this.data = data;
		this.dataPosition = data.position();
		setImplementation(true);
	}

	/**
	 * Forwards the next block of a split record to the chosen implementation.
	 */
	public void addMoreLogEntry(ByteArrayDbOrderDecoder data) throws LogParserException {
		impl.addMoreLogEntry(data);
	}


	/**
	 * An implementation that is already set is kept, so a repeated call never replaces it. The
	 * atDepth argument is not read here.
	 */
	public void setImplementation(boolean atDepth) throws LogParserException 
	{
		// Pick the implementation from the type of the first entry
		if (null == impl && 0 < rawDataInfo.entry.length) {
			// Only the first entry's type code decides. Each of the four constants maps to one
			// implementation class, and any other code leaves impl null.
			if ((short)0x0501 == rawDataInfo.entry[0].entryType) {
				impl = new RawDmlWithUndo(this);
			} else if ((short)0x1801 == rawDataInfo.entry[0].entryType) {
				impl = new RawDdl(this);
			} else if ((short)0x0A1F == rawDataInfo.entry[0].entryType) {
				impl = new RawIndexBlockData(this);
			} else if ((short)0x1301 == rawDataInfo.entry[0].entryType) {
				impl = new BlockData(this);
			}
		}
		// Reached with impl still null when the entry array is empty or when the first type code
		// matches none of the four. Parsing then fails, and the message carries the logical entry
		// and its position.
		if (impl == null) {
			Trace.traceAlways("No implementation set for " + this.toString());
			throw new LogParserException(
					new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,new Object[]{logicalLogEntry.toString(), logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
		}
	}

	protected static final int actualDataFixedEstimate =		
		MemoryEstimater.Primitive.INT				// memoryestimate
		+ 4 * memoryEstimater.getObjectReferenceSize();  // objects;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;		


	@Override
	public long getMemoryEstimate() {
		return memoryEstimate;
	}
	  
	    /**
	   * Convenience method that constructs a String from the receiver's 
	   * vital statistics.
	   *
	   * @return the descriptive String
	   */  	
	  public String toString() {
	  	// Prints null in place of the implementation when none was chosen.
	  	return "RawRedo@" + logicalLogEntry.firstLogEntryCurPos.toString() + ": [" + rawDataInfo.toString() + ";" + ((null == impl) ? "null" : impl.toString()) + "]";
	  }

}
