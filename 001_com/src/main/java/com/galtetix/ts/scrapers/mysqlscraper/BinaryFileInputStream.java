package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.MysqlEventRegion;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * Reads a binary log file through a single 65536-byte little-endian buffer. Call open first, then
 * readEventFileMetadata, then repositionNextEventRegion for each event. close releases the channel
 * and the stream.
 */
public class BinaryFileInputStream implements MysqlConstants {
	/** This is the name of the physical log file */
	private String logFile;

	/** The ByteBuffer used to hold the information read from the binary log */
	private ByteBuffer dataBuffer = null;

	/** This FileChannel instance that allows positioning within the InputStream */
	private FileChannel channel = null;
	
	private MysqlEventHeaderRegion eventsFileHeaderRegion; 

	private MysqlEventHeaderRegion currentEventHeaderRegion; // points the event that is currently being processed (not the next event)

	private MysqlEventHeaderRegion nextEventHeaderRegion = new MysqlEventHeaderRegion(); // asks whether the next event fits before nextRegion sets its regions
	
	/**
	 * File offset in the buffer is equal to the position argument in the InputStream.position(position) 
	 * It is used to derive an offset (positionWithinBuffer) within the buffer from a file offset. 
	 */
	private int BUFFER_OFFSET=0;

	/**
	 * @see FileInputStream
	 */
	private FileInputStream inStream = null;

	/**
	 * Count of the bytes that have been read across the whole file.
	 */
	private long physicalBytesRead = 0;
	
	/**
	 *  This will be true when there are no more records to read in the log.
	 *  It is set when a read of the next event returns no bytes while the
	 *  FLAGS field in the log header indicates that the log is still in use.
	 */
	private boolean headOfLog = false;

	private MysqlLogFormat mysqlLogFormat = null;

	/**
	 * Default binary file input stream constructor.
	 */
	public BinaryFileInputStream() {
		mysqlLogFormat = new MysqlLogFormat();
	}

	/**
	 * Opens the named binary log file for read.
	 *
	 * @param inLogfileName the binary log file
	 * @throws FileNotFoundException
	 * @throws LogIOException 
	 * @throws EnvironmentUserException 
	 */
	public void open(String inLogfileName) throws FileNotFoundException, LogIOException, EnvironmentUserException {
		logFile = inLogfileName;
		inStream = new FileInputStream(logFile);
		channel = inStream.getChannel();
		initBuffers();
	}

	/**
	 * Brand-new dataBuffer for this log file or reset length of dataBuffer
	 */
	private void initBuffers() {
		dataBuffer = ByteBuffer.allocate(65536);
	}

	/**
	 * If the log file exists, use the ByteBuffer to read the first bytes of the
	 * event log file and set up the events file header region over them.
	 *
	 * @throws InvalidEventFileException when the file is not found or when it can't be read, or when the file start with invalid bytes.
	 */
	public void readEventFileMetadata() throws InvalidEventFileException {
		assert logFile != null;
		assert inStream != null;
		assert channel != null;
		Integer bytesRead;
		try {
			// The byte order is set after the read. It only matters for the getInt and region
			// reads that follow.
			bytesRead = channel.read(dataBuffer);
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// -1 means the file has no bytes at all.
			if (bytesRead == -1) {
				throw new InvalidEventFileException(new LocalizableString(ResourceKey.MySQLNotAbleToRead_Exception,
						logFile));
			}
			if (bytesRead < 107) {
				throw new InvalidEventFileException(new LocalizableString(ResourceKey.MySQLBinaryFileHeader_Exception,
						logFile, bytesRead.toString()));
			}
			
			// Rewinds so the 4-byte magic number is read from file offset 0.
			dataBuffer.rewind();
			Integer magicBytes=dataBuffer.getInt();
			if (!magicBytes.equals(MYSQL_LOG_FILE_MAGIC_NUMBER)) {
				throw new InvalidEventFileException(new LocalizableString(ResourceKey.MySQLBinaryFileHeaderInvalidMagicBytes_Exception,MYSQL_LOG_FILE_MAGIC_NUMBER.toString(), magicBytes.toString()));
			}
			
			physicalBytesRead += bytesRead;

			// The file header region starts at buffer offset 4, right after the magic number.
			eventsFileHeaderRegion=new MysqlEventsFileHeaderRegion();
			eventsFileHeaderRegion.setRegion(dataBuffer, 4, dataBuffer.capacity() - 4);

			// Making the file header the current region means the first repositionNextEventRegion
			// starts from the offset the file header points to.
			currentEventHeaderRegion = eventsFileHeaderRegion;
		} catch (FileNotFoundException e) {
			throw new InvalidEventFileException(e);
		} catch (IOException e) {
			throw new InvalidEventFileException(e);
		}
	}

