/*
 * Collects a column value as a series of blocks and replays it as an InputStream. Blocks stay in
 * memory while a budget allows, and the rest spill to a reusable temp file. A writer calls
 * addBlock repeatedly, and a zero-length block ends the value: it fixes totalLength and switches
 * any temp file to reading. Readers use the in-memory buffers in order, then the disk part, and
 * the total can be capped with setReadLimit. reset rewinds for another pass, and close(true)
 * returns reserved memory and the temp file.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.classloader.TsStatistic;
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
 * Implementation of InputStream class that does not require the entire value to be kept in memory.
 * Instead it keeps segments in memory up to a limit and writes remaining segments to disk.
 */

public class ColumnFragmentInputStream extends InputStream implements MemoryEstimatable {
	
	private static final String TEMPFILE_PREFIX = "lob";

    // Remaining memory estimation related data is only for this class, not variable size items
    // The variable size items are estimated by themselves and added in the member variable estimate
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();

    /**
     * Fixed per-instance size counted as primitive and reference slots; buffer contents are not
     * part of it.
     */
    private static final int actualDataFixedEstimate =
    	(9 * MemoryEstimater.Primitive.INT)  + (3 * MemoryEstimater.Primitive.BOOLEAN) + MemoryEstimater.Primitive.LONG +
    	(5 * memoryEstimater.getObjectReferenceSize());

    private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate; 

    /**
     * -1 means not yet computed; getMemoryEstimate caches the first result, so later growth of
     * bufferList capacity does not change it.
     */
    private int memoryEstimate = -1;

	private SimpleArrayList<byte[]> bufferList;
	@TsStatistic
	public volatile int numInMemoryBufs;
	@TsStatistic
	public volatile long numInMemoryBytes;
	/**
	 * Read cursor: index into bufferList, with curOffset as the position inside that buffer.
	 */
	private int curReadIndex;
	private int curOffset;
	private boolean atEOF;
	/**
	 * Bytes accepted so far across memory and disk, whatever the split.
	 */
	private int deliveredLength;    // What we got from input stream and gave to output stream
	/**
	 * Stays -1 until the zero-length end block is added.
	 */
	private int totalLength = -1;
	/**
	 * A value of 0 or below means no cap; see getLimitedLength.
	 */
	private int readLimit;
	private byte[] oneByteArray;
	
	/**
	 * Once set it never clears, so every later block goes to the temp file and the memory buffers
	 * always come before the disk data.
	 */
	private boolean buffersOnDisk;
	private UtilReusableTempFileMgr tempFileMgr;
	private UtilReusableTempFileObj tempFileObj;
	/**
	 * -1 selects the global byte budget from MemoryManager instead of a per-stream buffer count.
	 */
	private int maxNumInMemoryBufs = -1;

	/**
	 * Bytes returned to callers since construction or the last reset, checked against the limited
	 * length.
	 */
	private int totalBytesRead;
	private boolean isClosed;
	private MemoryManager globalMemoryMgr = null;
	

	/**
	 * Build segmented input stream on empty or when not all the columns data is available yet
	 */
	public ColumnFragmentInputStream() {
		atEOF = false;
		readLimit = -1;
        oneByteArray = new byte[1];
        buffersOnDisk = false;

        globalMemoryMgr = MemoryManager.getMemoryManager();
        maxNumInMemoryBufs = -1;
        
        int maxLobMemoryMb = TsProperties.getLobMemoryMb();

        if (maxLobMemoryMb != -1) {
        	// Converts the megabyte setting into a buffer count at 30000 bytes per buffer; for
        	// example, 10 MB gives 10485760 / 30000 = 349 buffers.
        	maxNumInMemoryBufs = (int)((maxLobMemoryMb * 1024L * 1024L) / 30000L);
        }
        
        bufferList = new SimpleArrayList<byte[]>(100);
        tempFileMgr = UtilReusableTempFileMgr.getTempFileMgr(TEMPFILE_PREFIX, false);
        numInMemoryBufs = 0;
        numInMemoryBytes = 0;
        curReadIndex = 0;
        curOffset = 0;
        deliveredLength = 0;
        totalBytesRead = 0;
        isClosed = false;
	}

	/**
	 * Reads the whole given input stream into this stream.
	 * @param inStream
	 * @throws IOException
	 */
	public ColumnFragmentInputStream(InputStream inStream) throws IOException {
		this();
		byte buf[] = new byte[1024];
		while (true) {
			int bytesRead = inStream.read(buf);
			// A zero-byte read is simply retried.
			if (bytesRead == 0) {
				continue;
			}
			if (bytesRead == -1) {
				// The source is exhausted, so the empty block ends the value and fixes its total
				// length.
				addBlock(new byte[0], 0, 0);
				break;
			}
			// addBlock copies the bytes, so buf can be reused on the next read.
			addBlock(buf, 0, bytesRead);
		}

	}
	
