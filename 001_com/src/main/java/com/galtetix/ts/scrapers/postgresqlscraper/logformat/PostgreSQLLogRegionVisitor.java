/*
 * Visitor declaring one visit overload each for begin, commit and DML record regions.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

public interface PostgreSQLLogRegionVisitor {
	void visit(PostgreSQLBeginLogRecordRegion region);

	void visit(PostgreSQLCommitLogRecordRegion region);

	void visit(PostgreSQLDMLLogRecordRegion region);
}
