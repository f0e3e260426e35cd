/*
 * Encodes DB2 pureScale log positions as fixed-length byte arrays and gives the bookmark code
 * their lengths, memory estimates and shared minimum, maximum and invalid instances. Restart and
 * commit positions hold 16 bytes: two 8-byte values in big-endian order. Current positions hold 18
 * bytes: a 2-byte node id in front of the same two values. Positions read from a log buffer skip a
 * leading 8-byte LRI type and use getWithCorrectEndian to turn host-order values into big-endian
 * bytes. Commit positions are made from restart or current positions by dropping the node id, and
 * old bookmarks are upgraded by resolving a 10-byte commit position through the DB2 log config.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.LsnFormatException;
import com.galtetix.ts.scrapers.bookmark.BookmarkHeader;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogConfig;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogReadApiException;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.nio.ByteBuffer;
import java.sql.SQLException;

/**
 * Bookmark builder for DB2 pureScale, whose current positions consist of a
 * node id followed by two 8 byte values.
 */
public class Db2PureScaleBookmarkBuilder extends Db2DpfBookmarkBuilder
{

	private static final int DB2UDB_POSITION_LENGTH					= 16;

	private static final int RESTART_POSITION_LENGTH					= 16;

	private static final int OLD_VERSION_COMMIT_POSITION_LENGTH = 10;

	private static final int COMMIT_POSITION_LENGTH					= 16;

	/**
	 * Two node id bytes plus the 16 bytes of a restart position, so 2 + 8 + 8 = 18.
	 */
	private static final int CURRENT_POSITION_LENGTH					= 18;

