package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.DiskSpaceManager;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.trace.Trace;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/** 
 * Class to interact with files for reading and writing local disk files.
 * Instances of this class may have a file object associated with them to support reading and writing sequences of 
 * bytes to and from a single backing file.  Instances of this class may also have an Input/Output Buffer
 * that can contain a wrapped byte array.  The buffer is then used in IO to intermediately batch up multiple reads and 
 * writes to reduce the number of physical IOs necessary
 * to perform a sequence of reads and writes.<p>
 * 
 * Instances of this class are not thread safe.  Methods of this class should never be invoked unless the calling thread
 * already has an exclusive lock on the object.<p> 
 * 
 *  The recommended way of reading or writing a file is as follows:<pre>
 *  fileObj.openForRead();
 *  while ( ( bytesRead = read... ) != -1 ) {
 *  ..
 *  }
 *  fileObj.closeForReadAndWrite();</pre>
 *  
 *  The basic model is as follows:<p>
 * Read only:
 * <code>
 * 	openForRead();
 *  bytes = readFile() ...
 *  closeForReadAndWrite();
 * </code>
 * or <p>
 * Write only:
 * <code>
 * 	openForWrite();
 *  writeFile() ...
 *  closeForReadAndWrite();
 * 
 * </code> 
 * Mixed:<p>
 * <code>
 * 	openForWrite();
 *  writeFile() ...
 *  openForRead();
 *  readFile() ...
 *  (switch to writing - openForWrite() and writeFile())
 *  closeForReadAndWrite();
 * </code><p>
 * 
 * Note that only one of openForRead or openForWrite must be invoke before any activities have been performed 
 * and that one of the close<operations>() methods must be invoked at the termination of any operation
 * mix.
 */

public class UtilReusableFileObj
{
  /**
   * Possible RandomAccessFile access modes.
   */
  public enum AccessModeEnum
  {
    /**
     * Open file for read and write operations.  Changes to the file may not be immediately visible on disk.
     */
    RW("rw"), //$NON-NLS-1$
    
    /**
     * Open file for read and write operations.  Changes to the file must be immediately visible on disk.
     */
    RWD("rwd"), //$NON-NLS-1$
    
    /**
     * Open file for read and write operations.  Changes to the file contents must be immediately visible, while changes
     * to the meta-data stored in the file are not necessarily immediately visible.
     */
    RWS("rws"); //$NON-NLS-1$
    
    /** 
     * Mode identifier passed into the 2nd parameter of RandomAccessFile.
     */
    String modeString;
    
    /**
     * Constructor for an AccessModeEnum
     * @param pModeString The mode identifier passed into the 2nd parameter of RandomAccessFile.
     */
    AccessModeEnum(String pModeString)
    {
      modeString= pModeString;
    }
    
    /**
     * @return the mode identifier passed into the 2nd parameter of RandomAccessFile.
     */
    public String getModeString()
    {
      return modeString;
    }
  }
  
  /** A global object used to manage disk space.
   */

  private static DiskSpaceManager globalDiskMgr= DiskSpaceManager.getDiskManager();

  private File fileObj= null;
  
  private RandomAccessFile randAccessFile= null;

  /**
   * An optional I/O buffer.  When not allocated, I/O is done directly between the caller's array and the file.
   * When allocated, the I/O is optimized using the inputOutputBuf.
   */
  private ByteBuffer inputOutputBuf= null;
  
  /**
   * The default size to use for the input/output array buffer if one isn't specifically allocated.
   */
  private int inputOutputBufSize= 32767;
  
  /**
   * The mode to open random access files in.  Can be rw, rwd or rws.  See {@link RandomAccessFile} for the 
   * meanings of these values.
   */
  private String accessModeString;
  
  /**
   * The number of bytes that have been read/written to the buffer, but not yet committed to the disk file 
   * (on buffered writes) / not yet read from the buffer (on buffered reads).
   */
  private int numBytesInBuffer= 0;
  
  /** The length that this file is "at".  The physical file on disk may be longer than this value or shorter (if we've
   *  truncated it).
   */
  private long logicalLengthOfFile= 0;
  
  /**
   *  If this file is currently open for reading, this is the logicalOffset of the next byte that would be returned to a readFile()
   *  call.
   */
  private long logicalReadOffset= 0l;
  

