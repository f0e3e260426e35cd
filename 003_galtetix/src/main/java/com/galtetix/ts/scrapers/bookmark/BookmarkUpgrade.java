/*
 * Picks, once per process, the bookmark upgrade logic for the running product and caches it: DB2
 * UDB gets Db2udbBookmarkUpgrade, each product in the listed group gets this base class, whose
 * checkAndUpgradeBookmarks does nothing, and any other product fails with an AssertionError.
 * Callers obtain the object through getInstance and then call checkAndUpgradeBookmarks.
 */
package com.galtetix.ts.scrapers.bookmark;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.EnvironmentUserException;

public class BookmarkUpgrade
{
	/**
	 * Set by the first successful getInstance call; later calls return it without looking at the
	 * product again.
	 */
	private static BookmarkUpgrade instance = null;

	public static BookmarkUpgrade getInstance()
	{
		if (instance != null)
		{
			return instance;
		}

		BookmarkUpgrade tempBookmarkUpgrade;

		int product = TransformationServerProduct.getProduct();
		switch (product)
		{
			case TransformationServerProduct.TSUDB:
				tempBookmarkUpgrade = new Db2udbBookmarkUpgrade();
				break;
			// Currently using default bookmark upgradeImplementation
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSTERADATA:
			case TransformationServerProduct.TSMSSQL:
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSSYBASE:
			case TransformationServerProduct.TSORACLE_REDO:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSINFORMIX:
			case TransformationServerProduct.NetezzaCDC:
			case TransformationServerProduct.TSSQL92:
			case TransformationServerProduct.NetezzaDR:
			case TransformationServerProduct.TSKAFKA:
				tempBookmarkUpgrade = new BookmarkUpgrade();
				break;
			// The placeholder product always fails here, so it needs its own case before it can
			// run.
			case TransformationServerProduct.TSNEWPRODUCT:
				throw new AssertionError(
				        "A BookmarkHeader implementation has to be defined for every new engine type");
			default:
				throw new AssertionError("Unknown engine type " + product);
		}
		instance = tempBookmarkUpgrade;
		return instance;
	}

	protected BookmarkUpgrade()
	{
	}

	/**
	 * Checks if we need to upgrade bookmarks (binary revision) and tries to do so.
	 *
	 * @throws EnvironmentUserException
	 */
	public void checkAndUpgradeBookmarks() throws EnvironmentUserException
	{
	}
}