	/*--------------------+--------------------+--------------------+
	 * If no event was found in the whole buffer, it is necessary to read more data, 
	 * but first it is verified if the current event is already loaded. 
	 * However, in order to do this check, you need to know the offset that 
	 * refers to the next event that must be loaded. The current event header contains 
	 * this information
	 *--------------------+--------------------+--------------------*/
	public MysqlEventRegion repositionNextEventRegion() throws InvalidEventFileException {
		// Takes the file offset of the next event from the current event's header. Returns null
		// only if an event of the buffer's size or larger cannot fit even after a refill, in which
		// case it throws.
		int nextEventPositionOffset = currentEventHeaderRegion.getNextEventPositionOffset();

		MysqlEventRegion nextEventRegion=getNextEventFromBuffer(nextEventPositionOffset);
		if (nextEventRegion==null) {
			/*--------------------+--------------------+--------------------+
			 * 
			 * The next event is not fully in the buffer, so the buffer is
			 * refilled starting at the next event's file offset
			 * 
			 *--------------------+--------------------+--------------------*/

			readNextEvent(nextEventPositionOffset); 
			// Must be set after the refill and before the second lookup, so that file offsets map
			// to the refilled buffer.
			BUFFER_OFFSET=nextEventPositionOffset;
			nextEventRegion=getNextEventFromBuffer(nextEventPositionOffset);
			if (nextEventRegion==null) {
				/*--------------------+--------------------+--------------------+
				 * 
				 * The buffer has been just refilled and it is necessary to get this event.
				 * But if this event is bigger than buffer, it is thrown an exception
				 *
				 *--------------------+--------------------+--------------------*/
				throw new InvalidEventFileException(new LocalizableString(ResourceKey.MySQLEventSize_Exception));
			}
			return nextEventRegion; 
		}


		return nextEventRegion;
	}
	
	/**
	 * Returns null when the event's header and data are not both inside the buffer. On success, it
	 * moves the current header region onto this event, so the next call moves on from it.
	 */
	public MysqlEventRegion getNextEventFromBuffer(int nextEventPositionOffset) throws InvalidEventFileException {

		int offsetWithinBuffer=nextEventPositionOffset-BUFFER_OFFSET;
		// Asked before nextRegion, which cannot set a region that runs past the buffer's end.
		nextEventHeaderRegion.setRegion(dataBuffer, offsetWithinBuffer, dataBuffer.capacity() - offsetWithinBuffer);
		if (!nextEventHeaderRegion.isFullyInBuffer(BUFFER_OFFSET)) {
			return null;
		}
		MysqlEventRegion nextEventRegion=mysqlLogFormat.nextRegion(dataBuffer, offsetWithinBuffer);
		if (nextEventRegion == null) {
			// A STOP event has no region: it is skipped, and the event after it is looked up.
			return getNextEventFromBuffer(nextEventHeaderRegion.getNextEventPositionOffset());
		}

		/*--------------------+--------------------+--------------------+
		 * 
		 * The event has both the header and data in the buffer.
		 * An event of type 0 is marked as null.
		 *
		 *--------------------+--------------------+--------------------*/
		if (nextEventRegion.getMysqlEventHeaderRegion().getEventType() == 0) {
			// Type-0 events are still returned, but marked null.
			nextEventRegion.getMysqlEventHeaderRegion().setNull();
		}
		currentEventHeaderRegion = nextEventRegion.getMysqlEventHeaderRegion();
		
		return nextEventRegion;
	}

