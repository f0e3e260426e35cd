/*
 * Builds the Db2 UDB bookmark handler; every call returns a new Db2PureScaleBookmarkHandler, which
 * BookmarkHandlerProvider installs for the UDB product.
 */
package com.galtetix.ts.scrapers.bookmark.handlers;

public class Db2udbBookmarkHandlerFactory
{
	
	public Db2udbBookmarkHandlerFactory()
	{
		
	}
	
	public static BookmarkByteHandler createBookmarkHandler()
	{
		BookmarkByteHandler bmHandler = null;
		
		
		bmHandler = new Db2PureScaleBookmarkHandler();
	
		
		assert (bmHandler != null);
		
		return bmHandler;
	}
}
