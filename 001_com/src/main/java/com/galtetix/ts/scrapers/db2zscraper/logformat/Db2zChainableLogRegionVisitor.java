/*
 * A visitor over Db2z log regions that can be linked into a chain. Each visit first forwards the
 * region to the predecessor, which does the same, and then runs this visitor's own doVisit hook.
 * Subclasses supply one doVisit per region type, so several visitors can process every region in
 * one pass.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

public abstract class Db2zChainableLogRegionVisitor implements Db2zLogRegionVisitor {

	private Db2zChainableLogRegionVisitor predecessor;
	
	/**
	 * Appends to the far end of the chain instead of replacing. After a.predecessor(b) and
	 * a.predecessor(c), the chain runs a to b to c, and a visit runs c's hook, then b's, then a's.
	 */
	public final void predecessor(Db2zChainableLogRegionVisitor predecessor) {
		if (this.predecessor == null) {
			this.predecessor = predecessor;		
		} else {
			this.predecessor.predecessor(predecessor);
		}
	}

	@Override
	public void visit(Db2zLogBlockRegion logBlock) {
		// The predecessor handles the region before this visitor does, so the most recently
		// appended link acts first.
		if (predecessor != null) {
			predecessor.visit(logBlock);
		}
        doVisit(logBlock);
	}

	public abstract void doVisit(Db2zLogBlockRegion logBlock);
	
	@Override
	public void visit(Db2zUrControlRecordRegion recordRegion) {
		if (predecessor != null) {
			predecessor.visit(recordRegion);
		}
        doVisit(recordRegion);		
	}

	public abstract void doVisit(Db2zUrControlRecordRegion recordRegion);

	@Override
	public void visit(Db2zUndoRedoRecordRegion recordRegion) {
		if (predecessor != null) {
			predecessor.visit(recordRegion);
		}
        doVisit(recordRegion);			}

	public abstract void doVisit(Db2zUndoRedoRecordRegion recordRegion);

	@Override
	public void visit(Db2zResourceMgrRecordRegion recordRegion) {
		if (predecessor != null) {
			predecessor.visit(recordRegion);
		}
        doVisit(recordRegion);			}

	public abstract void doVisit(Db2zResourceMgrRecordRegion recordRegion);
	
	@Override
	public void visit(Db2zLogRecordHeaderRegion headerRegion) {
		if (predecessor != null) {
			predecessor.visit(headerRegion);
		}
        doVisit(headerRegion);		
	}
	
	public abstract void doVisit(Db2zLogRecordHeaderRegion headerRegion);
	
	@Override
	public void visit(Db2zIFIHeaderRegion ifiHeaderRegion) {
		if (predecessor != null) {
			predecessor.visit(ifiHeaderRegion);
		}
        doVisit(ifiHeaderRegion);		
	}
	
	public abstract void doVisit(Db2zIFIHeaderRegion ifiHeaderRegion);
	
	@Override
	public void visit(Db2zLogRecordLGDBRegion lgdbRegion) {
		if (predecessor != null) {
			predecessor.visit(lgdbRegion);
		}
        doVisit(lgdbRegion);		
	}
	
	public abstract void doVisit(Db2zLogRecordLGDBRegion lgdbRegion);
	
	@Override
	public void visit(Db2zLogRecordPrefixRegion prefixRegion) {
		if (predecessor != null) {
			predecessor.visit(prefixRegion);
		}
        doVisit(prefixRegion);		
	}	
	
	public abstract void doVisit(Db2zLogRecordPrefixRegion prefixRegion);	
}
