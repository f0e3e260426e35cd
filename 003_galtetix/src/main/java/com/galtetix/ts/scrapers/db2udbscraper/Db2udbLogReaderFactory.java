/*
 * Builds log readers for the DB2 component. Its single method always constructs a
 * Db2PureScaleLogReader for the given node and returns it typed as LogReader.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;

public class Db2udbLogReaderFactory {

	public static LogReader createDb2udbRecordReader(Db2udbLogReaderComponent db2udbLogReaderComponent, RecursionPreventionInfo recursionPreventionInfo, String subscriptionName, Db2NodeInfo nodeInfo) throws CdcException {
		LogReader db2udbLogReader = null;
		db2udbLogReader = new Db2PureScaleLogReader(db2udbLogReaderComponent, recursionPreventionInfo, subscriptionName, nodeInfo);
		assert db2udbLogReader != null;
		return db2udbLogReader;
	}
}
