package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitOrigin;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;

/**
 * Handles reading and buffering of Mssql sector groups.
 * It will delegate to the appropriate Mssql{version}RecordReader classes.
 * <p>
 * Sector group header size for 2005  = 28
 * Sector group header size for 2008  = 40
 * Sector group header size for later versions = 48
 *
 */

public class SectorGroupReader implements MssqlConstants
{
	private static final boolean toBeDeleted = true;

	/** Header fields */
	private int noOfRecords;
	/**
	 * These header fields are overwritten by each readSectorGroupHeader call.
	 * readAndBufferSectorGroupData works from the most recently read header.
	 */
	private int totalRecordSize;
	private int sectorGroupSize;
	private RecordReader myRecordReader;
	private CurrentPosition sectorGroupStartPosition;
	private CurrentPositionMeta lastPositionMeta;

	/** Size of the sector group header for the Mssql version */
	private int sectorGroupHeaderSize;

	/** Log reader */
	private MssqlLogReader myLogReader;

	/**
	 * Constructs and initializes fields.
	 * @param logReader provided methods by the Mssql{OS}LogReader classes
	 * @param mssqlLogReaderInterface Common interface that the Mssql{OS}LogReader classes offer to and request from the Mssql{Version}RecordReader
	 * @throws StopOnErrorException
	 */
	public SectorGroupReader(MssqlLogReader logReader, MssqlLogReaderInterface mssqlLogReaderInterface) throws StopOnErrorException
	{
		/*** Store arguments ***/
		myLogReader = logReader;

		/*** Initialize fields ***/
		/* Initialize all fields that require a valid value to a valid value */
		noOfRecords = 0;
		totalRecordSize = 0;
		sectorGroupSize = 0;
		// Start at the minimum position so that position comparisons are defined before the first
		// header has been read.
		sectorGroupStartPosition = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();
		lastPositionMeta = new CurrentPositionMeta(BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition(), LogUnitOrigin.UNKNOWN, false);

		/* Create the RecordReader class matching the Mssql version */
		if (TsMssqlEnvironment.isSql2005())
		{
			myRecordReader = new Mssql2005RecordReader(myLogReader, mssqlLogReaderInterface);
			// The header size must match the record reader version. It is used in the sector
			// fix-up offsets and in every returned data size.
			sectorGroupHeaderSize = 28;
		}
		else if(TsMssqlEnvironment.isSql2008Family())
		{
			myRecordReader = new Mssql2008RecordReader(myLogReader, mssqlLogReaderInterface);
			sectorGroupHeaderSize = 40;
		}
		else
		{
			/* All later versions of Mssql use the 2012 record reader */
			myRecordReader = new Mssql2012RecordReader(myLogReader, mssqlLogReaderInterface);
			sectorGroupHeaderSize = 48;
		}
	} // endconstructor

