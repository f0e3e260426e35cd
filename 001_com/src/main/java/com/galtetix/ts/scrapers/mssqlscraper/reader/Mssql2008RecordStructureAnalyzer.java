/*
 * Computes log record lengths by the parent's 2005 rules, then passes each result through 8-byte
 * alignment.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.mssqlscraper.MemoryAlignment;

import java.nio.ByteBuffer;

public class Mssql2008RecordStructureAnalyzer extends Mssql2005RecordStructureAnalyzer {

	@Override
	protected int calculateRecordLength(int initialPos, int opCode, ByteBuffer recordBuf) throws HeadOfSectorGroupException {
		// Every value the parent returns, including its negative unknown-length marker, goes
		// through align8Bytes.
		int recLength = super.calculateRecordLength(initialPos, opCode, recordBuf);
		// Make sure all length in mssql2008 are 8 byte aligned
		recLength = MemoryAlignment.align8Bytes(recLength);
		return recLength;
	}

}
