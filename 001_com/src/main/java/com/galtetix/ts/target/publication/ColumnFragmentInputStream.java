package com.galtetix.ts.target.publication;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.lob.LobMemoryAndFileTracker;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.SimpleArrayList;
import com.galtetix.ts.util.UtilReusableTempFileMgr;
import com.galtetix.ts.util.UtilReusableTempFileObj;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements an InputStream that can be used to 
 * read in smaller, discrete pieces of data and accumulate
 * this into a single stream. This can then be used as an
 * InputStream for a set of data (such as a LOB) that
 * may be quite large.
 * It does this by holding the data in Java memory up to a
 * threshold. If the amount of data exceeds this value, it begins
 * spilling over to a temporary file on disk.
 */
public class ColumnFragmentInputStream extends InputStream implements MemoryEstimatable		
{
	private static final String TEMPFILE_PREFIX = "lob";
	private static final int LOB_BUFFER_SIZE = 30000;
	
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    private static final int actualDataFixedEstimate = 56 + memoryEstimater.getObjectReferenceSize() * 5;	// Add for size of actual class contents
    private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    private int memoryEstimate = -1;
	
	// Keeps reference to current buffers (up to allowed in-memory limit.
	private SimpleArrayList<byte[]> bufferList;
	
	// Maximum number of in-memory buffers allowed at once:
	private int maxNumInMemoryBufs = -1;
	
	// Counts the number of buffers in memory currently:
	@TsStatistic
	public volatile int numInMemoryBufs;
	
	@TsStatistic
	public volatile long numInMemoryBytes = 0;
	
	private int curReadIndex;
	private int curOffset;
	private boolean atEOF = false;
	
	// Counts the length delivered
	private int deliveredLength;
	
	// Captures the total length delivered
	private int totalLength = -1;
	
	// Defines a "software" limit on the amount to read:
	private int readLimit = -1;
	
	// Number of bytes that are read by the user - this is a separate (and lower) value than the
	// physical delivered length:
	private int totalBytesRead;
	
	// 1 byte array that is used on reading single byte arrays:
	private byte[] oneByteArray = new byte[1];

	private boolean buffersOnDisk = false;
	private UtilReusableTempFileMgr tempFileMgr = null;
	private UtilReusableTempFileObj tempFileObj = null;
	
	private boolean isClosed;
	
	private MemoryManager globalMemoryMgr = null;
	
	private LobMemoryAndFileTracker lobMemoryAndFileTracker;

	/**
	 * Create an empty ColumnFragmentInputStream. The in-memory limit is taken from the configured LOB memory size;
	 * if none is configured, the global memory manager decides what fits in memory.
	 */
	public ColumnFragmentInputStream() 	{
		globalMemoryMgr = MemoryManager.getMemoryManager(); 
		
	    maxNumInMemoryBufs = -1;    		    					
		int maxLobMemoryMb = TsProperties.getLobMemoryMb();
		if (maxLobMemoryMb != -1) {
		    // Done in long so large settings don't overflow int. Example: 10 MB gives 10485760 /
		    // 30000 = 349 buffers.
		    maxNumInMemoryBufs = (int) (((long) maxLobMemoryMb * 1024L * 1024L) / (long) LOB_BUFFER_SIZE);
		}

		bufferList = new SimpleArrayList<byte[]>(100);
		tempFileMgr = UtilReusableTempFileMgr.getTempFileMgr(TEMPFILE_PREFIX, false);
	
		numInMemoryBufs = 0;
		numInMemoryBytes = 0;
		curReadIndex = 0;
		curOffset = 0;
		deliveredLength = 0;
		isClosed = false;
	}
	
	/**
	 * Converst any InputStream into a ColumnFragmentInputStream.
	 * 
	 * @param inputStream
	 * @throws IOException
	 */
	public ColumnFragmentInputStream(InputStream inputStream) throws IOException {
		this();
		
		// A stream copied from another ColumnFragmentInputStream keeps the same tracker, so its
		// temp file and memory are counted in the same place.
		if (inputStream instanceof ColumnFragmentInputStream) {
			lobMemoryAndFileTracker = ((ColumnFragmentInputStream) inputStream).getLobMemoryAndFileTracker();
		}

		byte buf[] = new byte[LOB_BUFFER_SIZE];
		int bytesRead;
		
		while (true) 	{
			bytesRead = inputStream.read(buf);

			// A read of 0 bytes is not end of stream; read again.
			if (bytesRead == 0) {
				continue;
			} else if (bytesRead == -1) {
				// The zero-length block marks the end, fixing the total length and opening any
				// temp file for reading.
				addBlock(new byte[0], 0, 0);
				break;
			} else {
				addBlock(buf, 0, bytesRead);
			}
		} // end while
	}