	/**
	 * Read and buffer the log record data for the records in this sector group.
	 * The caller must already have read the sector group header.
	 * Reading starts at the current location of sectorgroupBuffer to
	 * the end of the sector group, but stops once a record lies beyond lastValidPosition.
	 *
	 * We start with the sector group header being read and sectorgroupBuffer.position() points to the next log record to be read.
	 *
	 * @param sectorgroupBuffer	buffer where sectorgroup data will be placed.
	 * @param numSkip  -- Number of records in this sector group to skip over without processing or buffering.
	 * @param lastValidPosition  -- The last position up to which records are read.
	 * @param startReadPositionMeta the current position info describing the start read position 
	 * @return The number of sector group data bytes read. 0 means the records lie beyond lastValidPosition.
	 * @throws HeadOfSectorGroupException
	 * @throws UnknownRecordException
	 * @throws StopOnErrorException 
	 */
	public int readAndBufferSectorGroupData(ByteBuffer sectorgroupBuffer, long numSkip, CurrentPosition lastValidPosition, CurrentPositionMeta startReadPositionMeta) throws HeadOfSectorGroupException, UnknownRecordException, StopOnErrorException
	{
		int readSize = 0;
		int initialPos = sectorgroupBuffer.position();

		// Only groups larger than one 512-byte sector need fixing up. Example: size 2048 with
		// header 48 gives 4 sectors. For i = 1..3, bytes 1998, 1997 and 1996 are copied to indexes
		// 464, 976 and 1488. A size that is not a multiple of 512 is rounded down to whole
		// sectors.
		if (sectorGroupSize > 512)
		{
			// restore the bytes of each sector that were replaced by the trailing sector bytes
			int noOfSectors = sectorGroupSize / 512;
			for (int i = 1; i < noOfSectors; i++)
			{
				// get(int) and put(int, byte) are absolute, so the loop does not move the buffer
				// position.
				byte replaceByte = sectorgroupBuffer.get((noOfSectors * 512) - sectorGroupHeaderSize - i - 1);
				sectorgroupBuffer.put((i * 512) - sectorGroupHeaderSize, replaceByte);
			}
		}

		// reset the position
		sectorgroupBuffer.position(initialPos);

		/*
		 * Check if we should continue with processing or skip the CurrentPosition to read next sector group
		 */
		if (sectorGroupStartPosition.isAfter(lastValidPosition))
		{
			/*
			 * It is beyond the read till position. so return from here
			 */
			return(0);
		}

		// All records in the group are skipped. The data size is returned (e.g. 2048 - 48 = 2000),
		// but the buffer position is left where it was.
		if (numSkip >= noOfRecords)
		{
			/*
			 * The CurrentPosition from where skipping is to be done is on next sector group. As of now return from here only as in none of the sources we allow to continue skipping over the sector group boundary
			 * later if required we can modify this code to be used for skipping to nextsector group
			 */
			return(sectorGroupSize - sectorGroupHeaderSize);
		}
		
		// Local copy, so the start read position is marked processed at most once per call.
		boolean isPositionProcessed = startReadPositionMeta.isProcessed();
		/*
		 * Should process or skip ahead of atleast one record.. so proceed
		 */
		for( int i = 0; i < noOfRecords; i++ )
		{
			// create an instance of current position info specific for current log record
			CurrentPosition curPosition = MssqlBookmarkBuilder.skipRecordsFrom(sectorGroupStartPosition, i);
			
			// Returns 0 even when earlier records of this group were already skipped or buffered.
			// The accumulated readSize is dropped and the buffer position is not bumped.
			if (curPosition.isAfter(lastValidPosition))
			{
				/*
				 * It is beyond the read till position. so return from here
				 */
				return(0);
			}

			try
			{
				// The first numSkip records are skipped without buffering. Every later record is
				// buffered.
				if (i < numSkip)
				{
					/*
					 * We are to skip over these record without buffering
					 */
					readSize += myRecordReader.skipLogRecord ( sectorgroupBuffer, startReadPositionMeta);
				}
				else
				{
					/*
					 *	Currently we should read as we have reached the records we can process
					 */
					readSize += myRecordReader.readAndBufferLogRecord(curPosition, sectorgroupBuffer);

					if (CompatibleTrace.isOn())
						CompatibleTrace.trace("Setting lastPosition to " + curPosition);
					// Only buffered records update lastPositionMeta, and they carry the status of
					// the start read position. Skipped records leave it unchanged.
					lastPositionMeta = new CurrentPositionMeta(curPosition, startReadPositionMeta.getStatus(), true);

					// The check passes while the start read position is not before this record's
					// position. So the mark happens at the first buffered record at or before the
					// start read position.
					if(!isPositionProcessed && hasReachedStartReadPosition(startReadPositionMeta, lastPositionMeta))
					{
						startReadPositionMeta.markProcessed();
						isPositionProcessed = true;
					}
				}
			}
			catch( HeadOfSectorGroupException ex )
			{
				// Rethrown unchanged. Any readSize accumulated so far is lost, and the buffer
				// position is not bumped.
				throw ex;
			}
		} // endfor

		/*
		 * Bump the position of the buffer up by sector group size
		 */
		int newPosition = initialPos + sectorGroupSize;
		// The buffer advances by the full sector group size, whatever the record readers consumed.
		sectorgroupBuffer.position(newPosition);

		// The header-less data size is returned, not readSize.
		return(sectorGroupSize - sectorGroupHeaderSize);
	} // endmethod readAndBufferSectorGroupData


	/**
	 * Returns true if the startReadPositionMeta is equal or after the lastPositionMeta based on the current position data.
	 * 
	 * @param startReadPositionMeta the meta information describing the CurrentPosition to start read
	 * @param lastPositionMeta the meta information describing the CurrentPosition of last processed record
	 */
	private boolean hasReachedStartReadPosition(
			CurrentPositionMeta startReadPositionMeta, CurrentPositionMeta lastPositionMeta) 
	{
		return !startReadPositionMeta.getCurrentPosition().isBefore(lastPositionMeta.getCurrentPosition());
	}

