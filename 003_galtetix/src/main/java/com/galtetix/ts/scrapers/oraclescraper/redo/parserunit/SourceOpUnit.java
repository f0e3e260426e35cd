/*
 * Wraps one SourceOperation as a redo unit and forwards its operation type, position and scrape
 * timestamp to it. The operation is set only by the constructor, and every delegating method
 * dereferences it, so a null argument fails on first use.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.operations.DatabaseOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;

public class SourceOpUnit extends OracleRedoUnit {

	/** the sourceOp object that impls the operation **/
	private SourceOperation sourceOp = null;
	
	public SourceOpUnit(SourceOperation srcOp) {
		this.sourceOp = srcOp;
	}
	
	@Override
	public char getOperationType() {
		return this.sourceOp.getOperationType();
	}

	@Override
	public CurrentPosition getCurrentPosition() {
		return this.sourceOp.getCurrentPosition();
	}
	
	public SourceOperation getSourceOperation() {
		return this.sourceOp;
	}
	
	public TransactionContextOperation getTxnContext() {
		// Only a DatabaseOperation carries a transaction context; any other source operation
		// yields null, so callers must check for it.
		if (sourceOp instanceof DatabaseOperation) {
			return ((DatabaseOperation) sourceOp).getTransactionContext();
		}
		return null;
	}
	
	public long getTimestamp() {
		return this.sourceOp.getScrapeTimestamp();
	}

	@Override
	public long getMemoryEstimate() {
		// -1 means not yet computed, so the wrapped operation's size is summed, rounded once and
		// then served from the field.
		if (memoryEstimate == -1) {
			int computedSize = (int) (super.getMemoryEstimate());
			computedSize += this.sourceOp.getMemoryEstimate();
			computedSize += memoryEstimater.getObjectReferenceSize();
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;
	}

	@Override
	public String toString() {
		return "Source Operation: " + this.sourceOp.toString();
	}

	@Override
	public int getUnitType() {
		return 3;		
	}
}
