/*
 * Minimal region for reading the operation code. It declares no variable slots, so
 * numberOfVariableLengthColumns stays 0, offsets stays null and extractOffsets does nothing.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.TransactionId;

public class PostgreSQLCommonLogRecordRegion extends PostgreSQLLogRecordRegion {

	@Override
	public TransactionId getTransactionId() {
		return null;
	}

	@Override
	public void accept(PostgreSQLLogRegionVisitor v) {
		throw new NecessityException("not implemented");
	}

	@Override
	protected int extractLogRecordOffset(int slotId) {
		return 0;
	}

	@Override
	protected void initializeVariableSlots() {
	}

}
