/*
 * Base class for log region visitors that can be chained, so that one visit call reaches every
 * visitor in the chain. Each visit method is final. It first passes the region to the predecessor,
 * which passes it on to its own predecessor in turn. It then calls this class's doVisit hook. So
 * the visitor linked last runs first, and the visitor the call started on runs last. Subclasses
 * supply the doVisit hooks and close.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.mssqlscraper.logformat.CommitLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.CommonLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.HobtDdlLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogRegionVisitor;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogUnitBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SectorGroupSlotArrayRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextInfoLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextValueLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;

public abstract class ChainableLogRegionVisitor implements LogRegionVisitor, AutoCloseable {
	
	/**
	 * Next visitor down the chain; null means this visitor is the end of the chain.
	 */
	private ChainableLogRegionVisitor predecessor;
	
	// multiple calls collapse them in a linked list
	public final void predecessor(ChainableLogRegionVisitor visitor) {
		// Links the new visitor at the tail. For example, A.predecessor(B) then A.predecessor(C)
		// links A to B and B to C, so a visit on A runs C, then B, then A. Passing null changes
		// nothing, because the null ends up stored in the tail's empty slot.
		if (predecessor == null) {
			predecessor = visitor;
		}
		else {
			predecessor.predecessor(visitor);
		}
	}
		

	@Override
	public final void visit(LogUnitBlock logUnitBlock) {
		// The predecessor is called before this visitor's own hook, so every earlier visitor has
		// handled the block before doVisit here sees it.
		if (predecessor != null) {
			predecessor.visit(logUnitBlock);
		}
		
		doVisit(logUnitBlock);
	}
	
	/**
	 * Subclass hook; it is called once for each visit, after the whole predecessor chain has run.
	 */
	protected abstract void doVisit(LogUnitBlock logUnitBlock);

	@Override
	public final void visit(LogUnitInfo logUnitInfo) {
		if (predecessor != null) {
			predecessor.visit(logUnitInfo);
		}
		
		doVisit(logUnitInfo);
	}
	
	protected abstract void doVisit(LogUnitInfo logUnitInfo);


	@Override
	public final void visit(SectorGroupRegion sectorGroupRegion) {
		if (predecessor != null) {
			predecessor.visit(sectorGroupRegion);
		}
		
		doVisit(sectorGroupRegion);
	}
	
	protected abstract void doVisit(SectorGroupRegion sectorGroupRegion);

	@Override
	public final void visit(SectorGroupSlotArrayRegion sectorGroupSlotArrayRegion) {
		if (predecessor != null) {
			predecessor.visit(sectorGroupSlotArrayRegion);
		}
		
		doVisit(sectorGroupSlotArrayRegion);
	}
	
	protected abstract void doVisit(SectorGroupSlotArrayRegion sectorGroupSlotArrayRegion);

	 @Override
	public final	 void visit(SectorGroupHeaderRegion sectorGroupHeaderRegion) {
		if (predecessor != null) {
			predecessor.visit(sectorGroupHeaderRegion);
		}
		
		doVisit(sectorGroupHeaderRegion);
	}
	
	
	protected abstract void doVisit(SectorGroupHeaderRegion sectorGroupHeaderRegion);

	@Override
	public final void visit(CommitLogRecordRegion commitLogRecordRegion) {
		if (predecessor != null) {
			predecessor.visit(commitLogRecordRegion);
		}
		
		doVisit(commitLogRecordRegion);
	}

	
	protected abstract void doVisit(CommitLogRecordRegion commitLogRecordRegion);

	@Override
	public final void visit(CommonLogRecordRegion commonLogRecordRegion) {
		if (predecessor != null) {
			predecessor.visit(commonLogRecordRegion);
		}
		
		doVisit(commonLogRecordRegion);
		
	}
	
	protected abstract void doVisit(CommonLogRecordRegion commonLogRecordRegion);

	@Override
	public final void visit(HobtDdlLogRecordRegion hobtDdlLogRecordRegion) {
		if (predecessor != null) {
			predecessor.visit(hobtDdlLogRecordRegion);
		}
		
		doVisit(hobtDdlLogRecordRegion);
		
	}
	
	protected abstract void doVisit(HobtDdlLogRecordRegion hobtDdlLogRecordRegion);

	@Override
	public final void visit(TextInfoLogRecordRegion textInfoLogRecordRegion) {
		if (predecessor != null) {
			predecessor.visit(textInfoLogRecordRegion);
		}
		
		doVisit(textInfoLogRecordRegion);
	}
	
	protected abstract void doVisit(TextInfoLogRecordRegion textInfoLogRecordRegion);

	@Override
	public final void visit(TextValueLogRecordRegion textValueLogRecordRegion) {
		if (predecessor != null) {
			predecessor.visit(textValueLogRecordRegion);
		}
		
		doVisit(textValueLogRecordRegion);
	}
	
	protected abstract void doVisit(TextValueLogRecordRegion textValueLogRecordRegion);
	
	
	@Override
	public String toString() {
		// Builds the chain starting from this visitor. For example, A linked to B linked to C
		// prints "A<-B<-C", and a visitor with no predecessor prints just its simple class name.
		String separator = "<-";
		String s = "";
		if (null != predecessor) {
			s = s + predecessor.toString();
		} 
		
		String delimiter = separator;
		// When there is no predecessor text, the separator is dropped so the result has no
		// dangling arrow.
		if (s.equals("")) {
			delimiter = "";
		}
		s = getClass().getSimpleName() + delimiter + s;
		
		return s;
	}
}