  /**
   * Boolean to ensure mode of file doesn't change between reading and writing without an intervening "closing" of the 
   * file (e.g. closeForReadAndWrite() or close methods).
   */
  private boolean openForWrite= false;
  
  /**
   * Boolean to ensure mode of file doesn't change between reading and writing without an intervening "closing" of the 
   * file (e.g. closeForReadAndWrite() or close methods).
   */
  private boolean openForRead= false;
  
  /**
   * A checksum computed on write that will be used to check the consistency of the entire file after it has been written.
   */
  CRC32 writeChecksum= null;
  
  /**
   * A checksum computed on read that will be used to check the consistency of the entire file after it has been read.
   */
  CRC32 readChecksum= null;
  
  /**
   * Constructor that leaves the file unset.
   */
  protected UtilReusableFileObj() {
	  
	  // Initialize
	  inputOutputBufSize = TsProperties.getTemporaryFileIobufferSize();
	  String propertiesAccessModeString = TsProperties.getTemporaryFileAccessMode();
	  accessModeString = propertiesAccessModeString;

  }
  
  public UtilReusableFileObj(File pFile, boolean pUseBuffering)
  {
	  
	  // Initialize
	  inputOutputBufSize = TsProperties.getTemporaryFileIobufferSize();
	  String propertiesAccessModeString = TsProperties.getTemporaryFileAccessMode();
	  accessModeString = propertiesAccessModeString;
		  
    fileObj= pFile;
    try
    {
      randAccessFile= new RandomAccessFile(fileObj, "rw"); //$NON-NLS-1$
    }
    catch (FileNotFoundException fnfe)
    {
      // The error is only traced, so randAccessFile stays null and later file operations on this
      // object will fail.
      Trace.traceAlways(fnfe);
    }
    
    if (pUseBuffering)
    {
      allocateIoBuffer();
    }
  }
  
  /**
   * @return Returns the fileObj.
   */
  public File getFileObj()
  {
    return fileObj;
  }
  
  /**
   * @param pFileObj The fileObj to set.
   */
  public void setFileObj(File pFileObj)
  {
    fileObj = pFileObj;
  }
  

  /**
   * @return Returns the RandomAccessFile
   */
  public RandomAccessFile getRandAccessFile()
  {
    return randAccessFile;
  }
  
  public void setRandAccessFile(RandomAccessFile pRandAccessFile)
  {
    randAccessFile= pRandAccessFile;
  }
  
  
  /**
   * Allocate the inputOutputBuf if it hasn't already been allocated.
   */
  public void allocateIoBuffer()
  {
    if (inputOutputBuf == null)
    {
      inputOutputBuf= ByteBuffer.allocate(inputOutputBufSize);
    }
  }
  
  /**
   * Free up the inputOutputBuf.  Note that both flushFile() and closeForReadAndWrite should be called before this method is 
   * called, otherwise previously buffered writes as well as the logical file length may be lost.
   */
  public void freeIoBuffer()
  {
    inputOutputBuf= null;
  }
  
  public int getBufferSize()
  {
    return inputOutputBufSize;
  }
  
  /**
   *  Set the maximum size of the buffer and force a re-allocation if necessary.  Note that both flushFile()
   * and closeForReadAndWrite() should both be invoked before this method is called, otherwise previously buffered writes
   * as well as the logical file length may be lost.
   * @param value  The value to set the inputOutputBufSize to.
   */
  public void setBufferSize(int value)
  {
    if (inputOutputBufSize != value)
    {
      inputOutputBufSize= value;
      if (inputOutputBuf != null)
      {
        // Reallocation drops any bytes still held in the old buffer.
        inputOutputBuf= ByteBuffer.allocate(inputOutputBufSize);
        numBytesInBuffer= 0;
      }
    }
  }
 
  public boolean isOpenForWrite()
  {
    return openForWrite;
  }
  
  public boolean isOpenForRead()
  {
    return openForRead;
  }
  
  /**
   * Places this file in a writable state by setting the file pointer to the end of the file.  If an IO buffer
   * for writes is in use, it is rewound (but not reallocated).  If a read checksum is in use, it is nulled out.
   */
  public void openForWrite() throws IOException
  {
    openForRead= false;

    logicalReadOffset= 0l;
    readChecksum= null;
    
    // The logical length is reset to the physical length, so new writes append after whatever is
    // already on disk.
    logicalLengthOfFile= getLength();
    rewindIoBuffer();
    seek(logicalLengthOfFile);
    // A write checksum is started only for an empty file; otherwise any existing checksum keeps
    // accumulating, or stays null.
    if (logicalLengthOfFile == 0)
    {
      writeChecksum= new CRC32();
    }
    openForWrite= true;
  }
  
