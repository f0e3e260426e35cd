package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Subclass of the ReadLogInfoStruct to read the correct structure for
 * DB2 V9.7
 *
*/

public class ReadLogInfoStructV97 extends ReadLogInfoStruct
{
    /**
     * Larger than the base struct's 48 bytes, so this buffer replaces the one the base constructor
     * allocated.
     */
    private static final int SIZEOF_DB2READLOGINFOSTRUCT = 56;

	public ReadLogInfoStructV97()
	{
		buffer = ByteBuffer.allocateDirect(SIZEOF_DB2READLOGINFOSTRUCT);
		buffer.order(ByteOrder.nativeOrder());
	}

	public void initializeFromBuffer(int nodeId) {
		rewind();
		Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();
        initialPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);
		firstReadPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);
		nextStartPosition = bookmarkBuilder.readRestartPosition(buffer);
		// Same field order as the base layout, but the wider positions need no padding.
		logRecsWritten = buffer.getInt();
		logBytesWritten = buffer.getInt();
		firstReusedPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);

		timeOfLSNReuse = buffer.getInt();
		currentTimeValueSeconds = buffer.getInt();
		currentTimeValueAccuracy = buffer.getInt();
	}
}
