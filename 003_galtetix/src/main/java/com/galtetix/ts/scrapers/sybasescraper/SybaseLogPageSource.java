package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;

import java.sql.SQLException;

/**
 * Common interface for iterating the pages in an ASE log.
 */
public interface SybaseLogPageSource
{
	/**
	 * Returns the first page in the log file.
	 *
	 * @return a page object or null.
	 * @throws SQLException
	 * @throws LogIOException
	 */
	public SybaseLogPage firstPage() throws SQLException, LogIOException;

	/**
	 * Returns the page to the specified position.
	 *
	 * @param pos search for a page to this position.
	 *
	 * @return a page object or null.
	 * @throws PositionNotFoundException
	 * @throws SQLException
	 * @throws LogIOException
	 * @throws LogHoleDetectedException
	 */
	public SybaseLogPage pageAt(CurrentPosition pos) throws PositionNotFoundException, SQLException, LogIOException, LogHoleDetectedException;


	/**
	 * Returns the last page in the log file.
	 *
	 * @return a page object or null.
	 * @throws SQLException
	 * @throws LogIOException
	 */
	public SybaseLogPage lastPage() throws SQLException, LogIOException;


	/**
	 * Returns the page after the current page.
	 *
	 * @return a page object or null.
	 * @throws SQLException
	 * @throws LogIOException
	 * @throws LogHoleDetectedException
	 */
	public SybaseLogPage nextPage() throws SQLException, LogIOException, LogHoleDetectedException;
}