  /**
   * Place this file in read by opening it and setting the position at the beginning of the file.
   * @throws IOException
   */
  public void openForRead() throws IOException
  {
    openForRead(0);
  }
  
  /**
   * Places this file in read by opening it and setting the position at the specified offset.
   * @param offset  The offset of the next byte to be read.
   * @throws IOException
   */
  public void openForRead(long offset) throws IOException
  {
    // Flush write buffer;
    if (openForWrite) { flushFile(); }
    
    
    openForWrite= false;
    openForRead= true;
    
    rewindIoBuffer();
    // The seek is physical; the rewind above empties the buffer so no stale write bytes are
    // returned as read data.
    randAccessFile.seek(offset);
    logicalReadOffset = offset;
    // Only compute the read checksum when reading the whole file; no need to compute it when reading a segment.
    if (offset == 0l)
    {
      // Starting at offset 0 makes the read checksum cover the same bytes, in the same order, as
      // the write checksum.
      readChecksum= new CRC32();
    }
    else
    {
      readChecksum= null;
    }
  }
  
  /**
   * Close the file to reads and writes.  After calling this method, the file can be opened again for
   * reading or writing and the file position is moved back to 0.
   */
  public void closeForReadAndWrite() throws IOException
  {
    // Flush write buffer;
    if (openForWrite) { flushFile(); }
    
    openForWrite= false;
    openForRead= false;
    
    logicalReadOffset= 0l;
    
    // Buffered writes were flushed above, so the rewind only resets the buffer.
    rewindIoBuffer();
    randAccessFile.seek(0l);
    readChecksum= null;
  }
  
  /**
   *  Reset the buffer to its initial state: rewind it and mark it as holding no bytes.
   */
  private void rewindIoBuffer() throws IOException
  {
    if (inputOutputBuf != null)
    {
      // Only the position goes back to 0. The buffer is never flipped, so its limit stays at
      // capacity.
      inputOutputBuf.rewind();
    }
    numBytesInBuffer=0;
  }

  /**
   * Write a complete byte array to the end of the file object.  This is equivalent to invoking the other writeFile()
   * method with the whole array.<p>
   * 
   * Note that this method should not be invorked unless the calling thread has an exclusive lock on the object.
   * @param inputByteArray  The array to write to the file.
   */
  public void writeFile(byte[] inputByteArray) throws InternalIOException, IOException {
    int inputBufferLength= inputByteArray.length;
    writeFile(inputByteArray, 0, inputBufferLength);
  }

  /**
   * Write a range of the given byte array to the end of the file object.
   * 
   * Note that this method should not be invorked unless the calling thread has an exclusive lock on the object.
   *
   * @param inputByteArray  The byte array to write to the file object.
   * @param inputByteArrayOffset  The offset to start writing bytes from in the byte array.
   * @param bytesToWrite  The number of bytes to write from the array.
   */
  public void writeFile(byte[] inputByteArray, int inputByteArrayOffset, int bytesToWrite) 
       throws InternalIOException, IOException {
    if (!openForWrite) {
      throw new NecessityException("Attempting to write a file without first opening it for write"); //$NON-NLS-1$
    }
    if (inputOutputBuf == null) {
	  // In this path the bytes are written at once, and the buffer counters are not touched.
	  writeToDisk(inputByteArray, inputByteArrayOffset, bytesToWrite); //Send to disk immediately (no buffering)
	} else if (numBytesInBuffer+bytesToWrite > inputOutputBufSize || bytesToWrite > inputOutputBuf.remaining()) {
      // Adding the bytes would go past the buffer size or the remaining space in the buffer.
          
      if (numBytesInBuffer+bytesToWrite <= inputOutputBufSize) {
        // This shouldn't ever happen.
        Trace.traceAlways("Temporary file write buffer reached its capacity sooner then expected. Expected capacity: " //$NON-NLS-1$
                          +inputOutputBufSize+" Actual capacity: "+inputOutputBuf.capacity() //$NON-NLS-1$
                          +" Expected number of bytes in buffer: "+numBytesInBuffer //$NON-NLS-1$
                          +" Actual number of bytes in buffer: "+(inputOutputBuf.capacity() - inputOutputBuf.remaining())); //$NON-NLS-1$
      }
      // The flush must come before any direct write so the bytes reach the disk in the order they
      // were written.
      flushFile();
                  
      // Now decide how to place the new bytes into the buffer.  If they're larger than the buffer,
      // then they're just written directly.  Otherwise, they're added to the buffer.
      if (bytesToWrite > inputOutputBufSize) {
        writeToDisk(inputByteArray, inputByteArrayOffset, bytesToWrite); //Send new bytes to disk immediately (no buffering)
        numBytesInBuffer=0;
      } else {
        inputOutputBuf.put(inputByteArray, inputByteArrayOffset, bytesToWrite);
        numBytesInBuffer=bytesToWrite;
      }
    } else {
      inputOutputBuf.put(inputByteArray, inputByteArrayOffset, bytesToWrite);
      numBytesInBuffer+=bytesToWrite;
    }
    // The logical length grows even when the bytes are still only in the buffer.
    logicalLengthOfFile+=bytesToWrite;
  }
  
