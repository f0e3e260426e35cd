/*
 * Declares column reads over a region with two data images, where every read names the image to
 * use through an ImageType; setDataImages supplies the image object.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

public interface TwoImageRegion {

    public void setDataImages(Db2zUpdateLogEntryImage img);

    public void readColumnData(int columnIndex, ReusableDataWrapper dw, ImageType oi) throws LogParserDdlSuspectedException, LogParserException;

    public ReusableDataWrapper readColumnData(int columnIndex, ImageType oi) throws LogParserDdlSuspectedException, LogParserException;

}
