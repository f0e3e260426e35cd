/*
 * Pairs a before-image and an after-image Db2zNativeDataTypeRegionSet. Both are fixed at
 * construction, stored as given without null checks, and returned unchanged by the getters.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

public class Db2zDmlNativeDatatypeRegionSet
{
	private final Db2zNativeDataTypeRegionSet beforeSet;
	private final Db2zNativeDataTypeRegionSet afterSet;

	public Db2zDmlNativeDatatypeRegionSet(Db2zNativeDataTypeRegionSet beforeSet, Db2zNativeDataTypeRegionSet afterSet)
	{
		this.beforeSet = beforeSet;
		this.afterSet = afterSet;
	}

	/**
	 * @return the beforeSet
	 */
	public final Db2zNativeDataTypeRegionSet getBeforeSet()
	{
		return beforeSet;
	}

	/**
	 * @return the afterSet
	 */
	public final Db2zNativeDataTypeRegionSet getAfterSet()
	{
		return afterSet;
	}
}