  /**
   * Update the global disk space manager and write the specified number of bytes to the file.</p>
   * 
   * Note that this method should not be invorked unless the calling thread has an exclusive lock on the object.<p>
   * 
   * @param inputByteArray  An array of bytes to write to the file.
   * @param inputByteArrayOffset  The offset in the array to start writing bytes from.
   * @param bytesToWrite  The number of bytes to write from the array to the file.
   */
  public void writeToDisk(byte[] inputByteArray, int inputByteArrayOffset, int bytesToWrite) 
       throws InternalIOException, IOException {
    // Determine if writing these bytes out at the current time will exceed our temp file quota
    if (globalDiskMgr.willExceedGlobalDiskQuota(bytesToWrite) ) {
      // The quota is checked before the checksum and the write, so a rejected write changes
      // neither the file, the checksum nor the disk usage.
      throw new InternalIOException(ResourceKey.UtilReusableFileObj_QuotaExceeded);
    }   
	if ( writeChecksum != null) {
	  writeChecksum.update(inputByteArray, inputByteArrayOffset, bytesToWrite);
	}
	randAccessFile.write(inputByteArray, inputByteArrayOffset, bytesToWrite);
	// Usage is counted only after the physical write has returned without throwing.
	globalDiskMgr.incDiskUsage(bytesToWrite);
  }

  /**
   * Forces a write out of any previously unwritten but batched bytes to disk.  Resets the buffer's write offset 
   * and index so that it can be reused.  If no previous bytes were buffered, then this is a noop.  If buffering
   * has been disabled, then this is a noop.
   */  
  public void flushFile() throws InternalIOException, IOException {
    if (!openForWrite) {
      // This throws even when nothing is buffered, so every caller must be open for write.
      throw new NecessityException("Attempting to flush a reusable file while reading it"); //$NON-NLS-1$
    }
    if (inputOutputBuf != null && numBytesInBuffer > 0) {
      // When reading, numBytesInBuffer counts unread bytes ahead of the buffer position. When
      // writing, it counts bytes not yet on disk.
      writeToDisk(inputOutputBuf.array(), 0, numBytesInBuffer);		
      inputOutputBuf.rewind();
      numBytesInBuffer=0;
    }
  }
  
  /**
   * Read the next set of bytes from the file object and store them in the provided byte array.<p>
   * 
   * Note that this method should not be invorked unless the calling thread has an exclusive lock on the object.<p>
   * 
   * @param outputByteArray  The byte array to write the next bytes read from the file into.
   * @return the number of bytes read from the temporary file or -1 to indicate the end of the file.
  */
  public int readFile(byte[] outputByteArray) throws InternalIOException, IOException {
    int outputBufferLength= outputByteArray.length;
    return readFile(outputByteArray, 0, outputBufferLength);
  }

