/*
 * Declares eleven visit overloads, one per event region type, so a caller can dispatch on a
 * region's concrete type. Eight cover row, GTID, previous-GTIDs, incident, query, table-map, Xid
 * and rotate regions. The other three cover the statement-based IntVar, Rand and UserVar regions.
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
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.sbr.IntVarEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.sbr.RandEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.sbr.UserVarEventDataRegion;

public interface MysqlEventRegionVisitor {

	void visit(RowsOperationEventDataRegion rowsOperationEventDataRegion);
	void visit(GtidLogEventDataRegion gtidLogEventDataRegion);
	void visit(PreviousGtidsLogEventDataRegion previousGtidsLogEventDataRegion);
	void visit(IncidentEventDataRegion incidentEventDataRegion);
	void visit(QueryEventDataRegion queryEventDataRegion);
	void visit(TableMapEventDataRegion tableMapEventDataRegion);
	void visit(XidEventDataRegion xidEventDataRegion);
	void visit(RotateEventDataRegion rotateEventDataRegion);
	void visit(IntVarEventDataRegion IntVarEventDataRegion);
	void visit(RandEventDataRegion randEventDataRegion);
	void visit(UserVarEventDataRegion userVarEventDataRegion);
}