	long getPhysicalBytesRead() {
		return physicalBytesRead;
	}

	/**
	 * This is to be used when reaching the end of the currentl dataBuffer
	 * or we're in the middle of the dataBuffer but the starting location of the next region
	 * straddles the end of the dataBuffer.
	 *
	 * @param nextEventPositionOffset into the binary log file.
	 * @return the number of bytes read
	 * @throws InvalidEventFileException
	 */
	private long readNextEvent(long nextEventPositionOffset) throws InvalidEventFileException {
		// Seeks the channel to the given file offset and reads into the buffer from there. Returns
		// 0 when nothing was read.
		long bytesRead = 0;

		try {
			channel.position(nextEventPositionOffset);
			dataBuffer.clear();

			bytesRead = channel.read(dataBuffer);
			
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			if (bytesRead > 0) {
				physicalBytesRead = physicalBytesRead+ bytesRead;
				// Zeroes what is left of the previous fill, so its bytes cannot pass as events.
				Arrays.fill(dataBuffer.array(), dataBuffer.position(), dataBuffer.capacity(), (byte) 0);
			}
			else {
				// nothing read: only acceptable while the log is still in use
				int flags = eventsFileHeaderRegion.getFlags();
				// Reading nothing is only accepted when the file header flags equal 1. In that
				// case the stream is marked as at the head of the log, and any other flag value
				// throws.
				if (flags == 1) {
					setHeadOfLog(true);
				}
				else {
					throw new InvalidEventFileException(new LocalizableString(ResourceKey.MySQLNotAbleToRead_Exception, logFile));
				}
			}
		} catch (EOFException e) {
			throw new InvalidEventFileException(new LocalizableString(ResourceKey.MySQLEOF_Exception, logFile));
		} catch (IOException e) {
			throw new InvalidEventFileException(new LocalizableString(ResourceKey.MySQLIO_Exception, logFile));
		}
		return bytesRead;
	}

	public MysqlEventHeaderRegion getEventsFileHeaderRegion() {
		return eventsFileHeaderRegion;
	}

	public MysqlEventHeaderRegion getCurrentEventHeaderRegion() {
		return currentEventHeaderRegion;
	}

	public void close() throws LogIOException {
		try {
			if (channel != null) {
				channel.close();
			}
			if (inStream != null) {
				inStream.close();
			}
		} catch (IOException e) {
			throw new LogIOException(e);
		}
	}

	/**
	 * Moves relative to the channel's current position, not the buffer's. A negative numBytes
	 * moves backwards.
	 */
	public void skip(long numBytes) throws LogIOException {
		this.position(this.position()+numBytes);
	}
	
	public void position(long newPos) throws LogIOException {
		try {
			channel.position(newPos);
		} catch (IOException e) {
			throw new LogIOException(e);
		}
	}
	
	public long position() throws LogIOException {
		long pos = 0;
		try {
			pos = channel.position();
		} catch (IOException e) {
			throw new LogIOException(e);
		}
		
		return pos;
	}

	public String getFileName() {
		return logFile;
	}
	
	public long getSize() throws LogIOException {
		try {
			return channel.size();
		} catch (IOException e) {
			throw new LogIOException(e);
		}
	}

	public boolean isHeadOfLog() {
		return headOfLog;
	}
	public void setHeadOfLog(boolean headOfLog) {
		this.headOfLog = headOfLog;
	}	
}
