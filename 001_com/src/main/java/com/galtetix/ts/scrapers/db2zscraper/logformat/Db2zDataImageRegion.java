/*
 * A contract for a row image inside a log record that decodes one column at a time, either into a
 * caller-supplied ReusableDataWrapper or into a returned one.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.LogBytesRegionable;
import com.galtetix.ts.scrapers.cdc.LogParserException;

public interface Db2zDataImageRegion extends LogBytesRegionable {

    void readColumnData(final int columnIndex, final ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException;

    ReusableDataWrapper readColumnData(final int columnIndex) throws LogParserDdlSuspectedException, LogParserException;
    
}