	/**
	 * Adds the next block to the stream. Once all of the contents have been added, addBlock should be
	 * called a final time with a zero length to mark the end of the data.
	 * 
	 * @param nextBlock
	 * @param offset
	 * @param length
	 * @throws IOException
	 */	
	public void addBlock(byte[] nextBlock, int offset, int length) throws IOException
	{
		InternalIOException iioe;
		if (isClosed) {
			iioe = new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
			throw iioe;
		}
		
		// Check to see if this buffer can fit into memory:
		if (buffersOnDisk == false && nextBlock.length > 0) {
			// With no buffer limit, this check also reserves the bytes with the global memory
			// manager; close(true) releases them.
			if (isLobBufAllowedInMemory(length) == false) {
				buffersOnDisk = true;
				tempFileObj = tempFileMgr.getTempFile();
				tempFileObj.openForWrite();
				if (lobMemoryAndFileTracker != null) {
					lobMemoryAndFileTracker.addTempFile(tempFileObj);
				}
			}
		}

		// Add this block into in-memory or file-based storage:
		byte[] buf = nextBlock; 
		if (length > 0) {
			if (buffersOnDisk) {
				writeToDisk(nextBlock, offset, length); 
			} else {
				// Copies the block, so the caller may reuse its array after this returns.
				buf = new byte[length];
				System.arraycopy(nextBlock, offset, buf, 0, length);
				bufferList.add(buf);
				numInMemoryBufs++;
				numInMemoryBytes += length;
				// The tracker is only charged when a fixed buffer limit is used; close(true)
				// removes it under the same condition.
				if (maxNumInMemoryBufs != -1 && lobMemoryAndFileTracker != null) {
					lobMemoryAndFileTracker.incGlobalMemoryUsage(length);
				}
			}
			// Increase the delivered length:
			deliveredLength += length;
		} else {
			// From here on, getLimitedLength and available have a real length to work with.
			totalLength = deliveredLength;

			if (buffersOnDisk) {
				tempFileObj.allocateIoBuffer();
				tempFileObj.openForRead();	
			}
		}
	}
	
	
	/**
	 * Does not release anything or mark the stream closed; only close(true) does, so reads and
	 * reset still work after this.
	 */
	public void close()
		throws IOException 
	{
		if (isClosed) {
			// Already closed
			return;
		} else {
			close(false); 
		}
	}
	
	public void close(boolean cleanup)
		throws IOException		
	{
		if (isClosed) {
			return;
		} else {
			if (cleanup) {
		        bufferList = null;
				// Global bytes are returned only when no buffer limit is set, as in
				// isLobBufAllowedInMemory.
				releaseGlobalMemory(numInMemoryBytes);
				if (maxNumInMemoryBufs != -1  && lobMemoryAndFileTracker != null) {
					lobMemoryAndFileTracker.decGlobalMemoryUsage(numInMemoryBytes); 
				}
				numInMemoryBytes = 0;
		        numInMemoryBufs = 0;
		        if (tempFileObj != null) {
					tempFileMgr.releaseTempFile(tempFileObj);
					if (lobMemoryAndFileTracker != null) {
						lobMemoryAndFileTracker.removeTempFile(tempFileObj); 
					}
					tempFileObj = null;
		        	
		        }
		        atEOF = true;
		        isClosed = true;
				super.close();
			}
		}
	}
		
	/**
	 * @throws IOException if an error occurs reading the data
	 */
	public int read()
		throws IOException
	{
		InternalIOException iioe;
		int retVal;
		
		if (isClosed) {
			iioe = new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
			throw iioe;
		}

		retVal = read(oneByteArray, 0, 1);
		if (retVal == -1) {
			return -1;
		}
		retVal = oneByteArray[0] & 0xFF;

		return retVal;
	}

	/**
	 * @param b a byte array passed in to read into.
	 * @throws IOException if an error occurs reading the data
	 */
	public int read(byte[] b)
		throws IOException
	{
		InternalIOException iioe;
		int retVal;

		if (isClosed) {
			iioe = new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
			throw iioe;
		}

		retVal = read(b, 0, b.length);
		
		return retVal;
	}

