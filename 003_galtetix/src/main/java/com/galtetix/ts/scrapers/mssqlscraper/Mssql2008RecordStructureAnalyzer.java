package com.galtetix.ts.scrapers.mssqlscraper;

import java.nio.ByteBuffer;

/**
 * This class will analyze sql2008 Log Records, aligning record lengths to 8 bytes.
 */
public class Mssql2008RecordStructureAnalyzer extends Mssql2005RecordStructureAnalyzer {
	
	/**
	 * Pads the 2005 total up to 8 bytes. Example: a 2005 length of 52 becomes 56.
	 */
	@Override
	protected int calculateRecordLength(int initialPos, int opCode, ByteBuffer recordBuf) throws HeadOfSectorGroupException
	{
		int recLength = super.calculateRecordLength(initialPos, opCode, recordBuf);
		recLength = MemoryAlignment.align8Bytes(recLength);
		
		return recLength;
	}
	
}