  /**
   * Read the next set of bytes from the file object and store them in the provided byte array.<p>
   *  
   * Note that this method should not be invorked unless the calling thread has an exclusive lock on the object.<p>
   * 
   * @param outputByteArray  The byte array to write the next bytes read from the file into.
   * @param outputByteArrayOffset  The offset in the array to start writing bytes to>
   * @return the number of bytes read from the temporary file, or -1 to indicate the end of the file.
   */
  public int readFile(byte[] outputByteArray, int outputByteArrayOffset, int bytesToRead) throws IOException {
    if (!openForRead) {
      throw new NecessityException("Attempting to read a file without first opening it for read"); //$NON-NLS-1$
    }
    
    int numBytesRead= 0;
    int numBytesBeingReturned= 0;
    boolean eofSeen= false;
    
    if (inputOutputBuf == null) {
      numBytesRead= readFromDisk(outputByteArray, outputByteArrayOffset, bytesToRead);
      if (numBytesRead == -1)
      {
        eofSeen= true;
      }
      else
      {
        numBytesBeingReturned+= numBytesRead;
      }
    } else if (bytesToRead > numBytesInBuffer) {
      // Return whatever's left in the buffer, then either refill the buffer or read the rest directly from disk
      
      if (numBytesInBuffer > 0) {
        inputOutputBuf.get(outputByteArray, outputByteArrayOffset, numBytesInBuffer);
        bytesToRead -= numBytesInBuffer;
        numBytesBeingReturned +=numBytesInBuffer;
        numBytesInBuffer= 0; 
      }
      
      inputOutputBuf.rewind();
      
      // A request larger than the whole buffer bypasses it, so no refill is wasted on bytes that
      // would be copied straight out.
      if (bytesToRead > inputOutputBufSize) {
        // If this read exceeds the buffer size, no need to re-fill the buffer.  Instead, just fill up a portion
        // of this outputByteBuffer with what's available on disk
        numBytesRead=readFromDisk(outputByteArray, outputByteArrayOffset+numBytesBeingReturned, bytesToRead);
        if (numBytesRead == -1) {
          eofSeen= true;
        } else {
          numBytesBeingReturned += numBytesRead;
        }
      } else {
        // Assume we'll be doing more reads, so fill up the buffer, then return as many bytes as we need
        numBytesRead=readFromDisk(inputOutputBuf.array(), 0, inputOutputBuf.capacity());
        if (numBytesRead == -1) {
          eofSeen= true;
          numBytesInBuffer= 0;
        } else {
          numBytesInBuffer=numBytesRead;
          if (bytesToRead > numBytesRead) {
            // Near end of file the refill can be shorter than the request, so only what was read
            // is returned.
            bytesToRead=numBytesRead; // We couldn't have read more then is in the buffer...
          }
          inputOutputBuf.get(outputByteArray, outputByteArrayOffset+numBytesBeingReturned, bytesToRead);
          numBytesInBuffer-= bytesToRead;
          
          numBytesBeingReturned +=bytesToRead;
        }
      }
    } else {
      inputOutputBuf.get(outputByteArray, outputByteArrayOffset, bytesToRead);
      numBytesInBuffer-= bytesToRead;
      numBytesBeingReturned +=bytesToRead;
    }
    
    
    // -1 is returned only after all data has been handed out. A short final read returns its
    // count, and the next call returns -1. The checksums are compared at that point.
    if (eofSeen && numBytesBeingReturned == 0) {
      checkForValidChecksum();
      return -1;
    } else {
      logicalReadOffset += numBytesBeingReturned;
      return numBytesBeingReturned;
    }
  }

  /**
   * Method that reads a byte array from the temporary file.
   * 
   * Note that this method should only be invoked on a function that has already exclusively locked the 
   * Object.<P>
   * 
   * @param outputByteArray  The byte array to write the next bytes read from the file into.
   * @param outputByteArrayOffset  The offset in the array to start writing bytes to>
   * @param bytesToRead  The number of bytes to read into the array.
   * @return the number of bytes read from the temporary file, or -1 if the end of the file was reached before any byte was read.
   */
  public int readFromDisk(byte[] outputByteArray, int outputByteArrayOffset, int bytesToRead) throws IOException {
    int numBytesRead= 0;
    int totalNumBytesRead= 0;
    boolean eofSeen= false;
    
    // RandomAccessFile.read may return fewer bytes than asked for, so the loop continues until the
    // request is filled or end of file is reached.
    while (!eofSeen && totalNumBytesRead < bytesToRead) {
      try {
        numBytesRead = randAccessFile.read(outputByteArray, outputByteArrayOffset+totalNumBytesRead, bytesToRead-totalNumBytesRead);
      }
      catch (EOFException eof) {
        // Treat an EOFException like the standard end of file return value from read (-1)
        eofSeen=true;
      }
      
      if (numBytesRead == -1) {
        eofSeen=true;
      } else {
        totalNumBytesRead += numBytesRead;
      }
      
    } // End loop until EOF or request fulfilled
    
    if (eofSeen && totalNumBytesRead == 0) {
      return -1;
    }
    
    // The checksum is updated only here, as bytes come off the disk. Buffered reads are counted
    // once, when the buffer is filled.
    if (readChecksum != null) readChecksum.update(outputByteArray, outputByteArrayOffset, totalNumBytesRead);
    return totalNumBytesRead;
  }
  
