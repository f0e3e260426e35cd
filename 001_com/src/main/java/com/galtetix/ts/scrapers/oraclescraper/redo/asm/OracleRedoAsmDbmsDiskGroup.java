package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.properties.TsProperties;

import java.nio.ByteOrder;

/**
 * Reads one redo file through an OracleRedoASMDbConnection. The steps run INITIAL, then
 * getFileAttribute, then openFile, then fileBlockRead (repeatable), then closeFile, which returns
 * to INITIAL.
 */
public class OracleRedoAsmDbmsDiskGroup {
	private String redoFileName;			//absolute pathname of the file
	private int fileType;					//redo file type instantiated
    private long fileSize;					//total number of blocks of the redo file
	private int blockSize;					//block size in bytes
	private int fileHandle;					//file handle returned by OpenFile
	private int pBlockSize;					//physical block size in bytes, set by getFileAttributes
	private int nBlocksPerRead;				//number of file blocks to read for one readfile call. Gets adjusted
													//at the end of file, determined by logical block size
	private int bytesToRead;				//supplied by caller, adjusted for the start and end of the file
	
	private int blockNum;					//initialized to 1 in beginning. incremented by nBlocksPerRead for each
											//ReadFile. Reset to new value for each log file.
	
	private boolean byteToReadAdjusted;		//true by setBlockNumToRead returns if bytesToRead was adjusted to avoid going
											//beyond end of file
	private  int dbmsdiskgroup_steps;
    /**
     * This value is in KB. setBlockSize turns it into a block count.
     */
    private int bufferSizePerRead = TsProperties.getDataPerReadForDbmsDiskGroup();
    
    protected static final int PROCESS_STEP_DBMS_DISKGROUP_INITIAL = 0;
    protected static final int PROCESS_STEP_DBMS_DISKGROUP_GETFILEATTRIBUTE = PROCESS_STEP_DBMS_DISKGROUP_INITIAL + 1;
	protected static final int PROCESS_STEP_DBMS_DISKGROUP_OPEN_FILE = PROCESS_STEP_DBMS_DISKGROUP_INITIAL + 2;
	protected static final int PROCESS_STEP_DBMS_DISKGROUP_FILEBLOCKREAD = PROCESS_STEP_DBMS_DISKGROUP_INITIAL + 3;
	protected static final int PROCESS_STEP_DBMS_DISKGROUP_CLOSEFILE = PROCESS_STEP_DBMS_DISKGROUP_INITIAL + 4;
	protected static final int PROCESS_STEP_DBMS_DISKGROUP_FIRST_FILEBLOCKREAD = PROCESS_STEP_DBMS_DISKGROUP_INITIAL + 5;
	protected static final int PROCESS_STEP_DBMS_DISKGROUP_LAST_FILEBLOCKREAD = PROCESS_STEP_DBMS_DISKGROUP_INITIAL + 6;
	
	private OracleRedoASMDbConnection jdbcConnection = null;
	
	public OracleRedoAsmDbmsDiskGroup(OracleRedoASMDbConnection asmConnection)
	{
		blockNum=1;
		dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_INITIAL;
		jdbcConnection = asmConnection;
		byteToReadAdjusted = false;
	}
	public void setNumOfBlocksPerRead(int nBlocksPerRead)
	{
		this.nBlocksPerRead = nBlocksPerRead;
	}
	public int getNumOfBlocksPerRead()
	{
		return this.nBlocksPerRead;
	}
	public void setBlockNumToRead(int blockNumToRead) 
	{
		// Do not read past starting block beyond end of file.
		// If will read past end of file, reduce getBytesToRead to read to the end of file
		// and end it on block boundary
		//now blockNum represent block to read
		blockNum = blockNumToRead;
		// This is one past the last block a full-size read would cover.
		int numBlockToRead = blockNumToRead + getNumOfBlocksPerRead();
		// Block 1 is always read alone. The next call restores the full size through
		// byteToReadAdjusted.
		if(blockNumToRead == 1)//special case for the beginning of the file. 
		{
			//Do not read beyond the next block boundary. Must read 1 block only
			//since the first block has a different size, and may not be the same
			//as the rest of the file
			bytesToRead = 1 * blockSize;
			byteToReadAdjusted = true;
		}
		else if(numBlockToRead > getTotalNumOfBlocks())
		{
			//last read must end at the end of file, adjust number of blocks to read
			//from the blockNumToRead by resetting bytesToRead 
			numBlockToRead = ((int)getTotalNumOfBlocks() - blockNum + 1);
			bytesToRead = numBlockToRead*blockSize;
			byteToReadAdjusted = true;
		}
		else if(byteToReadAdjusted)
		{
			//Rest to the number of blocks to read to user specified number
			bytesToRead = nBlocksPerRead * blockSize;
			byteToReadAdjusted = false;
		}
	}
	/**
	 * Returns blockNum - 1 and assumes blockNum has already been advanced past the last block
	 * read.
	 */
	public int getBlockNumWasRead()
	{
		//blockNum is incremented ahead of time of the actual file block count
		return blockNum - 1;
	}
	public int getBlockNumToRead()
	{
		return blockNum;
	}
	public int getBlockSize()
	{
		return blockSize;
	}
	public long getTotalNumOfBlocks()
	{
		return fileSize;
	}
	public boolean isInStepInitial()
	{
		return (dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_INITIAL);
	}
	public boolean isInGetFileAttribute()
	{
		return (dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_GETFILEATTRIBUTE);
	}
	public boolean isInOpenFile()
	{
		return (dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_OPEN_FILE);
	}
	public boolean isInStepFileBlockRead()
	{
		return (dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_FILEBLOCKREAD);
	}
	public boolean isInStepFirstFileBlockRead()
	{
		return (dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_FIRST_FILEBLOCKREAD);
	}
	public boolean isInStepLastBlockRead()
	{
		return (dbmsdiskgroup_steps == PROCESS_STEP_DBMS_DISKGROUP_LAST_FILEBLOCKREAD);
	}

