/*
 * Holds the 12-byte positions used for the Sybase log and finds a bookmark for a given time.
 * `constructPosition` packs a 48-bit timestamp, a 16-bit record number and a 32-bit page number
 * big-endian, and every position type uses that layout. Maximum, minimum and invalid positions are
 * built from fixed field values when the class loads. `constructBookmarkByDate` hands the time to
 * a new `SybaseLogAnalyzer` and converts any of its checked failures into
 * `EnvironmentUserException`.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.LogHoleDetectedException;
import com.galtetix.ts.scrapers.sybasescraper.PositionNotFoundException;
import com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzer;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Repository for position values (commit, restart, & current) and related
 * helper methods 
 * 
 */
public class SybaseBookmarkBuilder extends BookmarkBuilder {
	public static final long UNKNOWN_TIMESTAMP = 0L;
	
	/**
	 * The layout is a 6-byte timestamp, a 2-byte record number and a 4-byte page number, shared by
	 * restart, commit and current positions.
	 */
	private final static int SYBASE_POSITION_LENGTH = 12;

	/**
	 * A single estimate covers all three position types, because they all have the same 12-byte
	 * length.
	 */
	private static final int POSITION_MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead()+
			memoryEstimater.getByteArrayMemoryEstimate(SYBASE_POSITION_LENGTH)+
			memoryEstimater.getObjectReferenceSize());

	//	Position
	private static RestartPosition maxRestartPosition = new RestartPosition(maxPositionBytes()); 
	private static CommitPosition maxCommitPosition = new CommitPosition(maxPositionBytes()); 
	private static CurrentPosition maxCurrentPosition = new CurrentPosition(maxPositionBytes());
	private static final RestartPosition minRestartPosition = new RestartPosition(minPositionBytes());
	private static final CommitPosition minCommitPosition = new CommitPosition(minPositionBytes());
	private static final CurrentPosition minCurrentPosition = new CurrentPosition(minPositionBytes());
	private static final RestartPosition invalidRestartPosition = new RestartPosition(invalidPositionBytes());
	private static final CommitPosition invalidCommitPosition = new CommitPosition(invalidPositionBytes());
	private static final CurrentPosition invalidCurrentPosition = new CurrentPosition(invalidPositionBytes());

	public int getRestartPositionValueLength(){ 
		return SYBASE_POSITION_LENGTH; 
	} 
	public int getCommitPositionValueLength(){ 
		return SYBASE_POSITION_LENGTH; 
	} 
	public int getCurrentPositionValueLength(){ 
		return SYBASE_POSITION_LENGTH; 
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

	/**
	 * 281474976710655 is 2^48−1, so timestamp bytes 0–5 are all FF. The record number -2 gives
	 * bytes 6–7 = FF FE, and page -1 gives bytes 8–11 = FF. The invalid position differs from this
	 * only in byte 7, which is FF.
	 */
	private static byte[] maxPositionBytes(){
		return constructPosition(281474976710655L, (short)(-2), -1);
	}
	
	/**
	 * All twelve bytes are zero.
	 */
	private static byte[] minPositionBytes(){
		return constructPosition(0, (short)(0), 0);
	}
	
	private static byte[] invalidPositionBytes(){
		return constructPosition(281474976710655L, (short)(-1), -1);
	}
	
	/**
	 * Writes each field big-endian and drops any higher bits: timestamp bits above 48, recNo bits
	 * above 16 and pageNo bits above 32. For example, timestamp 0x010203, recNo 5 and pageNo 9
	 * give bytes 3–5 = 01 02 03, byte 7 = 05, byte 11 = 09 and zeros elsewhere.
	 */
	public static byte[] constructPosition(long timestamp, int recNo, long pageNo) 
	{
		byte[] value = new byte[SYBASE_POSITION_LENGTH]; 

    	// bytes 0 to 5 = timestamp
        // bytes 6 to 7 = record number
        // bytes 8 to 11 = page number


		value[0] = (byte)((timestamp >>> 40) & 0xFF);
		value[1] = (byte)((timestamp >>> 32) & 0xFF);
		value[2] = (byte)((timestamp >>> 24) & 0xFF);
		value[3] = (byte)((timestamp >>> 16) & 0xFF);
		value[4] = (byte)((timestamp >>> 8) & 0xFF);
		value[5] = (byte)((timestamp >>> 0) & 0xFF);
		value[6] = (byte)((recNo >>> 8) & 0xFF);
		value[7] = (byte)((recNo >>> 0) & 0xFF);
		value[8] = (byte)((pageNo >>> 24) & 0xFF);
		value[9] = (byte)((pageNo >>> 16) & 0xFF);
		value[10] = (byte)((pageNo >>> 8) & 0xFF);
		value[11] = (byte)((pageNo >>> 0) & 0xFF);
		
		return value;
	}

	public int getCommitPositionMemoryEstimate(){ 
		return POSITION_MEMORY_ESTIMATE; 
	} 
	public int getCurrentPositionMemoryEstimate(){ 
		return POSITION_MEMORY_ESTIMATE; 
	} 
	public int getRestartPositionMemoryEstimate(){ 
		return POSITION_MEMORY_ESTIMATE; 
	} 

	public JournalBookmark constructBookmarkByDate(Date time, String subscriptionName) throws EnvironmentUserException {
		// This placeholder is overwritten whenever findBookmark returns, and every failure is
		// rethrown, so the method returns exactly what findBookmark produced.
		JournalBookmark jBookmark = JournalBookmark.getInvalidBookmark();

		try{
			SybaseLogAnalyzer logAnalyzer = new SybaseLogAnalyzer();
			jBookmark = logAnalyzer.findBookmark(new Timestamp(time.getTime()));
		
		}catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} catch (LogIOException e) {
			throw new EnvironmentUserException(e);
		} catch (PositionNotFoundException e) {
			throw new EnvironmentUserException(e);
		} catch (LogHoleDetectedException e) {
			throw new EnvironmentUserException(e);
		}
		
		return jBookmark;
	}
}
