/*
 * Builds and decodes the fixed-length, big-endian byte positions used as bookmarks for a
 * partitioned DB2 source. Restart positions are 16 bytes. Commit positions are 10 bytes of
 * seconds, accuracy and partition number. Current positions are 18 bytes: a 2-byte node id in
 * front of the restart bytes. Log records are read from a ByteBuffer after skipping an 8-byte type
 * field, and text LSNs of the form id:offset are packed into a big-endian decoder. Current and
 * restart positions convert into each other by adding or dropping the node-id prefix, and shared
 * maximum, minimum and invalid positions are built once in static fields and returned by
 * reference.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.scrapers.LsnFormatException;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbConstants;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.nio.ByteBuffer;

public class Db2DpfBookmarkBuilder extends Db2udbBookmarkBuilder implements Db2udbConstants {

    private static final int DB2UDB_POSITION_LENGTH = 16;
    private static final int RESTART_POSITION_LENGTH = DB2UDB_POSITION_LENGTH;
    private static final int COMMIT_POSITION_LENGTH = 10;
    /**
     * Restart and current positions share the same 16 log-position bytes; current adds 2 bytes of
     * node id in front, giving 18.
     */
    private static final int CURRENT_POSITION_LENGTH = DB2UDB_POSITION_LENGTH + 2;


    // Memory Estimate
    private static final int RESTART_POSITION_MEMORY_ESTIMATE =
    memoryEstimater.getRoundedMemoryEstimate( memoryEstimater.getObjectOverhead()
            + memoryEstimater.getByteArrayMemoryEstimate(RESTART_POSITION_LENGTH)
            + memoryEstimater.getObjectReferenceSize());
    /**
     * Each estimate is one object header, plus a byte array of that position's length, plus one
     * reference, rounded by the estimater; all three are computed once at class load.
     */
    private static final int COMMIT_POSITION_MEMORY_ESTIMATE =
    memoryEstimater.getRoundedMemoryEstimate( memoryEstimater.getObjectOverhead()
            + memoryEstimater.getByteArrayMemoryEstimate(COMMIT_POSITION_LENGTH)
            + memoryEstimater.getObjectReferenceSize());
    private static final int CURRENT_POSITION_MEMORY_ESTIMATE =
    memoryEstimater.getRoundedMemoryEstimate( memoryEstimater.getObjectOverhead()
            + memoryEstimater.getByteArrayMemoryEstimate(CURRENT_POSITION_LENGTH)
            + memoryEstimater.getObjectReferenceSize());
    
	/**
	 * Maximum values are 0xFF in every byte except the last, which is 0xFE. These arrays must stay
	 * declared above the static position fields, because static initializers run in text order and
	 * the create methods would otherwise see null.
	 */
	private static final byte[] maxRestartPositionBytes = { -1, -1, -1, -1, -1, -1, -1, -1, -1,
	                                                          -1, -1, -1, -1, -1, -1, -2};

	private static final byte[] maxCommitPositionBytes = {
	        -1, -1, -1, -1,		// time (seconds, 4 bytes)
	        -1, -1, -1, -1,		// time (accuracy, 4 bytes)
	        -1, -2};			// partition number (2 bytes)

	private static final byte[] maxCurrentPositionBytes = {
	        -1, -1,				//Node ID
	        -1, -1, -1, -1, -1, -1, -1, -1,		//LFS
	        -1, -1, -1, -1, -1, -1, -1, -2};		//LSN

	// Static invalid, maximum, and minimum positions
	private static final RestartPosition invalidRestartPosition = createInvalidRestartPosition();
	private static final CommitPosition invalidCommitPosition = createInvalidCommitPosition();
	private static final CurrentPosition invalidCurrentPosition = createInvalidCurrentPosition();
	
	/**
	 * Shared instances; the getters below return these same objects, not copies.
	 */
	private static final RestartPosition maxRestartPosition = createMaximumRestartPosition();
	private static final CommitPosition maxCommitPosition = createMaximumCommitPosition();
	private static final CurrentPosition maxCurrentPosition = createMaximumCurrentPosition();

	private static final RestartPosition minRestartPosition = createMinimumRestartPosition();
	private static final CommitPosition minCommitPosition = createMinimumCommitPosition();
	private static final CurrentPosition minCurrentPosition = createMinimumCurrentPosition();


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

	protected static RestartPosition createMaximumRestartPosition()
	{
		return new RestartPosition(maxRestartPositionBytes);
	}

	protected static CommitPosition createMaximumCommitPosition()
	{
		return new CommitPosition(maxCommitPositionBytes);
	}

	protected static CurrentPosition createMaximumCurrentPosition()
	{
		return new CurrentPosition(maxCurrentPositionBytes);
	}

	protected static RestartPosition createMinimumRestartPosition()
	{
		return new RestartPosition(RESTART_POSITION_LENGTH);
	}

	protected static CommitPosition createMinimumCommitPosition()
	{
		return new CommitPosition(COMMIT_POSITION_LENGTH);
	}

	protected static CurrentPosition createMinimumCurrentPosition()
	{
		return new CurrentPosition(CURRENT_POSITION_LENGTH);
	}

	/**
	 * Return an invalid RestartPosition.
	 */
	protected static RestartPosition createInvalidRestartPosition()
	{
		return new RestartPosition(1, RESTART_POSITION_LENGTH);
	}

	/**
	 * Return an invalid CommitPosition.
	 */
	protected static CommitPosition createInvalidCommitPosition()
	{
		return new CommitPosition(1, COMMIT_POSITION_LENGTH);
	}

	/**
	 * Return an invalid CurrentPosition.
	 */
	protected static CurrentPosition createInvalidCurrentPosition()
	{
		return new CurrentPosition(1, CURRENT_POSITION_LENGTH);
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
    public RestartPosition readRestartPosition(ByteBuffer buf) {
		// Two 8-byte reads fill offsets 0 and 8 of the result after the type field is skipped.
		byte position[] = new byte[getRestartPositionValueLength()];
		// skip the 8-byte LRI type field
		skipLriType(buf);
		// copy 16 bytes from the byte buffer
		getWithCorrectEndian(buf, position, 0, 8);
		// The halves are read as separate 8-byte units rather than one 16-byte copy, so each
		// passes through getWithCorrectEndian on its own.
		getWithCorrectEndian(buf, position, 8, 8);
		return new RestartPosition(position);
	}
	
	@Override
    public CurrentPosition readCurrentPosition(int nodeId, ByteBuffer buf) {
	    byte position [] = new byte[getCurrentPositionValueLength()];
	    // skip the 8-byte LRI type field
	    skipLriType(buf);
	    // The node id is stored big-endian in two bytes, so only its low 16 bits survive: 0x0102
	    // gives 01 02, and 70000 (0x11170) gives 11 70.
	    position[0] = (byte) ((nodeId >> 8) & 0xFF);
	    position[1] = (byte) ((nodeId >> 0) & 0xFF);
	    // After the prefix, the same two 8-byte reads as in readRestartPosition fill offsets 2 and
	    // 10, so bytes 2 to 17 match a restart position read from the same data.
	    getWithCorrectEndian(buf, position, 2, 8);
	    getWithCorrectEndian(buf, position, 10, 8);
	    return new CurrentPosition(position);
	}

	private void skipLriType(ByteBuffer buf) {
		// Reads and discards a long only to advance the buffer position by 8; the value is not
		// checked.
		buf.getLong();
	}

	/**
	 * Static variant that needs no buffer: the node id goes in bytes 0-1, the first long
	 * big-endian in 2-9, and the second in 10-17. For example, streamIdOrLFS = 1 sets byte 9 to 1
	 * and bytes 2-8 to 0.
	 */
	public static CurrentPosition constructCurrentPosition(int nodeId, long streamIdOrLFS, long logRecLSOOrLSN)   {
	    byte[] value = new byte[CURRENT_POSITION_LENGTH];
        // Set Node ID byte-by-byte
        value[0] = (byte) ((nodeId >> 8) & 0xFF);
        value[1] = (byte) ((nodeId >> 0) & 0xFF);
        // Stream ID
        int index = 2;
        value[index++] = (byte) (streamIdOrLFS >> 56);
        value[index++] = (byte) (streamIdOrLFS >> 48);
        value[index++] = (byte) (streamIdOrLFS >> 40);
        value[index++] = (byte) (streamIdOrLFS >> 32);
        value[index++] = (byte) (streamIdOrLFS >> 24);
        value[index++] = (byte) (streamIdOrLFS >> 16);
        value[index++] = (byte) (streamIdOrLFS >> 8);
        value[index++] = (byte) (streamIdOrLFS >> 0);
        // LogRecLSO
        value[index++] = (byte) (logRecLSOOrLSN >> 56);
        value[index++] = (byte) (logRecLSOOrLSN >> 48);
        value[index++] = (byte) (logRecLSOOrLSN >> 40);
        value[index++] = (byte) (logRecLSOOrLSN >> 32);
        value[index++] = (byte) (logRecLSOOrLSN >> 24);
        value[index++] = (byte) (logRecLSOOrLSN >> 16);
        value[index++] = (byte) (logRecLSOOrLSN >>  8);
        value[index++] = (byte) (logRecLSOOrLSN >> 0);
	    return new CurrentPosition(value);
	}

	@Override
    public int getLogBufferLength() {
	    // Sixteen bytes, the length of the log-position part shared by restart and current
	    // positions.
	    return DB2UDB_POSITION_LENGTH;
	}

	@Override
    protected ByteArrayDecoderBE parseLsn(String lsn) throws LsnFormatException
	{
		// Expects exactly id:offset. Because split drops trailing empty strings, "5:" yields one
		// part and is rejected, as is "1:2:3".
		String[] parts = lsn.split(":");
		if (parts.length != 2) {
			throw new LsnFormatException(lsn);
		}
		
		try {
			// Sized as a current position, but only 8 bytes are written below: a zero node id, 2
			// bytes of id and 4 bytes of offset. The remaining 10 bytes are left as allocated.
			ByteArrayDecoderBE position = ByteArrayDecoderBE.allocateBE(getCurrentPositionValueLength());
			int nodeId = 0;
	        position.put((byte) ((nodeId >> 8) & 0xFF));
	        position.put((byte) ((nodeId >> 0) & 0xFF));
			
			// Only the low 16 bits of the id and the low 32 bits of the offset are kept, so large
			// or negative numbers are truncated rather than rejected. For "3:258" the bytes
			// written are 00 00 00 03 00 00 01 02.
			long lsnId = Long.parseLong(parts[0]);
			long lsnOffset = Long.parseLong(parts[1]);

			// LSN id (2 bytes)
			position.put((byte)((lsnId >> 8) & 0xFFL));
			position.put((byte)((lsnId >> 0) & 0xFFL));
            // Logical Sequence Offset
			position.put((byte)((lsnOffset >> 24) & 0xFFL));
			position.put((byte)((lsnOffset >> 16) & 0xFFL));
			position.put((byte)((lsnOffset >>  8) & 0xFFL));
			position.put((byte)((lsnOffset >>  0) & 0xFFL));
			// Rewinding resets the position to 0, so the caller reads from the node-id bytes
			// rather than from after the written data.
			position.rewind();
			return position;
		}
		catch (NumberFormatException nfe) {
			// A non-numeric part is reported as the same format error as a wrong part count.
			throw new LsnFormatException(lsn);
		}
	}

	@Override
    public CommitPosition constructCommitPosition(int timeValueSeconds, int timeValueAccuracy, short partitionNum, PositionBytes commitPositionBytes) {
	    // Packs seconds and accuracy as 4-byte big-endian ints and the partition number as 2
	    // bytes, matching the layout of maxCommitPositionBytes. For example, partitionNum 5 ends
	    // the value with 00 05.
	    int index = 0;
        byte[] value = new byte[COMMIT_POSITION_LENGTH];
        // Now convert and set
        value[index++] = (byte)(timeValueSeconds >> 24);
        value[index++] = (byte)(timeValueSeconds >> 16);
        value[index++] = (byte)(timeValueSeconds >> 8);
        value[index++] = (byte)(timeValueSeconds);
        
        value[index++] = (byte)(timeValueAccuracy >> 24);
        value[index++] = (byte)(timeValueAccuracy >> 16);
        value[index++] = (byte)(timeValueAccuracy >> 8);
        value[index++] = (byte)(timeValueAccuracy);

        value[index++] = (byte)(partitionNum >> 8);
        value[index++] = (byte)(partitionNum);

        return new CommitPosition(value);
	}

	@Override
    public RestartPosition createRestartFromCurrent(CurrentPosition currentPosition) {
		// A null current position maps to null instead of throwing.
		if(currentPosition == null){
		    return null;
		}
		// Offset 2 and the restart length select the 16 bytes after the node id, undoing the
		// prefix added by readCurrentPosition and createCurrentFromRestart.
		return new RestartPosition(currentPosition.getBytes(), 2, getRestartPositionValueLength());
	}

	@Override
    public CurrentPosition createCurrentFromRestart(int journalId, RestartPosition restartPosition) {
		if(restartPosition == null){
		    return null;
		}
		// The node id comes from the journal's object id, cast to int and then cut to its low 16
		// bits like every other node id here.
		int nodeId = (int) ScrapedJournals.getScrapedJournals().getJournal(journalId).getObjectId();
        byte[] currentPositionBytes = new byte[getCurrentPositionValueLength()];
        currentPositionBytes[0] = (byte)((nodeId >> 8) & 0xFF);
        currentPositionBytes[1] = (byte)((nodeId >> 0) & 0xFF);
        // The destination offset is 18 - 16 = 2, so the restart bytes land right after the node id
        // and createRestartFromCurrent recovers them.
        System.arraycopy(restartPosition.getBytes(), 0, currentPositionBytes, getCurrentPositionValueLength() - getRestartPositionValueLength(), getRestartPositionValueLength());
        return new CurrentPosition(currentPositionBytes);
	}

	@Override
    public CurrentPosition upgradeLsnToCurrentPosition(String parsedLsn) {
	    // The packed LSN is decoded by the inherited readCurrentPosition overload. Since this
	    // method declares no throws clause, LsnFormatException from parseLsn must be unchecked and
	    // propagates to the caller.
	    return readCurrentPosition(parseLsn(parsedLsn));
	}

    @Override
    public CommitPosition upgradeLsnToCommitPosition(String parsedLsn)
    {
        // Same path as the current-position upgrade, but the packed bytes are read as a commit
        // position.
        return readCommitPosition(parseLsn(parsedLsn));
    }
}
