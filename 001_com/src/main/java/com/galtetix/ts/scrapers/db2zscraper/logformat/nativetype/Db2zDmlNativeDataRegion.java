/*
 * Holds the insert, update and delete regions for DML native data: one-image regions for insert
 * and delete, and a two-image region for update. All are stored as given in the constructor, with
 * no null check, and exposed unchanged through getters.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.scrapers.db2zscraper.logformat.OneImageRegion;
import com.galtetix.ts.scrapers.db2zscraper.logformat.TwoImageRegion;

public class Db2zDmlNativeDataRegion
{
	private final OneImageRegion insertRegion;
	private final TwoImageRegion updateRegion;
	private final OneImageRegion deleteRegion;

	public Db2zDmlNativeDataRegion(OneImageRegion insertRegion, TwoImageRegion updateRegion, OneImageRegion deleteRegion)
	{
		this.insertRegion = insertRegion;
		this.updateRegion = updateRegion;
		this.deleteRegion = deleteRegion;
	}

	/**
	 * @return the insertRegion
	 */
	public final OneImageRegion getInsertRegion()
	{
		return insertRegion;
	}

	/**
	 * @return the updateRegion
	 */
	public final TwoImageRegion getUpdateRegion()
	{
		return updateRegion;
	}

	/**
	 * @return the deleteRegion
	 */
	public final OneImageRegion getDeleteRegion()
	{
		return deleteRegion;
	}
}
