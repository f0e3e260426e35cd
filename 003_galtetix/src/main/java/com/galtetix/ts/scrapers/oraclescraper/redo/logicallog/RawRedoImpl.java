package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

/**
 * Per-record decoding strategy for a RawRedo. RawRedo picks it from the first entry type and
 * forwards continuation blocks to it.
 */
public abstract class RawRedoImpl implements MemoryEstimatable {
	/** 
	 *  This function is used when a block of a big redo changes get split in two pieces in redo file.
	 * First parse of the first block puts the whole payload of the first block into the OhmJrnRawDataStruct structure.
	 * addMoreLogEntry parses the payload of the additional block (this buffer) into the same OhmJrnRawDataStruct.
	 * at this point OhmJrnRawDataStruct has the a complete JrnData and can be used to extract row changes.
	 * 
	 * @param buffer
	 */
	public abstract void addMoreLogEntry(ByteArrayDbOrderDecoder buffer) throws LogParserException;
}