  /**
   * @return the number of bytes on disk.
   * Flushes the file if it was opened for write. (so that any buffered writes are written out)
   */
  public long getLength() throws IOException {
    // The flush makes the physical length include bytes that are still buffered.
    if (openForWrite) {
      flushFile();
    }
    long length=0;
    
    length = randAccessFile.length();
    return length;
  }
  
  /**
   * Truncates the file to the given length if it is shorter than the logical length.
   * Assumes the randAccessFile is non-null and open for read&write
   * Adjusts the global disk space manager as necessary.
   * @param value  The value to set the length to.
   */
  public void setLength(long value) throws IOException {
    // Only shrinking has any effect; a value at or above the logical length does nothing.
    if (value < logicalLengthOfFile) {
	  // Possible problem if not in openForWrite
	  if (openForWrite && inputOutputBuf != null) {
	    if (numBytesInBuffer > 0) {
	      // Example: logical length 1000 with 200 bytes buffered (800 on disk). Truncating to 900
	      // keeps 100 buffered bytes and leaves the disk untouched.
	      if (value >= logicalLengthOfFile - numBytesInBuffer) {
	        // Truncate everything in the write buffer that's after the value.  (note that the difference between the
	        //  logical length of the file and the value is the number of bytes in the buffer we should shave off)
		    int numBytesToTruncate= (int)(logicalLengthOfFile - value);
	        numBytesInBuffer-= numBytesToTruncate;
	        inputOutputBuf.position(numBytesInBuffer);
	        logicalLengthOfFile=value;
	        // Since nothing has been written to disk, we can't ever dip below numBytesInBuffer, so we don't change
	        // the disk usage, we're still ok for all writes that we've committed to date.
	        return;
	      } else {
	        // The truncation goes past the write buffer, so discard the buffer
	        // and truncate the file on disk
	        inputOutputBuf.rewind();
	        numBytesInBuffer=0;
	      }
	    }
	  }
      globalDiskMgr.decDiskUsage(logicalLengthOfFile-value);
      randAccessFile.setLength(value);
	  logicalLengthOfFile= value;
      // The write checksum restarts only after truncation to zero. Any partial truncation disables
      // it, because the bytes already hashed no longer match the file.
      if (value == 0) {
        writeChecksum= new CRC32();
      }
      else {
        // If we truncated the file by any other than the complete amount, then we cannot continue to compute a write
        // checksum until the file has been truncated, the complete amount.  
        writeChecksum=null;
      }
    }
  }

  /**
   * Sets the file pointer to the specified offset.  Note that the file pointer is physical, not logical.
   * @param value  The offset to set the file pointer to, relative to the start of file.
   */
  public void seek(long value) throws IOException {
    randAccessFile.seek(value);
  }
  
  /**
   * Closes the file physically, but does not delete it. Subsequent attempts to use the object will result in a null pointer
   * exception.
   */
  public void closePhysically() throws IOException {
    openForWrite= false;
    openForRead= false;
    
    logicalReadOffset= 0l;
    
    rewindIoBuffer();
    // From here on randAccessFile is null until reopenPhysicallyClosedForRead() recreates it.
    randAccessFile.close();
    readChecksum= null;
    randAccessFile= null;
  }
  
  /**
   * Reopens the file for read if it was closed physically via closePhysically().
   */
  public void reopenPhysicallyClosedForRead() throws IOException {
    if (randAccessFile == null && fileObj != null) {
      openForRead= true;
      // A new RandomAccessFile starts at position 0. The read checksum is left null, so this
      // reopened read is not verified.
      randAccessFile = new RandomAccessFile(fileObj, "rw"); //$NON-NLS-1$
    }
  }

