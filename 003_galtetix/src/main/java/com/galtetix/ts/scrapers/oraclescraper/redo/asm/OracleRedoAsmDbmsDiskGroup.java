/*
 * Drives the block-wise read of one redo file through an OracleRedoASMDbConnection, which it calls
 * back for attributes, open, read and close. A step field enforces the order getFileAttribute,
 * openFile, one or more fileBlockRead calls, then closeFile; closeFile and setRedoFileName both
 * reset it to the initial step. Block numbers start at 1. setBlockSize derives how many blocks fit
 * into the configured read size, and setBlockNumToRead then fixes bytesToRead for each read,
 * shrinking it for the first block and for the tail of the file.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.properties.TsProperties;

import java.nio.ByteOrder;

public class OracleRedoAsmDbmsDiskGroup
{
    private String redoFileName;
    private int    fileType;
    private long  fileSize;//# of blocks in the file
    private int    blockSize;// in bytes
    private int    fileHandle;
    private int    pBlockSize;
    private int    nBlocksPerRead;
    private int    bytesToRead;
    private int    blockNum;
    private boolean byteToReadAdjusted;
    private int    dbmsdiskgroup_steps;
    /**
     * Read once from the properties when the object is created, in kilobytes. setBlockSize turns
     * it into a blocks-per-read count.
     */
    private int    bufferSizePerRead = TsProperties.getDataPerReadForDbmsDiskGroup();//in k bytes
    
    /**
     * Step codes stored in dbmsdiskgroup_steps and tested by the isIn... methods.
     */
    protected final int PROCESS_STEP_DBMS_DISKGROUP_INITIAL = 0;
    protected final int PROCESS_STEP_DBMS_DISKGROUP_GETFILEATTRIBUTE = 1;
    protected final int PROCESS_STEP_DBMS_DISKGROUP_OPEN_FILE = 2;
    protected final int PROCESS_STEP_DBMS_DISKGROUP_FILEBLOCKREAD = 3;
    protected final int PROCESS_STEP_DBMS_DISKGROUP_CLOSEFILE = 4;
    protected final int PROCESS_STEP_DBMS_DISKGROUP_FIRST_FILEBLOCKREAD = 5;
    protected final int PROCESS_STEP_DBMS_DISKGROUP_LAST_FILEBLOCKREAD = 6;
    
    private OracleRedoASMDbConnection jdbcConnection = null;
    
    public OracleRedoAsmDbmsDiskGroup(OracleRedoASMDbConnection asmConnection)
    {
        // Reading starts at block 1, because block numbers start from 1.
        blockNum=1;
        dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_INITIAL;
        jdbcConnection = asmConnection;
        this.byteToReadAdjusted = false;
    }
  
    public void setNumOfBlocksPerRead(int nBlocksPerRead)
    {
    	this.nBlocksPerRead = nBlocksPerRead;
    }
    
    public int getNumOfBlocksPerRead()
    {
    	return this.nBlocksPerRead;
    }
    
    /**
     * Sets the next block and sizes the read. Block 1 is read alone; a read that would run past
     * the file end is cut to the remaining blocks; otherwise a full nBlocksPerRead is restored
     * only if an earlier call had shrunk it.
     */
    public void setBlockNumToRead(int blockNumToRead)
    {
    	this.blockNum = blockNumToRead;
    	int numBlockToRead = blockNumToRead + getNumOfBlocksPerRead();
    	if(blockNumToRead == 1)
    	{
    		this.bytesToRead = 1 * this.blockSize;
    		this.byteToReadAdjusted = true;
    	}
    	else if(numBlockToRead > getTotalNumOfBlocks())
    	{
    		// With 3000 blocks, 2048 blocks per read and a start at block 2050, the sum 4098
    		// exceeds 3000, so 3000 - 2050 + 1 = 951 blocks are read.
    		numBlockToRead = ((int)getTotalNumOfBlocks() - this.blockNum + 1);
    		this.bytesToRead = numBlockToRead * this.blockSize;
    		this.byteToReadAdjusted = true;
    	}
    	else
    	{
    		// bytesToRead is rewritten only after a shrink, so a full read size set by
    		// setBlockSize stays in place otherwise.
    		if(this.byteToReadAdjusted)
    		{	
    			this.bytesToRead = this.nBlocksPerRead * this.blockSize;
    			this.byteToReadAdjusted = false;
    		}
    	}
    }
    
    public int getBlockNumWasRead()
    {
        return this.blockNum -1;// block numbers start from 1
    }
    
    public int getBlockNumToRead()
    {
        return this.blockNum;
    }
    
    public int getBlockSize()
    {
        return this.blockSize;
    }
    
    public long getTotalNumOfBlocks()
    {
        return this.fileSize;
    }
    
    public boolean isInStepInitial()
    {
        return this.dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_INITIAL;
    }
    
    public boolean isInGetFileAttribute()
    {
        return this.dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_GETFILEATTRIBUTE;
    }
    
    public boolean isInOpenFile()
    {
        return this.dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_OPEN_FILE;
    }
    
    public boolean isInStepFileBlockRead()
    {
        return this.dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_FILEBLOCKREAD;
    }
    
    public boolean isInStepFirstFileBlockRead()
    {
        return this.dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_FIRST_FILEBLOCKREAD;
    }
    
    public boolean isInStepLastBlockRead()
    {
        return this.dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_LAST_FILEBLOCKREAD;
    }
    
    public void getFileAttribute() throws CustomerDatabaseException
    {
        // Attributes may only be fetched from the initial step; the step advances only after the
        // connection call returns without throwing.
        Necessity.sourceNecessity(isInStepInitial());
        jdbcConnection.getRedoLogFileAttribute(this);
        dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_GETFILEATTRIBUTE;
    }
    
    public void openFile() throws CustomerDatabaseException
    {
        Necessity.sourceNecessity(isInGetFileAttribute());
        jdbcConnection.openRedoLogFile(this);
        dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_OPEN_FILE;
    }
    
    public byte[] fileBlockRead() throws CustomerDatabaseException
    {
        // blockNum is tested after the read. When it equals fileSize + 1, the last block has been
        // passed and the step becomes the last-read step; any other value keeps the normal read
        // step.
        byte[] rawByteBuffer = jdbcConnection.readFromRedoLogFile(blockNum, this);
        if(this.fileSize == blockNum-1)
        	dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_LAST_FILEBLOCKREAD;
        else
        	dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_FILEBLOCKREAD;
        return rawByteBuffer;
    }
    
   public boolean isPlatformLittleEndian()
   {
   	return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
   }
        
    public void closeFile() throws CustomerDatabaseException
    {
        // Closing is allowed after open or after any read, and the reset to the initial step lets
        // getFileAttribute run again for the next file.
        Necessity.sourceNecessity(isInStepLastBlockRead()||isInStepFileBlockRead()||isInOpenFile());
        jdbcConnection.closeReadLogFile(this);
        dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_INITIAL;
    }
    
    public int getFileType()
    {
        return fileType;
    }
    
    public void setFileType(int fileType)
    {
        this.fileType = fileType;
    }
    public long getFileSize()
    {
        return this.fileSize;
    }
    
    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setBlockSize(int blockSize)
    /*
     * Sets the block size in bytes; when it changes, the blocks per read and
     * bytes to read are recalculated from the configured read size.
     */
    {
      if(this.blockSize != blockSize)
      {
    	  this.blockSize = blockSize;
    	  // With a 1024 KB read size and 512-byte blocks this gives 1048576 / 512 = 2048 blocks
    	  // and 1048576 bytes per read. The field starts at 0, so the first nonzero size always
    	  // triggers this.
    	  this.nBlocksPerRead = ( this.bufferSizePerRead * 1024 ) / blockSize;
          this.bytesToRead = this.nBlocksPerRead * this.blockSize;
          this.byteToReadAdjusted = false;
      }
    }

    public String getRedoFileName()
    {
        return redoFileName;
    }

    public int getFileHandle()
    {
        return fileHandle;
    }
    
    public void setFileHandle(int fileHandle)
    {
        this.fileHandle = fileHandle;
    }
    
    public int getpBlockSize()
    {
        return pBlockSize;
    }
    
    public void setpBlockSize(int pBlockSize)
    {
        this.pBlockSize = pBlockSize;
    }
    
    public int getBytesToRead()
    {
        return this.bytesToRead;
    }
    
    public void setRedoFileName(String redoFileName)
    {
        // Naming a new file restarts the step sequence, whatever step the previous file reached.
        this.dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_INITIAL;
        this.redoFileName = redoFileName;
    }
    
    public String hexDump(byte[] input)
    {
      String result = "[";
      for (int i=0;i<input.length;i++) {
        // Masking with 0xFF turns a negative byte into 0 to 255. Values below 16 get a leading
        // zero, so {10, -1} prints as [0x0a 0xff] and an empty array as [].
        int val = input[i] & 0x0FF;
        if (i>0) result = result + " ";
        if (val<16)
           result = result + "0x0" + Integer.toHexString(val);
           else
           result = result + "0x" + Integer.toHexString(val);
      }
      result = result + "]";
      return result;
    }

}
