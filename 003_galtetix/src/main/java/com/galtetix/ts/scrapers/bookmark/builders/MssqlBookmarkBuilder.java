/*
 * Builds and parses fixed 10-byte MS SQL log positions for the bookmark framework. Each position
 * packs a 4-byte sequence number, a 4-byte sector group number and a 2-byte record number, most
 * significant byte first, through arrangeTheBytes, which every factory here goes through. Input
 * can be separate numbers, a little-endian buffer, a scaled decimal number, colon-separated hex
 * text, or the decimal "seq:offset" text handled by parseLsn. Shared static instances supply the
 * maximum, minimum and invalid positions, and the length and memory-estimate overrides report the
 * same 10-byte layout for restart, commit and current positions.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.scrapers.LsnFormatException;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.StringTokenizer;

public class MssqlBookmarkBuilder extends BookmarkBuilder
{
	/**
	 * Sector group number given to the position built by constructFirstCurrentPositionFor, which
	 * pairs it with record number 1.
	 */
	private static final long FIRST_REC_SG_NO = 0x10L;
	// byte length of MS SQL position fields
    private static final int MSSQL_POSITION_LENGTH = 10; 
    /**
     * All three position kinds share one layout, so they share one length; changing
     * MSSQL_POSITION_LENGTH changes every buffer allocated below, but arrangeTheBytes always
     * writes exactly indexes 0 to 9.
     */
    private static final int RESTART_POSITION_LENGTH = MSSQL_POSITION_LENGTH;
    private static final int COMMIT_POSITION_LENGTH = MSSQL_POSITION_LENGTH;
    private static final int CURRENT_POSITION_LENGTH = MSSQL_POSITION_LENGTH;
    
    /**
     * Sized as one object header, a 10-byte array and one reference, then rounded by the estimator
     * inherited from the superclass; the same figure is reused for commit and current positions.
     */
    private static final int RESTART_POSITION_MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(
    		memoryEstimater.getObjectOverhead() +
    		memoryEstimater.getByteArrayMemoryEstimate(MSSQL_POSITION_LENGTH) +
    		memoryEstimater.getObjectReferenceSize()
    	);
    private static final int COMMIT_POSITION_MEMORY_ESTIMATE = RESTART_POSITION_MEMORY_ESTIMATE;
    private static final int CURRENT_POSITION_MEMORY_ESTIMATE = RESTART_POSITION_MEMORY_ESTIMATE;

    /**
     * 10^15, the multiplier of the sequence number in the decimal form read by
     * constructCurrentPosition(BigDecimal).
     */
    private static final BigInteger MSDB_VLF_FACTOR = new BigInteger("1000000000000000");
    /**
     * 10^5, the multiplier of the sector group number in that same decimal form.
     */
    private static final long MSDB_SECTOR_GROUP_FACTOR = 100000L;

    /**
     * The sequence and sector group limits fill their 4-byte fields; the record limit fits the
     * 2-byte field.
     */
    private static final long maximumSeqNum = 0xffffffffL;
    private static final long maximumSectorGroupNum = 0xffffffffL;
    private static final long maximumRecordNum = 0xfffe;

    /**
     * These static fields are initialized in textual order, but the factory methods they call read
     * only compile-time constants, so placing them above those methods causes no uninitialized
     * reads.
     */
    private static final RestartPosition invalidRestartPosition = createInvalidRestartPosition();
    private static final CommitPosition invalidCommitPosition = createInvalidCommitPosition();
    private static final CurrentPosition invalidCurrentPosition = createInvalidCurrentPosition();
    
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
	
	/**
	 * Built from the largest field values, giving bytes ff ff ff ff ff ff ff ff ff fe.
	 */
	private static RestartPosition createMaximumRestartPosition()
	{
		return constructRestartPosition(maximumSeqNum, maximumSectorGroupNum, maximumRecordNum);
	}
	private static CommitPosition createMaximumCommitPosition()
	{
		return constructCommitPosition(maximumSeqNum, maximumSectorGroupNum, maximumRecordNum);
	}
	private static CurrentPosition createMaximumCurrentPosition()
	{
		return constructCurrentPosition(maximumSeqNum, maximumSectorGroupNum, maximumRecordNum);
	}	

	/**
	 * Built from the length alone, unlike the maximum, which is built from field values.
	 */
	private static RestartPosition createMinimumRestartPosition()
	{
		return new RestartPosition(MSSQL_POSITION_LENGTH);
	}

	private static CommitPosition createMinimumCommitPosition()
	{
		return new CommitPosition(MSSQL_POSITION_LENGTH);
	}
	
	private static CurrentPosition createMinimumCurrentPosition()
	{
		return new CurrentPosition(MSSQL_POSITION_LENGTH);
	}
	
	/**
	 * Uses the two-argument constructor with 1 as its first argument; the resulting instance is
	 * shared by every caller of getInvalidRestartPosition.
	 */
	private static RestartPosition createInvalidRestartPosition()
	{
		return new RestartPosition(1, MSSQL_POSITION_LENGTH);
	}

	private static CommitPosition createInvalidCommitPosition()
	{
		return new CommitPosition(1, MSSQL_POSITION_LENGTH);
	}
	
	private static CurrentPosition createInvalidCurrentPosition()
	{
		return new CurrentPosition(1, MSSQL_POSITION_LENGTH);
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

    /**
     * Only the low 32, 32 and 16 bits of the three numbers are kept, because arrangeTheBytes masks
     * each byte it writes.
     */
    public static RestartPosition constructRestartPosition(long fSeqNum, long sectorGroupNum, 
                                                           long recordNum)
    {
    	byte[] value = new byte[MSSQL_POSITION_LENGTH];
		arrangeTheBytes(value, fSeqNum, sectorGroupNum, recordNum);
		
		return new RestartPosition(value);
    }
    
    public static CommitPosition constructCommitPosition(long fSeqNum, long sectorGroupNum, 
            long recordNum)
    {
    	byte[] value = new byte[MSSQL_POSITION_LENGTH];
    	arrangeTheBytes(value, fSeqNum, sectorGroupNum, recordNum);
    	return new CommitPosition(value);
    }

    public static CurrentPosition constructCurrentPosition(long fSeqNum, long sectorGroupNum, 
            long recordNum)
    {
    	byte[] value = new byte[MSSQL_POSITION_LENGTH];
    	arrangeTheBytes(value, fSeqNum, sectorGroupNum, recordNum);
   	
    	return new CurrentPosition(value);
    }
    
    /**
     * Builds the position of the first record for a sequence number, for example 0x2a gives bytes
     * 00 00 00 2a 00 00 00 10 00 01.
     */
    public static CurrentPosition constructFirstCurrentPositionFor(long fSeqNum)
    {
    	byte[] value = new byte[MSSQL_POSITION_LENGTH];
    	arrangeTheBytes(value, fSeqNum, FIRST_REC_SG_NO, 1);
   	
    	return new CurrentPosition(value);
    }
    
    /**
     * Constructs a new current position with information 
     * contained in a byte buffer (little endian fields). 
     */
    public static CurrentPosition constructCurrentPosition(ByteBuffer lsnByteBuffer)
    {
        long fSeqNum;
        long sectorGroupNum;
        long recordNum;
        
        byte[] value = new byte[MSSQL_POSITION_LENGTH];
        byte[] lsnBytes = new byte[MSSQL_POSITION_LENGTH];
    	int pos = 0;
        
        lsnByteBuffer.get(lsnBytes);
        
        fSeqNum = (lsnBytes[pos+3] & 0xffL) << 24;
        fSeqNum |= (lsnBytes[pos+2] & 0xffL) << 16;
        fSeqNum |= (lsnBytes[pos+1] & 0xffL) << 8;
        fSeqNum |= (lsnBytes[pos] & 0xffL);
        pos += 4;
        
        sectorGroupNum =  (lsnBytes[pos+3] & 0xffL) << 24;
        sectorGroupNum |= (lsnBytes[pos+2] & 0xffL) << 16;
        sectorGroupNum |= (lsnBytes[pos+1] & 0xffL) << 8;
        sectorGroupNum |= (lsnBytes[pos] & 0xffL);
        pos += 4;

        recordNum  =      (lsnBytes[pos+1] & 0xffL) << 8;
        recordNum |=      (lsnBytes[pos] & 0xffL);
        
        arrangeTheBytes(value, fSeqNum, sectorGroupNum, recordNum);
        return new CurrentPosition(value);
    }

    /**
     * Constructs a new current position based on the big decimal number
     * vlfNo * 10^15 + sectorGroupNo * 10^5 + recordNo
     */
    public static CurrentPosition constructCurrentPosition(BigDecimal bigDecimal)
    {
        BigInteger fSeqNo_BI = bigDecimal.toBigInteger().divide(MSDB_VLF_FACTOR);
        long fSeqNum = fSeqNo_BI.longValue();

        BigInteger tempBI = bigDecimal.toBigInteger().remainder(MSDB_VLF_FACTOR);

        long sectorGroupNum  = tempBI.longValue() / MSDB_SECTOR_GROUP_FACTOR;
        long recordNum = tempBI.longValue() % MSDB_SECTOR_GROUP_FACTOR;

        return constructCurrentPosition(fSeqNum, sectorGroupNum, recordNum);
    }
    
    /**
     * The method parses a string representing a MS SQL position.

     * formats are either:
     *        0000002a:0000750b:0003   or
     *        002a:750b:0003
     *        
     * @param text to parse
     * @return string converted to MS SQL bookmark
     */
    public static CurrentPosition constructCurrentPosition(String text)
    {
        // Each token is read as hex, so "0000002a:0000750b:0003" gives 0x2a, 0x750b and 3. Fewer
        // than three tokens makes nextToken throw NoSuchElementException, non-hex text throws
        // NumberFormatException, and tokens after the third are ignored.
        StringTokenizer tokens = new StringTokenizer(text, ":", false);
        
        String fSeqNoString = tokens.nextToken();
        long lSeqNo = Long.parseLong(fSeqNoString, 16);
        
        String SectorGPNoString = tokens.nextToken();
        long lSectorGroupNo = Long.parseLong(SectorGPNoString, 16);
        
        String recNoString = tokens.nextToken();
        long lRecordNum = Long.parseLong(recNoString, 16);
        
        return constructCurrentPosition(lSeqNo, lSectorGroupNo, lRecordNum);
    }
    
    /**
     * Only the record number moves; the sequence and sector group numbers are copied unchanged
     * from the given position.
     */
    public static CurrentPosition skipRecordsFrom(CurrentPosition current, long howMany)
    {
        long lSeqNum = MssqlBookmarkHandler.getSeqNumFromCurrent(current);
        long lSectorGroupNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(current);
        long lRecNum = MssqlBookmarkHandler.getRecordNumFromCurrent(current);
       
        lRecNum += howMany;
        
        return constructCurrentPosition(lSeqNum, lSectorGroupNum, lRecNum);
    }
    
    /**
     * Writes each field most significant byte first: sequence in bytes 0 to 3, sector group in 4
     * to 7, record in 8 and 9. Higher bits that do not fit a field are discarded, so a record
     * number of 0x10003 is stored as 0003.
     */
    private static void arrangeTheBytes(byte[] bytes, long fSeqNum, long sectorGroupNum, long recordNum)
    {
		bytes[0] = (byte)((fSeqNum >>> 24) & 0xff);
		bytes[1] = (byte)((fSeqNum >>> 16) & 0xff);
		bytes[2] = (byte)((fSeqNum >>> 8)  & 0xff);
		bytes[3] = (byte)( fSeqNum         & 0xff);
		
		bytes[4] = (byte)((sectorGroupNum >>> 24) & 0xff);
		bytes[5] = (byte)((sectorGroupNum >>> 16) & 0xff);
		bytes[6] = (byte)((sectorGroupNum >>> 8)  & 0xff);
		bytes[7] = (byte)(sectorGroupNum          & 0xff);

		bytes[8] = (byte)((recordNum >>> 8) & 0xff);
		bytes[9] = (byte)(recordNum         & 0xff);    	
    }

    @Override
	protected ByteArrayDecoderBE parseLsn(String lsn) throws LsnFormatException
	{    		  
        byte[] value = new byte[MSSQL_POSITION_LENGTH];
        // The decoder wraps the array that arrangeTheBytes fills afterwards, so the returned
        // decoder sees the written bytes.
        ByteArrayDecoderBE position = ByteArrayDecoderBE.wrapBE(value);
        // String.split drops trailing empty strings, so "42:" yields one part and is rejected by
        // the check below.
        String[] parts = lsn.split(":");
        
        if (parts.length != 2)
        {
        	throw new LsnFormatException(lsn);
        }
        
        try
        {	        	
        	long fSeqNo = Long.parseLong(parts[0]);
        	
        	long lsnOffset = Long.parseLong(parts[1]);
        	long sectorGroupNum = lsnOffset >> 16;
        	long recordNum = lsnOffset & 0xffff;
        	
        	arrangeTheBytes(value, fSeqNo, sectorGroupNum, recordNum);
        	
        	return position;
        }
        catch (NumberFormatException e)
        {
        	throw new LsnFormatException(lsn);
        }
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
}
