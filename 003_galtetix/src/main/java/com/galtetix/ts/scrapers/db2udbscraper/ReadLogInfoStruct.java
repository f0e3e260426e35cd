package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Java instance of the db2ReadLogInfoStruct.
 * Basically a safe way of looking at the ByteBuffer that was
 * filled by the db2 read log info function
 */
public class ReadLogInfoStruct implements Db2udbConstants
{

    public static final int SIZEOF_PADDING=2;
    /**
     * The native read log info call fills these 48 bytes, and initializeFromBuffer reads exactly
     * this layout.
     */
    private static final int SIZEOF_DB2READLOGINFOSTRUCT = 48;

    /**
	 * buffer is public since it needs to be accessed
	 * by the db2 read log info function
	 */
	public  ByteBuffer buffer;

	protected CurrentPosition initialPosition;

	protected CurrentPosition firstReadPosition;

	protected RestartPosition nextStartPosition;

	protected int logRecsWritten;

	protected int logBytesWritten;

	protected CurrentPosition firstReusedPosition;

	protected int timeOfLSNReuse;

	protected int currentTimeValueSeconds;  // seconds since unix epoch

	protected int currentTimeValueAccuracy;

	public ReadLogInfoStruct()
	{
		// Direct and in native byte order so the native call can fill it in place and the ints
		// read back as the platform wrote them.
		buffer = ByteBuffer.allocateDirect(SIZEOF_DB2READLOGINFOSTRUCT);
		buffer.order(ByteOrder.nativeOrder());
	}

	/**
	 * Called after call to db2 read log info
	 * Takes the data that is contained in the buffer and fills in the local vars
	 */
	public void initializeFromBuffer(int nodeId)
	{
		// Reads always start at offset 0, so the method can be called again after each native
		// call.
		rewind();
		Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();
	        initialPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);
		firstReadPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);
		nextStartPosition = bookmarkBuilder.readRestartPosition(buffer);
		// Two padding bytes follow the restart position; skipping them keeps every later field
		// aligned.
		buffer.getShort(); /* skip padding */
		logRecsWritten = buffer.getInt();
		logBytesWritten = buffer.getInt();
		firstReusedPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);
		// Two more padding bytes follow the reused position before the remaining ints.
		buffer.getShort(); /* skip padding */

		timeOfLSNReuse = buffer.getInt();
		currentTimeValueSeconds = buffer.getInt();
		currentTimeValueAccuracy = buffer.getInt();
	}


	public void rewind()
	{
		buffer.rewind();
	}
}
