package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 * Implicit OPCode for UR records.
 * <br>
 * We return B(egin) or C(ommit) and 0 for the other types.
 *
 */
public class Db2zUrOpCode {
	
	char from(Db2zLogRecordHeaderRegion headerRegion) {
		// Stays 0 when the subtype is neither begin nor commit.
		char opCode = 0;
		RecordSubtype recordSubtype = headerRegion.getRecordSubType();
		if(recordSubtype.isBeginUr()) {
			opCode = 'B';
		}
		// Checked second, so a subtype reporting both gives 'C'.
		if (recordSubtype.isCommitUr()) {
			opCode = 'C';
		}
		return opCode;
	}

}