	/**
	 * @param b A byte array is passed in to read into.
	 * @param off start index of incoming byte buffer to place contents into.
	 * @param len number of bytes to read into the buffer.
	 * @throws IOException if an error occurs reading the data
	 * @return the number of bytes read or -1 if the end of the stream has been reached
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		// In-memory buffers are always read before the temp file, since spilled blocks were added
		// after them.
		int totalBytesReadThisCall = 0;
		byte[] curBuf = null;
		int curBufLength = 0;
		int numBytesRead = 0;
		int whatsLeft = 0;

		InternalIOException iioe;		
		if (isClosed) {
			iioe = new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
			throw iioe;
		}

		while (len > 0) {
			if (atEOF) {
				return -1;
			}
			
			// All in-memory buffers are used up; go on to the temp file, or hit end of data if
			// nothing spilled.
			if (curReadIndex == numInMemoryBufs) {
				if (buffersOnDisk) {
					numBytesRead = readFromDisk(b, off, len); 
					if (numBytesRead == -1) {
						// Means, end of stream
						atEOF = true;
					} else {
						off += numBytesRead;
						len -= numBytesRead; 
						totalBytesReadThisCall += numBytesRead;
					}
				} else {
					atEOF = true;
				}
			} else {
				curBuf = bufferList.get(curReadIndex);  
				curBufLength = curBuf.length;
				whatsLeft = curBufLength - curOffset;
				if (len >= whatsLeft) {
					// Copy off bytes and move to next buffer:
					if (whatsLeft == 1) {
						b[off] = curBuf[curOffset];
					} else {
						System.arraycopy(curBuf, curOffset, b, off, whatsLeft);
					}										
					
					curOffset = 0;
					curReadIndex++;
					off += whatsLeft;
					len -= whatsLeft;
					totalBytesReadThisCall += whatsLeft;
				} else {
					// Set amount of bytes read for this buffer:
					if (len == 1) {
						b[off] = curBuf[curOffset];
					} else {
						System.arraycopy(curBuf, curOffset, b, off, len);
					}
					curOffset += len;
					totalBytesReadThisCall += len;
					len = 0;
				}
			}

			// Check limit - see if this readThisCall call should be limited:
			int limitedLength = getLimitedLength();
			// Trims this call to the read limit. Example: limit 200, 150 read before, 80 copied
			// now gives 50 and sets end of data.
			if (totalBytesRead + totalBytesReadThisCall > limitedLength) {
				totalBytesReadThisCall = limitedLength - totalBytesRead;
				atEOF = true;
			}
				
			// If EOF is hit, then return from this call even if more is to be read:
			if (atEOF) {	
				// At end of data, the bytes read must equal the limited length exactly; anything
				// else is reported as an error.
				if ((totalBytesRead + totalBytesReadThisCall) != limitedLength) {
					LocalizableString m = new LocalizableString(ResourceKey.ColumnFragmentInputStream_IncorrectNumberOfBytesRead,
							new String[] {String.valueOf(limitedLength), 
							String.valueOf(totalBytesRead + totalBytesReadThisCall)});
					iioe = new InternalIOException(m);
					throw iioe;
				}
				// Returns -1 only when nothing was copied in this call; bytes already copied are
				// returned first.
				if (totalBytesReadThisCall == 0) {
					return -1;
				} else {							
					break;
				}
			} // if (at_eof)
		} // while (len > 0)			
		
		// Not reached when -1 is returned, so totalBytesRead only counts bytes handed to the
		// caller.
		totalBytesRead += totalBytesReadThisCall;
		
		return totalBytesReadThisCall;
	}
			
	/**
	 * Method not supported
	 * @param n the amount to skip (in bytes).
	 * @throws IOException always
	 */	
	public long skip(long n)
		throws IOException
	{
		InternalIOException iioe;
		if (isClosed) {
			iioe = new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
			throw iioe;
		}
		
		iioe = new InternalIOException(ResourceKey.ColumnFragmentInputStream_NotImplemented);
		throw iioe;
	}
	
	/**
	 * Returns the number of bytes still to be read from the stream, bounded by the read limit if one is set.
	 * @throws IOException if the stream is closed
	 * @return the amount available for reading. 
	 */
	public int available()
		throws IOException
	{
		InternalIOException iioe;
		
		if (isClosed) {
			iioe = new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
			throw iioe;
		}
		
		// Counts down from the limited length, so a read limit lowers this value.
		return getLimitedLength() - totalBytesRead;
	}
	
	/**
	 * If a read limit has been set, a limited size is returned representing
	 * a "software limit" on the full length that is actually in the InputStream.
	 * @return the lesser of the actual length and the limit amount if it has been set.
	 */
	public int getLimitedLength() {
		int limitedLength;
		
		// Got back maximum amount that can be delivered:
		if (readLimit > 0 && readLimit < totalLength) {
			limitedLength = readLimit;
		} else {
			limitedLength = totalLength;
		}
		
		return limitedLength;
	}
	
