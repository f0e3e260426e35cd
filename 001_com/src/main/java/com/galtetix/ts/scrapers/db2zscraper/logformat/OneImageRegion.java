/*
 * Declares column reads over a log byte region that holds a single image, by column index, with or
 * without a caller-supplied wrapper.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.LogBytesRegionable;
import com.galtetix.ts.scrapers.cdc.LogParserException;

public interface OneImageRegion extends LogBytesRegionable {

    /**
     * Fills the given reusable wrapper for the column at columnIndex.
     */
    public void readColumnData(int columnIndex, ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException;

    /**
     * Returns a wrapper holding that column's value.
     */
    public ReusableDataWrapper readColumnData(int columnIndex) throws LogParserDdlSuspectedException, LogParserException;

}
