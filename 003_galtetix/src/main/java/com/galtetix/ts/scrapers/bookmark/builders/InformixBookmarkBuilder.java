/*
 * Gives Informix restart, commit and current positions the same fixed 8-byte layout, each the
 * big-endian encoding of one long. The minimum, maximum and invalid positions are built once at
 * class load from 0, Long.MAX_VALUE and -1 through constructPosition, and the getters return those
 * shared instances. Because all three kinds have the same length, one memory estimate serves them
 * all.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.nio.ByteBuffer;

/**
 * Informix bookmark builder.
 */
public class InformixBookmarkBuilder extends BookmarkBuilder
{

	private static final int INFORMIX_POSITION_LENGTH			= 8;

	public static final int RESTART_POSITION_LENGTH				= INFORMIX_POSITION_LENGTH;

	public static final int COMMIT_POSITION_LENGTH				= INFORMIX_POSITION_LENGTH;

	public static final int CURRENT_POSITION_LENGTH				= INFORMIX_POSITION_LENGTH;

	/**
	 * Counts object overhead, an 8-byte array and one reference, rounded by the inherited
	 * estimator; the three memory estimate getters all return this value.
	 */
	private static final int POSITION_MEMORY_ESTIMATE			= memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead()
																								 + memoryEstimater.getByteArrayMemoryEstimate(INFORMIX_POSITION_LENGTH)
																								 + memoryEstimater.getObjectReferenceSize());

	/**
	 * Each position gets its own array, because every call to constructPosition allocates a new
	 * buffer.
	 */
	private static final RestartPosition invalidRestartPosition	= new RestartPosition(invalidPositionBytes());

	private static final CommitPosition invalidCommitPosition	= new CommitPosition(invalidPositionBytes());

	private static final CurrentPosition invalidCurrentPosition	= new CurrentPosition(invalidPositionBytes());

	private static RestartPosition maxRestartPosition			= new RestartPosition(maxPositionBytes());

	private static CommitPosition maxCommitPosition				= new CommitPosition(maxPositionBytes());

	private static CurrentPosition maxCurrentPosition			= new CurrentPosition(maxPositionBytes());

	private static final RestartPosition minRestartPosition		= new RestartPosition(minPositionBytes());

	private static final CommitPosition minCommitPosition		= new CommitPosition(minPositionBytes());

	private static final CurrentPosition minCurrentPosition		= new CurrentPosition(minPositionBytes());

	@Override
	public int getRestartPositionValueLength()
	{
		return RESTART_POSITION_LENGTH;
	}

	@Override
	public int getCommitPositionValueLength()
	{
		return COMMIT_POSITION_LENGTH;
	}

	@Override
	public int getCurrentPositionValueLength()
	{
		return CURRENT_POSITION_LENGTH;
	}

	@Override
	public RestartPosition getMaximumRestartPosition()
	{
		return maxRestartPosition;
	}

	@Override
	public CommitPosition getMaximumCommitPosition()
	{
		return maxCommitPosition;
	}
	
	@Override
	public CurrentPosition getMaximumCurrentPosition()
	{
		return maxCurrentPosition;
	}
	
	@Override
	public RestartPosition getMinimumRestartPosition()
	{
		return minRestartPosition;
	}

	@Override
	public CommitPosition getMinimumCommitPosition()
	{
		return minCommitPosition;
	}
	
	@Override
	public CurrentPosition getMinimumCurrentPosition()
	{
		return minCurrentPosition;
	}

	@Override
	public RestartPosition getInvalidRestartPosition()
	{
		return invalidRestartPosition;
	}

	@Override
	public CommitPosition getInvalidCommitPosition()
	{
		return invalidCommitPosition;
	}

	@Override
	public CurrentPosition getInvalidCurrentPosition()
	{
		return invalidCurrentPosition;
	}

	private static byte[] maxPositionBytes()
	{
		// Long.MAX_VALUE encodes as 7F followed by seven FF bytes.
		return constructPosition(Long.MAX_VALUE);
	}

	private static byte[] minPositionBytes()
	{
		return constructPosition(0);
	}

	private static byte[] invalidPositionBytes()
	{
		// -1 encodes as eight FF bytes.
		return constructPosition(-1L);
	}

	/**
	 * Create a Byte array from the argument LSN
	 * 
	 * @param LSN
	 * @return byte array
	 */
	public static byte[] constructPosition(long LSN)
	{
		// ByteBuffer writes big-endian by default, so the most significant byte comes first on any
		// host: LSN 258 gives 00 00 00 00 00 00 01 02.
		ByteBuffer bbuf = ByteBuffer.allocate(8);
		bbuf.putLong(LSN);
		// Returns the buffer's backing array, which is exactly the 8 bytes just written.
		return bbuf.array();
	}

	@Override
	public int getCommitPositionMemoryEstimate()
	{
		return POSITION_MEMORY_ESTIMATE;
	}

	@Override
	public int getCurrentPositionMemoryEstimate()
	{
		return POSITION_MEMORY_ESTIMATE;
	}

	@Override
	public int getRestartPositionMemoryEstimate()
	{
		return POSITION_MEMORY_ESTIMATE;
	}

}
