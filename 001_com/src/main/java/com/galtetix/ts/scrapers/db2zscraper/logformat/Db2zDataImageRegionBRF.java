/*
 * A row image region for the BRF layout that can be positioned through the inherited setRegion but
 * cannot decode data. Both readColumnData variants throw NecessityException whatever the column
 * index, so any column read on a BRF image fails.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.cdc.LogParserException;

public class Db2zDataImageRegionBRF extends LogRegion implements Db2zDataImageRegion{

	@Override
	public void readColumnData(final int columnIndex, final ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
		throw new NecessityException("BRF format not supported yet");
	}
	
	@Override
	public ReusableDataWrapper readColumnData(final int columnIndex) throws LogParserDdlSuspectedException, LogParserException {
		throw new NecessityException("BRF format not supported yet");
	}
}
