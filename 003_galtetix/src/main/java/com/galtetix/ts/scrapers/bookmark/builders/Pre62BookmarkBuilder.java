/*
 * Builds the positions for one bookmark format, in which restart, commit and current positions all
 * share a single 16-byte layout: an 8-byte ID followed by an 8-byte offset, both big-endian.
 * Maximum, minimum and invalid positions are created once during class loading and returned as
 * shared instances. Memory estimates are computed once and used for all three position types.
 * Subclasses can reach the maximum positions and `getLsnValue`, which wraps the same encoding in a
 * big-endian decoder.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;

public class Pre62BookmarkBuilder extends BookmarkBuilder{

	/**
	 * Every position type uses this one length, so the three length getters and the three
	 * estimates always agree.
	 */
	private final static int LSN_VALUE_LENGTH = 16;
	public static final int RESTART_POSITION_LENGTH = LSN_VALUE_LENGTH;
	public static final int COMMIT_POSITION_LENGTH = LSN_VALUE_LENGTH;
	public static final int CURRENT_POSITION_LENGTH = LSN_VALUE_LENGTH;

	/**
	 * Object overhead plus the 16-byte array plus one reference, rounded by memoryEstimater;
	 * commit and current reuse this value because their lengths are equal.
	 */
	private static final int RESTART_POSITION_MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead()+
			memoryEstimater.getByteArrayMemoryEstimate(LSN_VALUE_LENGTH)+
			memoryEstimater.getObjectReferenceSize());
	private static final int COMMIT_POSITION_MEMORY_ESTIMATE = RESTART_POSITION_MEMORY_ESTIMATE;
	private static final int CURRENT_POSITION_MEMORY_ESTIMATE = RESTART_POSITION_MEMORY_ESTIMATE;

	/**
	 * These are constant variables, so their values are fixed before any static initializer below
	 * runs, whatever the field order. The maximum value has ID -1, giving bytes 0–7 = FF, and
	 * offset -2, giving bytes 8–14 = FF and byte 15 = FE.
	 */
	protected static final long maxOffset = -2;
	protected static final long maxID = -1;

	//	Position
	protected static final RestartPosition maxRestartPosition = createMaximumRestartPosition(); ;
	protected static final CommitPosition maxCommitPosition = createMaximumCommitPosition();
	protected static final CurrentPosition maxCurrentPosition = createMaximumCurrentPosition();
	private static final RestartPosition minRestartPosition = createMinimumRestartPosition();
	private static final CommitPosition minCommitPosition = createMinimumCommitPosition(); 
	private static final CurrentPosition minCurrentPosition = createMinimumCurrentPosition();
	private static final RestartPosition invalidRestartPosition = createInvalidRestartPosition();
	private static final CommitPosition invalidCommitPosition = createInvalidCommitPosition();
	private static final CurrentPosition invalidCurrentPosition = createInvalidCurrentPosition();


	public int getRestartPositionValueLength(){ 
		return LSN_VALUE_LENGTH; 
	} 
	public int getCommitPositionValueLength(){ 
		return LSN_VALUE_LENGTH; 
	} 
	public int getCurrentPositionValueLength(){ 
		return LSN_VALUE_LENGTH; 
	} 

	/**
	 * All three construct methods encode both ID and offset; commit positions here keep the offset
	 * too.
	 */
	public static RestartPosition constructRestartPosition(long theID, long theOffset) { 
		byte[] value = new byte[RESTART_POSITION_LENGTH]; 
		arrangeTheBytes(value, theID, theOffset);
		return new RestartPosition(value);
	} 

	public static CommitPosition constructCommitPosition(long theID, long theOffset) { 
		byte[] value = new byte[COMMIT_POSITION_LENGTH]; 
		arrangeTheBytes(value, theID, theOffset);
		return new CommitPosition(value);
	} 

	public static CurrentPosition constructCurrentPosition(long theID, long theOffset) { 
		byte[] value = new byte[CURRENT_POSITION_LENGTH]; 
		arrangeTheBytes(value, theID, theOffset);
		return new CurrentPosition(value);
	} 

	/**
	 * Wraps the new array first and then fills it, so the decoder is built over the very array
	 * object that receives the encoded ID and offset.
	 */
	protected static ByteArrayDecoderBE getLsnValue(long theID, long theOffset) { 
		byte[] value = new byte[LSN_VALUE_LENGTH]; 
		ByteArrayDecoderBE buf = ByteArrayDecoderBE.wrapBE(value); 
		arrangeTheBytes(value, theID, theOffset);
		return buf;
	}

	/**
	 * Big-endian: ID in bytes 0–7, offset in bytes 8–15. For example, ID 1 and offset 300 (0x12C)
	 * give byte 7 = 0x01, byte 14 = 0x01, byte 15 = 0x2C and zeros elsewhere.
	 */
	private static void arrangeTheBytes(byte[] value, long theID, long theOffset) {
		value[0] = (byte)((theID >>> 56) & 0xFF);
		value[1] = (byte)((theID >>> 48) & 0xFF);
		value[2] = (byte)((theID >>> 40) & 0xFF);
		value[3] = (byte)((theID >>> 32) & 0xFF);
		value[4] = (byte)((theID >>> 24) & 0xFF);
		value[5] = (byte)((theID >>> 16) & 0xFF);
		value[6] = (byte)((theID >>> 8) & 0xFF);
		value[7] = (byte)((theID >>> 0) & 0xFF);

		value[8] = (byte)((theOffset >>> 56) & 0xFF);
		value[9] = (byte)((theOffset >>> 48) & 0xFF);
		value[10] = (byte)((theOffset >>> 40) & 0xFF);
		value[11] = (byte)((theOffset >>> 32) & 0xFF);
		value[12] = (byte)((theOffset >>> 24) & 0xFF);
		value[13] = (byte)((theOffset >>> 16) & 0xFF);
		value[14] = (byte)((theOffset >>> 8) & 0xFF);
		value[15] = (byte)((theOffset >>> 0) & 0xFF);
	}

	private static RestartPosition  createMaximumRestartPosition(){ 
		return constructRestartPosition(maxID,maxOffset); 
	} 

	private static CommitPosition createMaximumCommitPosition(){ 
		return constructCommitPosition(maxID,maxOffset); 
	} 

	private static CurrentPosition createMaximumCurrentPosition(){ 
		return constructCurrentPosition(maxID,maxOffset); 
	} 

	/**
	 * Minimum and invalid positions come from the length-based constructors rather than from
	 * encoded ID and offset values.
	 */
	private static RestartPosition createMinimumRestartPosition() {
		return new RestartPosition(LSN_VALUE_LENGTH);
	}

	private static CommitPosition createMinimumCommitPosition(){ 
		return new CommitPosition(LSN_VALUE_LENGTH); 
	} 

	private static CurrentPosition createMinimumCurrentPosition(){ 
		return new CurrentPosition(LSN_VALUE_LENGTH);
	} 

	private static RestartPosition createInvalidRestartPosition(){ 
		return new RestartPosition(1, LSN_VALUE_LENGTH);
	} 

	private static CommitPosition createInvalidCommitPosition(){ 
		return new CommitPosition(1, LSN_VALUE_LENGTH);
	} 

	private static CurrentPosition createInvalidCurrentPosition(){ 
		return new CurrentPosition(1, LSN_VALUE_LENGTH);
	} 

	public RestartPosition getMaximumRestartPosition(){ 
		return maxRestartPosition; 
	} 

	public CommitPosition getMaximumCommitPosition(){ 
		return maxCommitPosition; 
	} 

	public CurrentPosition getMaximumCurrentPosition(){ 
		return maxCurrentPosition; 
	} 

	public RestartPosition getMinimumRestartPosition(){ 
		return minRestartPosition; 
	} 

	public CommitPosition getMinimumCommitPosition(){ 
		return minCommitPosition; 
	} 

	public CurrentPosition getMinimumCurrentPosition(){ 
		return minCurrentPosition; 
	} 

	public RestartPosition getInvalidRestartPosition(){ 
		return invalidRestartPosition; 
	} 

	public CommitPosition getInvalidCommitPosition(){ 
		return invalidCommitPosition; 
	} 

	public CurrentPosition getInvalidCurrentPosition(){ 
		return invalidCurrentPosition; 
	} 

	public int getCommitPositionMemoryEstimate(){ 
		return COMMIT_POSITION_MEMORY_ESTIMATE; 
	} 
	public int getCurrentPositionMemoryEstimate(){ 
		return CURRENT_POSITION_MEMORY_ESTIMATE; 
	} 
	public int getRestartPositionMemoryEstimate(){ 
		return RESTART_POSITION_MEMORY_ESTIMATE; 
	} 

}
