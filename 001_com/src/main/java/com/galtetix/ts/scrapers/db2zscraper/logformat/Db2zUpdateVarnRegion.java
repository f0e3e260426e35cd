package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;

/**
 * An interface that represents an "update" log event, which can have different structures
 * depending on the content of the update.
 *
 */
public interface Db2zUpdateVarnRegion {

	/**
	 * Binds the images to one log entry. Later reads refer to the entry bound last.
	 */
	void setUpdateImage(Db2zUpdateLogEntryImage oneImage);

	/**
	 * Fills the given wrapper in place. The other overload returns a wrapper instead.
	 */
	void readColumnData(int columnIndex, ReusableDataWrapper dw, ImageType imageType) throws LogParserDdlSuspectedException, LogParserException;

	ReusableDataWrapper readColumnData(int columnIndex, ImageType imageType) throws LogParserDdlSuspectedException, LogParserException;
}
