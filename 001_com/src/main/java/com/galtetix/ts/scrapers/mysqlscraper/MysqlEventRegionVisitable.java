/*
 * Lets an event region pass itself to the matching visit overload of a MysqlEventRegionVisitor.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

public interface MysqlEventRegionVisitable {

	void accept(MysqlEventRegionVisitor logRegionVisitor);

}