	public void addBlock(byte p_NextBlock[], int p_Offset, int p_Length)
	throws IOException {
		
		if (isClosed) {
			throw new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
		}
		
		// The spill test runs only while still in memory. In global mode a passing test also
		// reserves p_Length bytes with the memory manager.
		if ((!buffersOnDisk) && (p_NextBlock.length > 0) && (!isLobBufAllowedInMemory(p_Length))) {
			buffersOnDisk = true;
			tempFileObj = tempFileMgr.getTempFile();
			tempFileObj.openForWrite();
		}
		
		byte[] buf = p_NextBlock;

        // A positive length appends data; zero or less marks the end of the value.
        if (p_Length > 0) {
        	if (buffersOnDisk) {
        		writeToDisk(p_NextBlock, p_Offset, p_Length);
        	} else {
				// Stores an exact-length copy, so the caller may reuse its array.
				buf = new byte[p_Length];
				System.arraycopy(p_NextBlock, p_Offset, buf, 0, p_Length);
				bufferList.add(buf);
				numInMemoryBufs++;
				numInMemoryBytes += p_Length;
        	}
        	
 			deliveredLength += p_Length;
 			
		} else {
			totalLength = deliveredLength;
			
			if (buffersOnDisk) {
				// The temp file switches from writing to reading here, so read can reach the disk
				// part only after the end block.
				tempFileObj.allocateIoBuffer();
				tempFileObj.openForRead();
			}
		}

	}

	public void close()
	throws IOException {
		if (isClosed) {
			return;
		}
		// close(false) changes nothing; only close(true) releases resources and marks the stream
		// closed.
		close(false);
	}

	public void close(boolean cleanup)
	throws IOException {
		if (isClosed) {
			return;
		}
		
		if (cleanup) {
			// Free up remaining resources
			bufferList = null;
			// Gives back the bytes reserved by isLobBufAllowedInMemory; this matters only in
			// global-budget mode.
			releaseGlobalMemory(numInMemoryBytes);
			numInMemoryBytes = 0;
			numInMemoryBufs = 0;
			if (tempFileObj != null) {
				tempFileMgr.releaseTempFile(tempFileObj);
				tempFileObj = null;
			}
			atEOF = true;
			isClosed = true;
			super.close();
			
		}
	}

	public int read()
	throws IOException {
		if (isClosed) {
			throw new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
		}
		
		int retVal = read(oneByteArray, 0, 1);
		if (retVal == -1) {
			return retVal;
		}
		// Masks to 0..255 so a stored 0xFF byte is not mistaken for -1.
		retVal = oneByteArray[0] & 0xFF;
		return retVal;
	}
	
	public int read(byte b[])
	throws IOException {
		if (isClosed) {
			throw new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
		}
		return read(b, 0, b.length);
	}
	
