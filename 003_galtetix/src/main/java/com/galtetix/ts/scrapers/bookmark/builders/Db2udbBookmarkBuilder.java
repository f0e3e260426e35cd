/*
 * Base for DB2 bookmark builders: it parses text LSNs of the form id:offset into 6-byte big-endian
 * positions. It also copies fixed-size fields from a log buffer into big-endian byte arrays
 * whatever the host byte order. Subclasses define the position layouts through the abstract read
 * and construct methods and call getWithCorrectEndian for each field they read.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.LsnFormatException;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbConstants;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.nio.ByteBuffer;

/**
 * Base bookmark builder for DB2 UDB.
 *
 */
public abstract class Db2udbBookmarkBuilder extends BookmarkBuilder implements Db2udbConstants
{

	/**
	 * Two bytes of id plus four bytes of offset, filled by parseLsn.
	 */
	private static final int DB2UDB_POSITION_LENGTH = 6;

	/*
	 * Parses an LSN of the form "id:offset" into a 6 byte big-endian position.
	 */
	@Override
	protected ByteArrayDecoderBE parseLsn(String lsn) throws LsnFormatException
	{
		// split drops trailing empty strings, so "5:" yields one part and is rejected, as is text
		// such as "1:2:3".
		String[] parts = lsn.split(":");

		if (parts.length != 2)
			throw new LsnFormatException(lsn);

		try
		{
			ByteArrayDecoderBE position = ByteArrayDecoderBE.allocateBE(DB2UDB_POSITION_LENGTH);
			long lsnId = Long.parseLong(parts[0]);
			long lsnOffset = Long.parseLong(parts[1]);
			// Only the low 16 bits of the id and the low 32 bits of the offset are kept,
			// big-endian: "3:258" gives 00 03 00 00 01 02.
			position.put((byte)((lsnId >> 8) & 0xff));
			position.put((byte)((lsnId >> 0) & 0xff));
			position.put((byte)((lsnOffset >> 24) & 0xff));
			position.put((byte)((lsnOffset >> 16) & 0xff));
			position.put((byte)((lsnOffset >> 8) & 0xff));
			position.put((byte)((lsnOffset >> 0) & 0xff));
			// Rewound so the caller reads from byte 0 rather than from the end of what was
			// written.
			position.rewind();
			return position;
		}
		catch (NumberFormatException e)
		{
			throw new LsnFormatException(lsn);
		}
	}

	public abstract RestartPosition readRestartPosition(ByteBuffer buffer);

	public abstract CurrentPosition readCurrentPosition(int nodeId, ByteBuffer pos);
	
	public abstract CommitPosition constructCommitPosition(int timeValueSeconds, int timeValueAccuracy, short partitionNum,
														   PositionBytes commitPositionBytes);
	
	public abstract int getLogBufferLength();
	
	protected void getWithCorrectEndian(ByteBuffer buffer, byte[] positionInBigEndian)
	{
		getWithCorrectEndian(buffer, positionInBigEndian, 0, positionInBigEndian.length);
	}

	/**
	 * The buffer must have at least length bytes remaining, and start + length must fit within the
	 * array.
	 */
	protected void getWithCorrectEndian(ByteBuffer buffer, byte[] positionInBigEndian, int start, int length)
	{
		if (Utils.isBigEndian())
		{
			buffer.get(positionInBigEndian, start, length);
		}
		else
		{
			// On little-endian hosts the bytes are stored from the end of the slice backward,
			// reversing host order into big-endian. For start 2 and length 8, the first byte read
			// lands at index 9 and the last at index 2.
			for (int i = start + length -1; i >= start; i--)
			{
				positionInBigEndian[i] = buffer.get();
			}
		}
	}
}