  /**
   * Physically deletes the file and nulls out the file and access file objects.  This object should not be used after 
   * this method is invoked.
   */
  public void deleteFile() {
    if (randAccessFile != null) {
      try {
        randAccessFile.close();
      } catch (IOException ioex) {
      }
      randAccessFile=null;
    }
    
    if (fileObj != null) {
      // The length must be taken before the delete, because a deleted file reports length 0.
      globalDiskMgr.decDiskUsage(fileObj.length());
      fileObj.delete();
      fileObj=null;
    }
    logicalLengthOfFile=0;
  }
  
  /**
   * @return the logical length of this file.
   */
  public long getLogicalLength() {
    return logicalLengthOfFile;
  }
  
  /**
   * @return the offset of the next byte to be returned by readFile() during the current conversation (assuming the file
   * has been opened for reading).
   */
  public long getLogicalReadOffset() {
      return logicalReadOffset;
  }
  
  /**
   * Perform any post-processing required to move a temporary file to its permanent destination.  The default implementation
   * does nothing.
   */
  public boolean moveTempFileToParentDirectory() {
    return true;
  }
  
  /**
   * Computes the read checksum for the file by reading it in its entirety.<p>
   * This method is only intended to be used for checking the integrity of the file once it has been written in its entirety,
   * so we don't need to make provisions for consistency with concurrent reads or writes to this same file.<p>
   * If a read IO error occurs, it is traced.<p>
   * If the read checksum doesn't match with the write checksum for whatever reason (like the data on disk was corrupted), a
   * CrcChecksumRuntimeException is thrown.
   */
  public void computeReadChecksumAndCheckIfValid() {
    if (writeChecksum != null) {
      try {
        // openForRead() flushes pending writes and starts a fresh read checksum at offset 0.
        openForRead();
        allocateIoBuffer();
        int numBytesRead= 0;
        boolean eofSeen= false;
        while (!eofSeen) {
          try {
		    // This reads straight from the file rather than through readFromDisk(), so the
		    // checksum is updated inside this loop.
		    numBytesRead = randAccessFile.read(inputOutputBuf.array(), 0, inputOutputBuf.capacity());
            if (numBytesRead == -1) {
              eofSeen= true;
              numBytesInBuffer= 0;
            } else {
              readChecksum.update(inputOutputBuf.array(), 0, numBytesRead);
              numBytesInBuffer= numBytesRead;
            }
          }
          catch (EOFException eof) {
            // Treat an EOFException like the standard end of file return value from read (-1)
            eofSeen=true;
            numBytesInBuffer=0;
          }
        }
	    // A mismatch throws CrcChecksumRuntimeException. It is not an IOException, so it passes
	    // through the catch below.
	    checkForValidChecksum();
	    Trace.traceAlways("Tmp file "+fileObj.getName()+" has a read checksum that matches its write checksum. "); //$NON-NLS-1$ //$NON-NLS-2$
      }
      catch (IOException ioe) {
        Trace.traceAlways("IOException occurred when reading the tmp file "+fileObj.getName()+" to compute the read checksum. ", ioe); //$NON-NLS-1$ //$NON-NLS-2$
      }
    } else {
      Trace.traceAlways(
          "Tmp file "+fileObj.getName()+" was physically truncated when processing a rollback to savepoint. "+
          "This invalidates the write checksum, so we "+
          " could not compare the write checksum against the read checksum. "); //$NON-NLS-1$
    }
  }
  
  /**
   * Ensure the file's read checksum matches or was null, otherwise, throw a CrcChecksumRuntimeException
   * indicating that the file is corrupted.
   */
  private void checkForValidChecksum() {
    // The check is skipped when either checksum is null, for example after a read from a non-zero
    // offset or a partial truncation.
    if (readChecksum != null && writeChecksum != null) {
      long writeChecksumValue = writeChecksum.getValue();
      long readChecksumValue = readChecksum.getValue();
      if (writeChecksumValue != readChecksumValue) {
        throw new CrcChecksumRuntimeException(new LocalizableString(ResourceKey.UtilReusableFileObj_FileIsCorrupted, new Object[]{fileObj.getAbsolutePath()}));
      }
    }
  }
}