	//Open and close the specified log file, readfiles and get file attributes
	//from the jdbcConenction object context redoLogFileName. All files must be
	//open i.e. jdbcConnection.OpenFile
	public void getFileAttribute() throws CustomerDatabaseException
	{
		//Step 0
		Necessity.necessity(isInStepInitial());
		//Step 1
		jdbcConnection.getRedoLogFileAttribute(this);
		dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_GETFILEATTRIBUTE;
	}
	public void openFile() throws CustomerDatabaseException
	{
		//Step 1
		Necessity.necessity(isInGetFileAttribute());
		//Step 2
		jdbcConnection.openRedoLogFile(this);
		dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_OPEN_FILE;
	}
	public byte[] fileBlockRead() throws CustomerDatabaseException
	{
		//Step 2, 3
		byte[] rawByteBuffer = jdbcConnection.readFromRedoLogFile(blockNum, this);
	    // This is true only when the read advanced blockNum to fileSize + 1, for example 1001 for
	    // a 1000-block file. Unlike the other steps, no step check guards this call.
	    if (fileSize == (blockNum-1)){
			//real read has been done, blockNum has already been adjusted for next iteration.
			dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_LAST_FILEBLOCKREAD;
		} else {
			dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_FILEBLOCKREAD;
		}
	    return rawByteBuffer;
	}
	
	public boolean isPlatformLittleEndian()
	{
		return (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN);
	}
	public void closeFile() throws CustomerDatabaseException
	{
		//Any step
		Necessity.necessity(isInStepLastBlockRead() || isInStepFileBlockRead() || isInOpenFile());
		jdbcConnection.closeReadLogFile(this);
		dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_INITIAL;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public long getFileSize() 
	{
		return fileSize;
	}
	public void setFileSize(long fileSize) 
	{
		this.fileSize = fileSize;
	}
	public void setBlockSize(int blockSize)
	{
		// Recomputes only when the size changes. For example, 64 KB per read with 512-byte blocks
		// gives 64 * 1024 / 512 = 128 blocks and 65536 bytes. The division by blockSize is integer
		// division, and blockSize must be nonzero.
		if (this.blockSize != blockSize) {
			this.blockSize = blockSize;
			nBlocksPerRead = (bufferSizePerRead * 1024) / blockSize;
			bytesToRead = nBlocksPerRead*blockSize;
			byteToReadAdjusted = false;
		}
	}
	public String getRedoFileName() {
		return redoFileName;
	}
	public int getFileHandle() {
		return fileHandle;
	}
	public void setFileHandle(int fileHandle) {
		this.fileHandle = fileHandle;
	}
	public int getpBlockSize() {
		return pBlockSize;
	}
	public void setpBlockSize(int pBlockSize) {
		this.pBlockSize = pBlockSize;
	}
	public int getBytesToRead() {
		return bytesToRead;
	}
	public void setRedoFileName(String redoFileName)
	{
		// Switching files restarts the step sequence. It does not call closeFile.
		dbmsdiskgroup_steps = PROCESS_STEP_DBMS_DISKGROUP_INITIAL;
		this.redoFileName = redoFileName;
	}
	public String hexDump(byte[] input)
	{
		// For example, {5, -1} gives "[0x05 0xff]" and an empty array gives "[]". The & 0xff maps
		// negative bytes to 0–255.
		String result="[";
		for(int i=0; i<input.length; i++) {
			int val = input[i];
			val = val&0xff;
			if(i > 0) result += " ";
			if(val<16) result = result + "0x0"+ Integer.toHexString(val);
			else result =result + "0x"+Integer.toHexString(val);
		}
		result = result + "]";
		return result;
	}
}