	/**
	 * If this ColumnFragmentInputStream adds a buffer that becomes the definite total size of this LOB,
	 * then that total length is retrievable with this method.
	 * @return the complete length of the LOB, or -1 if it is unknown.
	 */
	public int getTotalLength() {
		return totalLength;
	}
		
	private void writeToDisk(byte[] nextBlock, int offset, int length)
		throws IOException
	{	
		// Write bytes to disk (already set to OPEN_WRITE):
		tempFileObj.writeFile(nextBlock, offset, length);
	}
	
	private int readFromDisk(byte[] b, int offset, int length)
		throws IOException
	{
		// Read bytes from disk:
		return tempFileObj.readFile(b, offset, length);
	}
	
	/**
	 * Rewinds to the first byte and clears the read limit, so setReadLimit must be called again
	 * after a reset.
	 */
	public void reset()
		throws IOException
	{
		InternalIOException iioe;
		if (isClosed) {
			iioe = new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
			throw iioe;
		}
		
		atEOF = false;
		curReadIndex = 0;
		curOffset = 0;
		totalBytesRead = 0;
		readLimit = -1;

		// Call this so position is set back to 0:
		if (buffersOnDisk) {
			// Reopening for read moves the temp file back to position 0.
			tempFileObj.openForRead();
		}
	}
	
	/**
	 * Defines an upper bound on the bytes that will be read.
	 * @param size the limit in bytes to set.
	 */
	public void setReadLimit(int size) {
		readLimit = size;
	}

	/**
	 * Defines an upper bound on the number of in-memory buffers used when storing LOB contents.
	 * @param value the maximum number of buffers.
	 */
	public void setMaxNumInMemoryBufs(int value) {
		// Set this before the first addBlock. Both the spill check and the release in close(true)
		// use the current value, and -1 hands the decision to the global memory manager.
		maxNumInMemoryBufs = value;
	}

	/**
	 * Checks to see if the current amount of memory that we are using allows for this LOB buffer to fit in memory.
	 * @return true if it fits within the in-memory limit
	 */
	private boolean isLobBufAllowedInMemory(int bufSize)
	{
		boolean lobBufferAllowedInMemory = true;
		
		if (maxNumInMemoryBufs != -1) {
			// Example: with a limit of 349, the 350th block and every later one go to disk.
			if ((numInMemoryBufs + 1) > maxNumInMemoryBufs) {
				lobBufferAllowedInMemory = false;
			}
		} else {
			if (!globalMemoryMgr.incNumInMemoryGlobalBytes(bufSize)) {
				lobBufferAllowedInMemory = false;
			}
		}
		
		return lobBufferAllowedInMemory;
	}
	 
	/**
	 * Releases the global memory back to the global memory manager.
	 */
	private void releaseGlobalMemory(long numBytesToRelease)	{
		if (maxNumInMemoryBufs == -1) {
			globalMemoryMgr.decNumInMemoryGlobalBytes(numBytesToRelease);
		}
	}
	
	public long getMemoryEstimate() {
		// Computed once and cached, so later growth of the buffer list is not reflected. Only the
		// list's reference slots are counted, not the buffered data.
		if (memoryEstimate == -1) {
			int computedSize = fixedOverhead;
	        if (null != bufferList) {
	            computedSize += memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead() + memoryEstimater.getObjectReferenceSize() + 4);
	            computedSize += memoryEstimater.getArrayOverhead();	// ArrayList 
	            computedSize += memoryEstimater.getObjectReferenceSize() * bufferList.getCapacity();
	        }
	        if (null != oneByteArray) {
	            computedSize += memoryEstimater.getByteArrayMemoryEstimate(oneByteArray.length);
	        }
	        if (null != tempFileMgr) {
	            computedSize += 0;	// Shared object, not counted here
	        }
	        if (null != tempFileObj) {
	            computedSize += 0;	// Not counted here
	        }
	        if (null != globalMemoryMgr) {
	            computedSize += 0;	// Shared object, not counted here
	        }
	        memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;
	}
	
	public LobMemoryAndFileTracker getLobMemoryAndFileTracker() {
		return lobMemoryAndFileTracker;
	}

	public void setLobMemoryAndFileTracker(LobMemoryAndFileTracker lobMemoryAndFileTracker) {
		this.lobMemoryAndFileTracker = lobMemoryAndFileTracker;
	}
}