	/**
	 * Read the sector group header from the log data.
	 * 
	 * @param expectedPosition The log for the sector group we expect to be reading.
	 * @return The size of the header area of the sector group.
	 * @throws HeadOfVirtualLogFileException
	 */
	public int readSectorGroupHeader(CurrentPosition expectedPosition, ByteBuffer sectorgroupBuffer, int linkOffset, LogUnitInfo currentLogUnitInfo) throws HeadOfVirtualLogFileException
	{
		/** Read out the sectorGroupHeader parameters. */
		sectorgroupBuffer.getShort(); // TriaValue -- not used
		// Masking with 0xFFFF reads the shorts as unsigned (0..65535). For example, raw 0x8000
		// gives 32768, not -32768.
		noOfRecords = sectorgroupBuffer.getShort() & 0xFFFF;
		totalRecordSize = sectorgroupBuffer.getShort() & 0xFFFF;
		sectorGroupSize = sectorgroupBuffer.getShort() & 0xFFFF;
		sectorgroupBuffer.getInt(); // flag - not used
		
		// Reads the start position from the following header bytes and advances the buffer.
		sectorGroupStartPosition = MssqlBookmarkBuilder.constructCurrentPosition(sectorgroupBuffer);

		// Two headers are accepted. One is all-zero counts and sizes with a valid minimum start
		// position. The other is a valid start position equal to expectedPosition. Anything else
		// throws.
		if (( ((noOfRecords   == 0)       &&
			   (totalRecordSize  == 0)       &&
			   (sectorGroupSize  == 0)       &&
			   (sectorGroupStartPosition.isValid()))   &&
			   				(sectorGroupStartPosition.isMinimum()))            ||
			// It is now standard to see blocks with loads of nulls at the start of each sector.
			// During this stage we only read the sector header. So, we cannot early determine if the block read is a valid block entry or junk.
			// To acknowledge valid entry, check if CurrentPositionInfo is valid, and match for physical address with the expected address
            ((sectorGroupStartPosition.isValid()) && (sectorGroupStartPosition.equals(expectedPosition)))
			)
		{
			if( Trace.isOn() )
			{
				Trace.traceBinary( "Read sector group header for ", sectorGroupStartPosition.getBytes() );
			} // endfi

			return (sectorGroupHeaderSize);
		} // endfi
		else
		{
			StringBuilder sb = new StringBuilder();

			sb.append( "noOfRecords " )
			.append( Integer.toString(noOfRecords) )
			.append( " totalRecordSize " )
			.append( Integer.toString(totalRecordSize) )
			.append( " sectorGroupSize " )
			.append( Integer.toString(sectorGroupSize) )
			.append( " sectorGroupStartPosition " )
			.append( sectorGroupStartPosition.toString() )
			.append( " expectedPosition " )
			.append( expectedPosition.toString() );
			
			// For archive logs the details are always traced. For online logs they are traced only
			// when tracing is on.
			if (currentLogUnitInfo.getStatus().isArchive())
			{
				Trace.traceAlways( sb.toString() );	
			}
			else
			{
				Trace.trace( sb.toString() );	
			}
			
			// The header fields keep the values just read even though the header is rejected.
			throw new HeadOfVirtualLogFileException( "invalid sector group" );
		} // endelse
	} // endmethod readSectorGroupHeader

	/**
	 * @return the position meta of the last log record read.
	 */
	public CurrentPositionMeta getLastPositionMeta()
	{
		return lastPositionMeta;
	}// endmethod getLastPositionMeta

	public void setLastPositionMeta(CurrentPositionMeta startReadLsn)
	{
		// Stores the given reference as is.
		this.lastPositionMeta = startReadLsn;
	}// endmethod setLastPositionMeta

	public CurrentPosition getStartPosition()
	{
		return (sectorGroupStartPosition);
	}// endmethod getStartPosition
	
	public int getSectorGroupSize()
	{
		return (sectorGroupSize);
	} // endmethod getSectorGroupSize

	public long getNumRecords()
	{
		// The unsigned short count is widened to long.
		return (noOfRecords);
	}// endmethod getNumRecords
	
	
	public RecordReader getRecordReader()
	{
		return(myRecordReader);
	} // endmethod getRecordReader()
	
	/**
	 * Return the time of the last commit read in millis
	 * 
	 * @return The time of the last commit read in millis.
	 * 		If RecordReader.INVALID_COMMIT_READ_TIME is returned, it means
	 * no commit record was read at the time of this method
	 * invocation.
	 */
	protected long getLastCommitReadTimeInMillis()
	{
		// Delegates to the version-specific record reader chosen in the constructor.
		return(myRecordReader.getLastCommitReadTimeInMillis());
	} // endmethod getLastCommitReadTimeInMillis

	/**
	 * Return the position of the last commit read.
	 * 
	 * @return The CurrentPosition of the last commit read. 
	 * 	If null is returned, it means no commit record was
	 * read at the time of this method invocation.
	 */
	protected CurrentPosition getLastCommitReadCurrentPosition()
	{
		return (myRecordReader.getLastCommitReadCurrentPosition());
	} // endmethod getLastCommitReadCurrentPosition

	/**
	 * Nullify CurrentPosition of last read position
	 *
	 */
	protected void setToNullReadCurrentPosition()
	{
		myRecordReader.setToNullReadCurrentPosition();
	} // endmethod setToNullReadCurrentPosition
} // endclass SectorGroupReader
