/*
 * Lets several visitors over binlog event regions form one linked chain that is driven through a
 * single visitor. The overridden visit methods hand the region to the predecessor first and then
 * call this instance's doVisit. As a result, the most recently appended visitor does its work
 * first and the visitor that receives the call does its work last. The three statement-based visit
 * methods of MysqlEventRegionVisitor are not implemented here, so each concrete subclass must
 * supply them, and those calls do not travel down the chain.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.GtidLogEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.IncidentEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.PreviousGtidsLogEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.QueryEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.RotateEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.RowsOperationEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.TableMapEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.XidEventDataRegion;

public abstract class MysqlChainableLogRegionVisitor implements MysqlEventRegionVisitor {

	/**
	 * Next visitor in the chain, or null at the tail.
	 */
	private MysqlChainableLogRegionVisitor predecessor;

	/**
	 * Appends at the tail by recursing to the last link. Example: A.predecessor(B) then
	 * A.predecessor(C) gives A to B to C, and A.visit then runs C.doVisit, B.doVisit and A.doVisit
	 * in that order.
	 */
	public final void predecessor(MysqlChainableLogRegionVisitor visitor) {
		if (predecessor == null) {
			predecessor = visitor;
		} else {
			predecessor.predecessor(visitor);
		}
	}
	
	@Override
	public void visit(RowsOperationEventDataRegion rowsOperationEventDataRegion) {
		// The predecessor's whole chain finishes before this visitor's own doVisit runs.
		if (predecessor != null) {
			predecessor.visit(rowsOperationEventDataRegion);
		}
		doVisit(rowsOperationEventDataRegion);
	}

	public abstract void doVisit(
			RowsOperationEventDataRegion rowsOperationEventDataRegion);

	@Override
	public void visit(GtidLogEventDataRegion gtidLogEventDataRegion) {
		if (predecessor != null) {
			predecessor.visit(gtidLogEventDataRegion);
		}
		doVisit(gtidLogEventDataRegion);
	}

	public abstract void doVisit(GtidLogEventDataRegion gtidLogEventDataRegion);

	@Override
	public void visit(
			PreviousGtidsLogEventDataRegion previousGtidsLogEventDataRegion) {
		if (predecessor != null) {
			predecessor.visit(previousGtidsLogEventDataRegion);
		}
		doVisit(previousGtidsLogEventDataRegion);
	}

	public abstract void doVisit(
			PreviousGtidsLogEventDataRegion previousGtidsLogEventDataRegion);

	@Override
	public void visit(IncidentEventDataRegion incidentEventDataRegion) {
		if (predecessor != null) {
			predecessor.visit(incidentEventDataRegion);
		}
		doVisit(incidentEventDataRegion);
	}

	public abstract void doVisit(
			IncidentEventDataRegion incidentEventDataRegion);

	@Override
	public void visit(QueryEventDataRegion queryEventDataRegion) {
		if (predecessor != null) {
			predecessor.visit(queryEventDataRegion);
		}
		doVisit(queryEventDataRegion);
	}

	public abstract void doVisit(QueryEventDataRegion queryEventDataRegion);

	@Override
	public void visit(TableMapEventDataRegion tableMapEventDataRegion) {
		if (predecessor != null) {
			predecessor.visit(tableMapEventDataRegion);
		}
		doVisit(tableMapEventDataRegion);
	}

	public abstract void doVisit(
			TableMapEventDataRegion tableMapEventDataRegion);

	@Override
	public void visit(XidEventDataRegion xidEventDataRegion) {
		if (predecessor != null) {
			predecessor.visit(xidEventDataRegion);
		}
		doVisit(xidEventDataRegion);
	}

	public abstract void doVisit(XidEventDataRegion xidEventDataRegion);

	@Override
	public void visit(RotateEventDataRegion rotateEventDataRegion) {
		if (predecessor != null) {
			predecessor.visit(rotateEventDataRegion);
		}
		doVisit(rotateEventDataRegion);
	}

	public abstract void doVisit(RotateEventDataRegion rotateEventDataRegion);

}