	public int read(byte b[], int off, int len)
	throws IOException {

		int totalBytesReadThisCall = 0;

		if (isClosed) {
			throw new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
		}

		while (len > 0) {
			if (atEOF) {
				return -1;
			}
			
			// All memory buffers are used up, so reading goes on from the temp file when there is
			// one.
			if (curReadIndex == numInMemoryBufs) {
				if (buffersOnDisk) {
					int numBytesRead = readFromDisk(b, off, len);
					if (numBytesRead == -1) {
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
				byte[] curBuf = bufferList.get(curReadIndex);
				int curBufLength = curBuf.length;
				int whatsLeft = curBufLength - curOffset;
				// The rest of the current buffer fits, so copy all of it and move to the next
				// buffer.
				if (len >= whatsLeft) {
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
					// Only part of the current buffer is needed; advance the offset and stop.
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
						
			// Did we reach the limit or EOF ?
			int limitedLength = getLimitedLength();
			// Trims the count to the limit; for example, with a limit of 100, 90 already read and
			// 20 gathered now, this call reports 10 and reaches EOF.
			if (totalBytesRead + totalBytesReadThisCall > limitedLength) {
				totalBytesReadThisCall = limitedLength - totalBytesRead;
				atEOF = true;
			}
				
			if (atEOF) {
				// At EOF the running total must equal the limited length exactly, otherwise the
				// stored data was shorter than recorded and an error is raised.
				if ((totalBytesRead + totalBytesReadThisCall) != limitedLength) {
					throw new InternalIOException(new LocalizableString(
						ResourceKey.ColumnFragmentInputStream_IncorrectNumberOfBytesRead, 
						new String[] { String.valueOf(limitedLength), 
							String.valueOf(totalBytesRead + totalBytesReadThisCall) }));
				}
				// Nothing was delivered in this call, so the stream reports end of data.
				if (totalBytesReadThisCall == 0) {
					return -1;
				} else {
					break;
				}
			}
        }
	
		totalBytesRead += totalBytesReadThisCall;
		return (totalBytesReadThisCall);
    }
	
    public long skip(long n)
    throws IOException {
    	
      	if (isClosed) {
  		  	throw new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
  	 	}
      	
      	throw new InternalIOException(ResourceKey.ColumnFragmentInputStream_NotImplemented);
    }

    public int available()
    throws IOException {
    	if (isClosed) {
  		  	throw new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
  	 	}
    	
    	// Remaining bytes up to the read limit or the total length, whichever applies.
    	return getLimitedLength() - totalBytesRead;
    }

    
    public int getLimitedLength() {
    	int limitedLength;
		// The read limit takes effect only when it is positive and smaller than the total.
		if ((readLimit > 0) && (readLimit < totalLength)) {
			limitedLength = readLimit;
		} else {
			limitedLength = totalLength;
		}
		return limitedLength;
    }
    
    public int getTotalLength() {
    	return totalLength;
    }
    
    private void writeToDisk(byte[] nextBlock, int offset, int length) 
    throws IOException{
    	tempFileObj.writeFile(nextBlock, offset, length);
    }
    
    private int readFromDisk(byte[] b, int offset, int length) 
    throws IOException {
    	return tempFileObj.readFile(b, offset, length);
    }
    
    /**
     * mark() and markSupported() are defaults that do nothing and indicate mark not supported
     */
    
    public void reset()
    throws IOException {
    	if (isClosed) {
  		  	throw new InternalIOException(ResourceKey.ColumnFragmentInputStream_StreamClosed);
  	 	}
    	
    	atEOF = false;
    	curReadIndex = 0;
    	curOffset = 0;
    	totalBytesRead = 0;
        // Clearing the limit means setReadLimit must be called again after each reset.
        readLimit = -1;

    	if (buffersOnDisk) {
    		// The disk part has its own read position in the temp file, so it is opened for
    		// reading again as well.
    		tempFileObj.openForRead();
    	}	
   }
    
    public void setReadLimit(int size) {
    	readLimit = size;
    }

    /**
     * Affects only later addBlock decisions; -1 switches to the global byte budget.
     */
    public void setMaxNumInMemoryBufs(int value) {
    	maxNumInMemoryBufs = value;
    }
   
    private boolean isLobBufAllowedInMemory(int bufSize) {
    	boolean lobBufferAllowedInMemory = true;
    	
		if (maxNumInMemoryBufs != -1) {
			// Count mode: refuse once adding one more buffer would pass the cap.
			if ((numInMemoryBufs + 1) > maxNumInMemoryBufs) {
				lobBufferAllowedInMemory = false;
			}
		} else {
			// Global mode: success reserves bufSize bytes, which stay counted until close(true)
			// returns numInMemoryBytes.
			if (!globalMemoryMgr.incNumInMemoryGlobalBytes(bufSize)) {
				lobBufferAllowedInMemory = false;
			}
		}
		
		return (lobBufferAllowedInMemory);
    }
	
    private void releaseGlobalMemory(long numBytesToRelease) {
    	if (maxNumInMemoryBufs == -1) {
    		globalMemoryMgr.decNumInMemoryGlobalBytes(numBytesToRelease);
    	}
    }
    
	public long getMemoryEstimate() {
		if (memoryEstimate == -1) {
			int computedSize = 0;
			
			computedSize += fixedOverhead;
				           	
			// Counts the list object and its backing reference array by capacity, not by the
			// number of buffers held.
			if (bufferList != null) {
				int estimate = memoryEstimater.getObjectOverhead() + memoryEstimater.getObjectReferenceSize()
						+ MemoryEstimater.Primitive.INT;
				computedSize += memoryEstimater.getRoundedMemoryEstimate(estimate);

				computedSize += memoryEstimater.getArrayOverhead();
				computedSize += (memoryEstimater.getObjectReferenceSize() * bufferList.getCapacity());
			}
			
			if (oneByteArray != null) {
				computedSize += memoryEstimater.getByteArrayMemoryEstimate(oneByteArray.length);
			}
			// These references are counted as zero bytes.
			if (tempFileMgr != null) {
			   computedSize += 0;
			}
			if (tempFileObj != null) {
			   computedSize += 0;
			}
			if (globalMemoryMgr != null) {
			   computedSize += 0;
			}
		
			computedSize = memoryEstimater.getRoundedMemoryEstimate(computedSize);
			memoryEstimate = computedSize;
		}
		return memoryEstimate;
	}
}
