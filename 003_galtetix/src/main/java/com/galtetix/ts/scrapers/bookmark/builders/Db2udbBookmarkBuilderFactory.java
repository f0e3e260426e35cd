package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.util.TsUdbEnvironment;

/**
 * Factory for constructing BookmarkBuilder's depending on current environment
 * 
 */
public class Db2udbBookmarkBuilderFactory
{
	/**
	 * Construct appropriate bookmarkBuilder depending on current environment
	 * 
	 * @return newly constructed BookmarkBuilder
	 */
	public static BookmarkBuilder createBookmarkBuilder()
	{
		BookmarkBuilder bmBuilder = null;

		// DPF instances get the DPF builder, and every other instance gets the pureScale builder.
		if (TsUdbEnvironment.isDpfInstance())
		{
			bmBuilder = new Db2DpfBookmarkBuilder();
		}
		else
		{
			bmBuilder = new Db2PureScaleBookmarkBuilder();
		}
		assert (bmBuilder != null);
		return bmBuilder;
	}
}