	/**
	 * Sizes one position object as object overhead, a value array of this length and one
	 * reference, rounded by the inherited estimator; the getters below return these precomputed
	 * values.
	 */
	private static final int RESTART_POSITION_MEMORY_ESTIMATE		= memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead()
																									 + memoryEstimater.getByteArrayMemoryEstimate(RESTART_POSITION_LENGTH)
																									 + memoryEstimater.getObjectReferenceSize());

	private static final int COMMIT_POSITION_MEMORY_ESTIMATE		= memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead()
																									 + memoryEstimater.getByteArrayMemoryEstimate(COMMIT_POSITION_LENGTH)
																									 + memoryEstimater.getObjectReferenceSize());

	private static final int CURRENT_POSITION_MEMORY_ESTIMATE		= memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead()
																									 + memoryEstimater.getByteArrayMemoryEstimate(CURRENT_POSITION_LENGTH)
																									 + memoryEstimater.getObjectReferenceSize());

	/**
	 * Backing bytes of the shared maximum restart position; its 16 entries match
	 * RESTART_POSITION_LENGTH.
	 */
	private static final byte maxRestartPositionBytes[]				= new byte[] { (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -1, (byte) -1, (byte) -2 };

	private static final byte maxCommitPositionBytes[]				= new byte[] { (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -1, (byte) -1, (byte) -2 };

	/**
	 * Has 18 entries to match CURRENT_POSITION_LENGTH, leaving room for the node id prefix.
	 */
	private static final byte maxCurrentPositionBytes[]				= new byte[] { (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -1, (byte) -1, (byte) -1,
																					   (byte) -1, (byte) -2 };

	/**
	 * Static fields initialize in textual order, so these sentinels must stay below the byte
	 * arrays above; if moved higher, the factory methods would run while those arrays are still
	 * null.
	 */
	private static final RestartPosition invalidRestartPosition		= createInvalidRestartPosition();

	private static final CommitPosition invalidCommitPosition		= createInvalidCommitPosition();

	private static final CurrentPosition invalidCurrentPosition		= createInvalidCurrentPosition();

	private static final RestartPosition maxRestartPosition			= createMaximumRestartPosition();

	private static final CommitPosition maxCommitPosition			= createMaximumCommitPosition();

	private static final CurrentPosition maxCurrentPosition			= createMaximumCurrentPosition();

	private static final RestartPosition minRestartPosition			= createMinimumRestartPosition();

	private static final CommitPosition minCommitPosition			= createMinimumCommitPosition();

	private static final CurrentPosition minCurrentPosition			= createMinimumCurrentPosition();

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

	/**
	 * Construct a maximum value restart position.
	 * @return restart position
	 */
	protected static RestartPosition createMaximumRestartPosition()
	{
		return new RestartPosition(maxRestartPositionBytes);
	}

	/**
	 * Construct a maximum value commit position.
	 * @return commit position
	 */
	protected static CommitPosition createMaximumCommitPosition()
	{
		return new CommitPosition(maxCommitPositionBytes);
	}

	/**
	 * Construct a maximum value current position.
	 * @return current position
	 */
	protected static CurrentPosition createMaximumCurrentPosition()
	{
		return new CurrentPosition(maxCurrentPositionBytes);
	}

	/**
	 * Construct a minimum value restart position.
	 * @return restart position
	 */
	protected static RestartPosition createMinimumRestartPosition()
	{
		return new RestartPosition(RESTART_POSITION_LENGTH);
	}

	/**
	 * Construct a minimum value commit position.
	 * @return commit position
	 */
	protected static CommitPosition createMinimumCommitPosition()
	{
		return new CommitPosition(COMMIT_POSITION_LENGTH);
	}

	/**
	 * Construct a minimum value current position.
	 * @return current position
	 */
	protected static CurrentPosition createMinimumCurrentPosition()
	{
		return new CurrentPosition(CURRENT_POSITION_LENGTH);
	}

	/**
	 * Construct an invalid value restart position.
	 * @return restart position
	 */
	protected static RestartPosition createInvalidRestartPosition()
	{
		// All three invalid positions use the two-int constructor with 1 ahead of the length,
		// while the minimum positions pass the length alone.
		return new RestartPosition(1, RESTART_POSITION_LENGTH);
	}

	/**
	 * Construct a invalid value commit position.
	 * @return commit position
	 */
	protected static CommitPosition createInvalidCommitPosition()
	{
		return new CommitPosition(1, COMMIT_POSITION_LENGTH);
	}

	/**
	 * Construct an invalid value current position.
	 * @return current position
	 */
	protected static CurrentPosition createInvalidCurrentPosition()
	{
		return new CurrentPosition(1, CURRENT_POSITION_LENGTH);
	}

	/**
	 * Each of these getters returns the single instance built at class load, not a new object per
	 * call.
	 */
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

	@Override
	public int getCommitPositionMemoryEstimate()
	{
		return COMMIT_POSITION_MEMORY_ESTIMATE;
	}

	@Override
	public int getCurrentPositionMemoryEstimate()
	{
		return CURRENT_POSITION_MEMORY_ESTIMATE;
	}

	@Override
	public int getRestartPositionMemoryEstimate()
	{
		return RESTART_POSITION_MEMORY_ESTIMATE;
	}

	@Override
	public RestartPosition readRestartPosition(ByteBuffer buffer)
	{
		// Consumes 24 bytes from the buffer: the LRI type, then two 8-byte values, each stored in
		// its own half of the array in big-endian order whatever the host byte order.
		byte[] position = new byte[getRestartPositionValueLength()];
		// The LRI type must be consumed first so the two values are read from the right offset;
		// its value is discarded.
		skipLriType(buffer);
		// On a little-endian host, buffer bytes 01 02 .. 08 for the first value land as 08 07 ..
		// 01 in position[0..7].
		getWithCorrectEndian(buffer, position, 0, 8);
		getWithCorrectEndian(buffer, position, 8, 8);

		return new RestartPosition(position);
	}

	@Override
	public CurrentPosition readCurrentPosition(int nodeId, ByteBuffer buffer)
	{
		byte[] position = new byte[getCurrentPositionValueLength()];
		skipLriType(buffer);
		// Only the low 16 bits of nodeId are kept, high byte first: nodeId 0x0102 gives bytes 01
		// 02, and 0x10002 also gives 00 02.
		position[0] = (byte) ((nodeId >> 8)& 0xff);
		position[1] = (byte) ((nodeId >> 0) & 0xff);
		// The two 8-byte values follow the node id at offsets 2 and 10, so bytes 2..17 have the
		// same layout as a restart position.
		getWithCorrectEndian(buffer, position, 2, 8);
		getWithCorrectEndian(buffer, position, 10, 8);

		return new CurrentPosition(position);
	}


	/**
	 * Skip the LRI type value at the start of a position in the buffer.
	 * @param buffer {@link ByteBuffer}
	 */
	private void skipLriType(ByteBuffer buffer)
	{
		// Reads and discards 8 bytes; only the advance of the buffer position matters.
		buffer.getLong();
	}

	@Override
	protected ByteArrayDecoderBE parseLsn(String lsn) throws LsnFormatException
	{
		// Delegates unchanged to the parsing of Db2DpfBookmarkBuilder.
		return super.parseLsn(lsn);
	}

	/**
	 * Construct a {@link CurrentPosition} from the passed arguments:
	 * @param nodeId
	 * @param streamIdOrLFS
	 * @param logRecLSOOrLSN
	 * @return current position
	 */
	public static CurrentPosition constructCurrentPosition(int nodeId, long streamIdOrLFS, long logRecLSOOrLSN)
	{
		// Same layout as readCurrentPosition, but built from longs. Example: nodeId 3,
		// streamIdOrLFS 1 and logRecLSOOrLSN 256 give 00 03, then 00 00 00 00 00 00 00 01, then 00
		// 00 00 00 00 00 01 00.
		byte[] value = new byte[CURRENT_POSITION_LENGTH];
		value[0] = (byte)((nodeId >> 8) & 0xff);
		value[1] = (byte)((nodeId >> 0) & 0xff);
		int index = 2;
		// The byte cast keeps only the low 8 bits of each shifted value, so no mask is needed, and
		// each long is written most significant byte first.
		value[index++] = (byte)(streamIdOrLFS >> 56);
		value[index++] = (byte)(streamIdOrLFS >> 48);
		value[index++] = (byte)(streamIdOrLFS >> 40);
		value[index++] = (byte)(streamIdOrLFS >> 32);
		value[index++] = (byte)(streamIdOrLFS >> 24);
		value[index++] = (byte)(streamIdOrLFS >> 16);
		value[index++] = (byte)(streamIdOrLFS >> 8);
		value[index++] = (byte)(streamIdOrLFS);
		value[index++] = (byte)(logRecLSOOrLSN >> 56);
		value[index++] = (byte)(logRecLSOOrLSN >> 48);
		value[index++] = (byte)(logRecLSOOrLSN >> 40);
		value[index++] = (byte)(logRecLSOOrLSN >> 32);
		value[index++] = (byte)(logRecLSOOrLSN >> 24);
		value[index++] = (byte)(logRecLSOOrLSN >> 16);
		value[index++] = (byte)(logRecLSOOrLSN >> 8);
		value[index++] = (byte)(logRecLSOOrLSN);

		return new CurrentPosition(value);
	}
	
	@Override
	public int getLogBufferLength()
	{
		// Reports 16, the restart position length; no separate log buffer constant is used.
		return RESTART_POSITION_LENGTH;
	}
	
	@Override
	public CommitPosition constructCommitPosition(int timeValueSeconds, int timeValueAccuracy, short partitionNum,
			PositionBytes commitPositionBytes)
	{
		/*
		 * A commit position never holds the node id; when built from a
		 * current position, the leading node id bytes are left out.
		 */
		if (commitPositionBytes == null)
		{
			// A missing source gives null rather than an exception, so callers must be ready for a
			// null commit position.
			return null;
		}

		// The source kind is told apart by length alone, and the time and partition arguments are
		// not used. A 16-byte source is taken from offset 0; an 18-byte source has its two node id
		// bytes skipped.
		if (commitPositionBytes.getValueLength() == RESTART_POSITION_LENGTH)
		{
			return new CommitPosition(commitPositionBytes.getBytes(), 0, getCommitPositionValueLength());
		}
		else if (commitPositionBytes.getValueLength() == CURRENT_POSITION_LENGTH)
		{
			return new CommitPosition(commitPositionBytes.getBytes(), 2, getCommitPositionValueLength());
		}
		else
		{
			// Any other length is rejected, including the old 10-byte commit position.
			throw new NecessityException("Attempting to create commit position from unknown position");
		}
	}
	
	@Override
	public CommitPosition createCommitFromCurrent(CurrentPosition currentPosition)
	{
		// Null passes through as null, as in constructCommitPosition.
		if (currentPosition == null)
		{
			return null;
		}

		// Offset 2 skips the node id. No length check is made, so the input must be an 18-byte
		// current position.
		return new CommitPosition(currentPosition.getBytes(), 2, getCommitPositionValueLength());
	}
	
	/*
	 * Reads the restart position and the old-version commit position from the
	 * bookmark and looks up the matching commit position through the log config.
	 */
	@Override
	public CommitPosition upgradeCommitPositionForBookmark(byte revision, ByteArrayDecoderBE buffer)
			throws UpgradeCommitPositionException
	{
		// Rewinds so the header is always skipped from the start, wherever earlier reads left the
		// buffer.
		buffer.rewind();
		BookmarkHeader.skipHeader(buffer);

		// The restart position comes directly after the header. It must be read before the old
		// commit position, which follows it in the buffer.
		RestartPosition restartPosition = new RestartPosition(buffer, getRestartPositionValueLength());
		// A minimum restart position returns the shared minimum commit position without consulting
		// the log config.
		if (restartPosition.isMinimum())
		{
			return getMinimumCommitPosition();
		}

		CommitPosition upgradedCommitPosition = null;

		try
		{
			// The log config is fetched with the customer database parameters. Obtaining it or
			// looking up the position may raise any of the four exceptions caught below.
			Db2udbLogConfig logConfig = (Db2udbLogConfig) LogConfigFactory.getLogConfig(MetadataManager.getMetadataManager()
					.getCustomerDatabaseParams(), null, true);
			// Old bookmarks stored a 10-byte commit position. It is read as is and handed to the
			// log config, which resolves it into a commit position for this builder.
			CommitPosition commitPositionWithVts = new CommitPosition(buffer, OLD_VERSION_COMMIT_POSITION_LENGTH);
			upgradedCommitPosition = logConfig.getCommitPositionBySpecificVts(0, restartPosition, commitPositionWithVts);
			
			// A failed lookup is an error, and the old position's text goes into the message.
			if (upgradedCommitPosition == null)
			{
				throw new UpgradeCommitPositionException(new LocalizableString(ResourceKey.FailedToUpgradeCommitPosition,
						commitPositionWithVts.toString()));
			}

			return upgradedCommitPosition;
		}
		catch (AgentException e)
		{
			// Each failure type is wrapped the same way, so callers handle only
			// UpgradeCommitPositionException.
			throw new UpgradeCommitPositionException(e);
		}
		catch (Db2udbLogReadApiException e)
		{
			throw new UpgradeCommitPositionException(e);
		}
		catch (SQLException e)
		{
			throw new UpgradeCommitPositionException(e);
		}
		catch (StopOnErrorException e)
		{
			throw new UpgradeCommitPositionException(e);
		}
	}
	
	@Override
	public CurrentPosition upgradeCurrentPositionForBookmark(byte revision, ByteArrayDecoderBE buffer)
	{
		// Reads 18 bytes from the buffer's current position. Unlike the commit upgrade, it neither
		// rewinds nor skips the header, so the caller must position the buffer first.
		return new CurrentPosition(buffer, getCurrentPositionValueLength());
	}
}
