package com.galtetix.ts.util;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.engine.DiskSpaceManager;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.trace.Trace;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * This class represents a single Java File Object which can be opened for read or write. An "open for write" positions the File Object at its end, so
 * new data is appended to the existing contents.
 */
public class UtilReusableFileObj {

    /**
     * One disk manager is shared by all file objects. Every physical write raises its usage count,
     * and every truncate or delete lowers it.
     */
    private static DiskSpaceManager globalDiskMgr = DiskSpaceManager.getDiskManager();

    private File fileObj = null;
    private RandomAccessFile randAccessFile = null;
    private ByteBuffer inputOutputBuf = null;
    /**
     * This size is read once per object. setBufferSize changes it, and allocateIoBuffer uses it.
     */
    private int inputOutputBufSize = TsProperties.getTemporaryFileIobufferSize();
    private int numBytesInBuffer = 0;
    /**
     * The logical length counts bytes still waiting in the i/o buffer, so it can exceed the
     * physical file length until the next flush.
     */
    private long logicalLengthOfFile = 0;
    private long logicalReadOffset = 0;
    private boolean openForWrite = false;
    private boolean openForRead = false;
    /**
     * writeChecksum exists only if writing started on an empty file (or after a truncate to 0). A
     * null value turns off verification.
     */
    CRC32 writeChecksum = null;
    /**
     * readChecksum exists only if reading started at offset 0, because a read that starts partway
     * through cannot match the write checksum.
     */
    CRC32 readChecksum = null;

    protected UtilReusableFileObj() {

    }

    /**
     * Mode "rw" creates the file if it is missing. If the open fails, the failure is only traced
     * and randAccessFile stays null.
     */
    public UtilReusableFileObj(File pFile, boolean pUseBuffering) {
        fileObj = pFile;
        try {
            randAccessFile = new RandomAccessFile(fileObj, "rw");
        }
        catch (java.io.FileNotFoundException fnfe) {
            Trace.traceAlways(fnfe);
        }
        if (pUseBuffering) {
            allocateIoBuffer();
        }
    }

    public File getFileObj() {
        return fileObj;
    }

    public void setFileObj(File pFileObj) {
        fileObj = pFileObj;
    }

    public RandomAccessFile getRandAccessFile() {
        return randAccessFile;
    }

    public void setRandAccessFile(RandomAccessFile pRandAccessFile) {
        randAccessFile = pRandAccessFile;
    }

    /**
     * Does nothing if a buffer already exists, so buffered data is never dropped by a repeat call.
     */
    public void allocateIoBuffer() {
        if (inputOutputBuf == null) {
            inputOutputBuf = ByteBuffer.allocate(inputOutputBufSize);
            numBytesInBuffer = 0;
        }
    }

    /**
     * Any bytes not yet flushed are dropped along with the buffer.
     */
    public void freeIoBuffer() {
        inputOutputBuf = null;
        numBytesInBuffer = 0;
    }

    public int getBufferSize() {
        return inputOutputBufSize;
    }

    /**
     * A new empty buffer is allocated only when one already exists. Otherwise the new size takes
     * effect at the next allocateIoBuffer.
     */
    public void setBufferSize(int value) {
        if (inputOutputBufSize != value) {
            inputOutputBufSize = value;
            if (inputOutputBuf != null) {
                inputOutputBuf = ByteBuffer.allocate(inputOutputBufSize);
                numBytesInBuffer = 0;
            }
        }
    }

    public boolean isOpenForWrite() {
        return openForWrite;
    }

    public boolean isOpenForRead() {
        return openForRead;
    }

    /**
     * If the object is still open for write, getLength flushes first. The new position is the
     * physical end of file, so new writes append. A file that is not empty keeps its current
     * writeChecksum, which may be null.
     */
    public void openForWrite() throws IOException {
        openForRead = false;
        logicalReadOffset = 0;
        readChecksum = null;
        logicalLengthOfFile = getLength();
        rewindIoBuffer();  //not needed but for good measure
        seek(logicalLengthOfFile);
        if (logicalLengthOfFile == 0) {
            writeChecksum = new CRC32();
        }
        openForWrite = true;
    }

    public void openForRead() throws IOException {
        openForRead(0);
    }

    /**
     * Pending write bytes must reach the disk before the seek. Otherwise a read would miss the
     * tail of the data.
     */
    public void openForRead(long offset) throws IOException {
        //flush in-memory i/o buffer to disk
        if (openForWrite) {
            flushFile();
        }
        openForWrite = false;
        openForRead = true;
        rewindIoBuffer();  //not sure if this is needed.  flushFile rewound the i/o buffer.  a "create" sets numBytesinbuffer to 0
        randAccessFile.seek(offset);
        logicalReadOffset = offset;
        if (offset == 0) {
            readChecksum = new CRC32();
        }
        else {
            readChecksum = null;
        }
    }

    /**
     * The physical file stays open so the object can be cached and reused. Only the position,
     * buffer and read state are reset.
     */
    public void closeForReadAndWrite() throws IOException {
        //flush in-memory i/o buffer to disk
        if (openForWrite) {
            flushFile();
        }
        openForWrite = false;
        openForRead = false;
        logicalReadOffset = 0;
        rewindIoBuffer();
        randAccessFile.seek(0);
        readChecksum = null;
    }

    private void rewindIoBuffer() throws IOException {
        if (inputOutputBuf != null) {
            inputOutputBuf.rewind();
        }
        numBytesInBuffer = 0;
    }

    /* If i/o buffer is associated with the File Object, the i/o buffer will be
     * used as a buffer for read and write operations.
     * The "inputByteArray" is the buffer that will be written to the file.
     */
    public void writeFile(byte[] inputByteArray) throws InternalIOException, IOException {
        int inputBufferLength = inputByteArray.length;
        writeFile(inputByteArray, 0, inputBufferLength);
    }

    /* If i/o buffer is associated with the File Object, the i/o buffer will be
     * used as a buffer for read and write operations.
     * The "inputByteArray" is the buffer that will be written to the file.
     * The "bytesToWrite" bytes of "inputByteArray" starting at offset "inputByteArrayOffset"
     * will be appended to the file.
     */
    public void writeFile(byte[] inputByteArray, int inputByteArrayOffset, int bytesToWrite) throws InternalIOException, IOException {

        if (!openForWrite) {
            throw new com.galtetix.ts.assertion.NecessityException("Attempting to write a file without first opening it for write");
        }
        if (inputOutputBuf == null) {
            writeToDisk(inputByteArray, inputByteArrayOffset, bytesToWrite);
        }
        else if (numBytesInBuffer + bytesToWrite <= inputOutputBufSize && bytesToWrite <= inputOutputBuf.remaining()) {
            inputOutputBuf.put(inputByteArray, inputByteArrayOffset, bytesToWrite);
            numBytesInBuffer += bytesToWrite;
        }
        //should only reach here if: ((numBytesInBuffer + bytesToWrite > inputOutputBufSize) || (bytesToWrite > inputOutputBuf.remaining()))
        else {
            // This case means the counter says the data fits but the buffer position says it does
            // not. It is traced so the mismatch is visible.
            if ((numBytesInBuffer + bytesToWrite <= inputOutputBufSize)) {
                Trace.traceAlways("Temporary file write buffer reached its capacity sooner then expected. "
                        + "Expected capacity: " + inputOutputBufSize + " Actual capacity: " + inputOutputBuf.capacity() + " Expected number of bytes in buffer: "
                        + numBytesInBuffer + " Actual number of bytes in buffer: " + (inputOutputBuf.capacity() - inputOutputBuf.remaining()));

            }
            // The flush comes first so bytes reach the disk in the order they were written.
            flushFile();
            // A write larger than the whole buffer goes straight to disk. For example, with an
            // 8192-byte buffer holding 100 bytes, a 10000-byte write flushes the 100 bytes and
            // then writes the 10000 bytes directly.
            if (bytesToWrite > inputOutputBufSize) {
                writeToDisk(inputByteArray, inputByteArrayOffset, bytesToWrite);
                numBytesInBuffer = 0;
            }
            else {
                inputOutputBuf.put(inputByteArray, inputByteArrayOffset, bytesToWrite);
                numBytesInBuffer = bytesToWrite;
            }
        }
        // The logical length grows whether the bytes went to the buffer or to the disk.
        logicalLengthOfFile += bytesToWrite;
    }

    public void writeToDisk(byte[] inputByteArray, int inputByteArrayOffset, int bytesToWrite) throws InternalIOException, IOException {
        // The quota is checked before anything is written. Disk usage is only counted after the
        // write returns.
        if (globalDiskMgr.willExceedGlobalDiskQuota(bytesToWrite)) {
            throw new InternalIOException(ResourceKey.UtilReusableFileObj_QuotaExceeded);
        }
        if (writeChecksum != null) {
            writeChecksum.update(inputByteArray, inputByteArrayOffset, bytesToWrite);
        }
        randAccessFile.write(inputByteArray, inputByteArrayOffset, bytesToWrite);
        globalDiskMgr.incDiskUsage(bytesToWrite);
    }

    public void flushFile() throws InternalIOException, IOException {

        // Flushing is allowed only while open for write. getLength and openForRead call this only
        // in that state.
        if (!openForWrite) {
            throw new com.galtetix.ts.assertion.NecessityException("Attempting to flush a reusable file while reading it");
        }

        if (inputOutputBuf != null && numBytesInBuffer > 0) {
            // The buffer is always filled from index 0 (it is rewound after each flush), so the
            // backing array from 0 holds exactly numBytesInBuffer bytes.
            writeToDisk(inputOutputBuf.array(), 0, numBytesInBuffer);
            inputOutputBuf.rewind();
            numBytesInBuffer = 0;
        }

    }

    /* If i/o buffer is associated with the File Object, the i/o buffer will be
     * used as a buffer for read and write operations.
     * The "outputByteArray" is the buffer that will contain the data read from the file.
     * The data will be read from the file into the "outputByteArray".
     * At most "outputByteArray.length" bytes will be read.
     */
    public int readFile(byte[] outputByteArray) throws InternalIOException, IOException {
        int outputBufferLength = outputByteArray.length;
        return readFile(outputByteArray, 0, outputBufferLength);
    }

    /* If i/o buffer is associated with the File Object, the i/o buffer will be
     * used as a buffer for read and write operations.
     * The "outputByteArray" is the buffer that will contain the data read from the file.
     * Data will be read from the file and put into "outputByteArray",
     * starting at offset "outputByteArrayOffset" of "outputByteArray".
     * The number of bytes read will be at most "bytesToRead".
     */
    public int readFile(byte[] outputByteArray, int outputByteArrayOffset, int bytesToRead) throws IOException {

        if (!openForRead) {
            throw new com.galtetix.ts.assertion.NecessityException("Attempting to read a file without first opening it for read");
        }
        int numBytesRead = 0;
        int numBytesBeingReturned = 0;
        boolean eofSeen = false;
        //get the bytes from the disk
        if (inputOutputBuf == null) {
            numBytesRead = readFromDisk(outputByteArray, outputByteArrayOffset, bytesToRead);
            if (numBytesRead == -1) {         //encountered eof before any any bytes were read
                eofSeen = true;
            }
            else {
                numBytesBeingReturned += numBytesRead;
            }
        }
        //get bytes from in-memory i/o buffer and disk
        else if (bytesToRead > numBytesInBuffer) {
            if (numBytesInBuffer > 0) {
                inputOutputBuf.get(outputByteArray, outputByteArrayOffset, numBytesInBuffer);
                bytesToRead -= numBytesInBuffer;
                numBytesBeingReturned += numBytesInBuffer;
                numBytesInBuffer = 0;
            }
            inputOutputBuf.rewind();
            // A request larger than the buffer skips it and reads directly into the caller's
            // array.
            if (bytesToRead > inputOutputBufSize) {
                //read directly into outputByteArray, not into i/o buffer
                numBytesRead = readFromDisk(outputByteArray, outputByteArrayOffset + numBytesBeingReturned, bytesToRead);
                //eof check
                if (numBytesRead == -1) {  //if we failed to read anything at all
                    eofSeen = true;
                }
                else {
                    numBytesBeingReturned += numBytesRead;
                }
            }
            else {
                //read from disk into in-memory input/output buffer, then copy from i/o buffer to outputByteArray
                numBytesRead = readFromDisk(inputOutputBuf.array(), 0, inputOutputBuf.capacity());
                //eof check
                if (numBytesRead == -1) {  //if we failed to read anything at all
                    eofSeen = true;
                    numBytesInBuffer = 0;
                }
                else {
                    numBytesInBuffer = numBytesRead;
                    if (bytesToRead > numBytesRead) {
                        bytesToRead = numBytesRead;
                    }
                    inputOutputBuf.get(outputByteArray, outputByteArrayOffset + numBytesBeingReturned, bytesToRead);
                    numBytesInBuffer -= bytesToRead;
                    numBytesBeingReturned += bytesToRead;
                }//if numBytesRead == -1 then else
            }//if bytes to read > input output buff size then else
        }//if number of bytes remaining in buffer < bytes to read
        else {
            //bytes asked for were all in the in-memory i/o buffer
            inputOutputBuf.get(outputByteArray, outputByteArrayOffset, bytesToRead);
            numBytesInBuffer -= bytesToRead;
            numBytesBeingReturned += bytesToRead;
        }
        // -1 is returned only when no bytes at all were returned. That is where the read checksum
        // is verified, and a mismatch throws CrcChecksumRuntimeException.
        if (eofSeen && numBytesBeingReturned == 0) //already at eof
        {
            checkForValidChecksum();
            return -1;
        }
        else {
            logicalReadOffset += numBytesBeingReturned;
            return numBytesBeingReturned;
        }
    }

    /**
     * read() may return fewer bytes than requested, so this loops until the count is met or EOF is
     * reached. -1 means EOF before any byte was read. Each byte read from disk updates
     * readChecksum once, including buffer read-ahead.
     */
    public int readFromDisk(byte[] outputByteArray, int outputByteArrayOffset, int bytesToRead) throws IOException {

        int numBytesRead = 0;
        int totalNumBytesRead = 0;
        boolean eofSeen = false;

        //could not fill the buffer to its maximum, keeping reading until there is nothing left to read.
        while (!eofSeen && totalNumBytesRead < bytesToRead) {

            try {
                numBytesRead = randAccessFile.read(outputByteArray, outputByteArrayOffset + totalNumBytesRead, bytesToRead - totalNumBytesRead);
            }
            catch (EOFException eof) {
                eofSeen = true;
            }
            if (numBytesRead == -1) {         // Means we encountered EOF, so don't read anymore
                eofSeen = true;
            }
            else {
                totalNumBytesRead += numBytesRead;
            }
        }//while ((!eofSeen) && (totalNumBytesRead < bytesToRead))  //could not fill the buffer to its maximum, keeping reading until there is nothing left to read.

        if (eofSeen && totalNumBytesRead == 0) {
            return -1;
        }
        else //read some bytes, but maybe inadequate amount
        {
            if (readChecksum != null) {
                readChecksum.update(outputByteArray, outputByteArrayOffset, totalNumBytesRead);
            }
            return totalNumBytesRead;
        }
    }

    /**
     * While open for write, this flushes first so the physical length includes buffered bytes.
     */
    public long getLength() throws java.io.IOException {
        if (openForWrite) {
            flushFile();
        }
        long length = 0L;
        length = randAccessFile.length();

        return length;
    }

    /**
     * This only shrinks the file; a value at or above the logical length does nothing. For
     * example, with logical length 1000 and 200 bytes buffered, setLength(900) just drops 100
     * buffered bytes and leaves the disk untouched.
     */
    public void setLength(long value) throws IOException {
        if (value < logicalLengthOfFile) {
            //the setLength needs to discard the inflight data if the open type is write and the i/o buffer is not empty and the setlength truncates into the inflight data
            if (openForWrite && inputOutputBuf != null && numBytesInBuffer > 0) {
                if (value >= (logicalLengthOfFile - numBytesInBuffer)) {
                    //truncating into inflight data.  but don't need to rewind entire buffer.  only need to rewind by (logicalLengthOfFile - value) bytes.
                    int numBytesToTruncate = (int) (logicalLengthOfFile - value);
                    numBytesInBuffer = numBytesInBuffer - numBytesToTruncate;
                    inputOutputBuf.position(numBytesInBuffer);
                    logicalLengthOfFile = value;
                    return;  //we don't need to truncate the physical file because no data was physically written to it
                }
                else {
                    //the setLength truncates past the inflight data, so all of it is discarded.
                    inputOutputBuf.rewind();
                    numBytesInBuffer = 0;
                }
            }
            globalDiskMgr.decDiskUsage(logicalLengthOfFile - value);
            randAccessFile.setLength(value);
            logicalLengthOfFile = value;
            //if truncating to 0, reset the write checksum
            if (value == 0) {
                writeChecksum = new CRC32();
            }
            else {
                //setting the length is invalidating the write checksum
                writeChecksum = null;
            }

        }
    }

    public void seek(long value) throws IOException {
        randAccessFile.seek(value);
    }

    /**
     * The rewind discards buffered write bytes, and the handle is released. Only
     * reopenPhysicallyClosedForRead can restore it.
     */
    public void closePhysically() throws IOException {
        openForWrite = false;
        openForRead = false;
        logicalReadOffset = 0;
        rewindIoBuffer();
        randAccessFile.close();
        readChecksum = null;
        randAccessFile = null;
    }

    /**
     * Acts only on a physically closed object. The new handle starts at position 0.
     */
    public void reopenPhysicallyClosedForRead() throws IOException {
        if (randAccessFile == null && fileObj != null) {
            openForRead = true;
            randAccessFile = new RandomAccessFile(fileObj, "rw");
        }
    }

    /**
     * Closes the file, deletes it from disk and releases its disk usage.
     */
    public void deleteFile() {
        // Close the random access file before deleting the file.
        if (randAccessFile != null) {
            try {
                randAccessFile.close();
            }
            catch (IOException ioe) {
                // do nothing.  closing a file which we are about to delete.  if there was an error
                // with the file, ignore and go for the delete.
            }
            randAccessFile = null;
        }
        if (fileObj != null) {
            globalDiskMgr.decDiskUsage(fileObj.length());
            new FileAction(fileObj).delete();
            fileObj = null;
        }
        logicalLengthOfFile = 0;
    }

    public long getLogicalLength() {
        return logicalLengthOfFile;
    }

    public long getLogicalReadOffset() {
        return logicalReadOffset;
    }

    /**
     * Always returns true.
     */
    public boolean moveTempFileToParentDirectory() {
        return true;
    } //moveTempFileToParentDirectory

    /**
     * Reads the whole file from offset 0 straight through randAccessFile, bypassing readFile, to
     * build the read checksum. Only IOException is caught, so a checksum mismatch propagates as a
     * runtime exception.
     */
    public void computeReadChecksumAndCheckIfValid() {
        if (writeChecksum != null) {
            try {
                openForRead();
                allocateIoBuffer();
                int numBytesRead = 0;
                boolean eofSeen = false;
                while (!eofSeen) {
                    try {
                        numBytesRead = randAccessFile.read(inputOutputBuf.array(), 0, inputOutputBuf.capacity());
                        //eof check
                        if (numBytesRead == -1) {  //if we failed to read anything at all
                            eofSeen = true;
                            numBytesInBuffer = 0;
                        }
                        else {
                            readChecksum.update(inputOutputBuf.array(), 0, numBytesRead);
                            numBytesInBuffer = numBytesRead;
                        }
                    }
                    catch (EOFException eof) {
                        eofSeen = true;
                        numBytesInBuffer = 0;
                    }
                }
                checkForValidChecksum();
                Trace.traceAlways("Tmp file " + fileObj.getName() + " has a read checksum that matches its write checksum. ");
            }
            catch (IOException ioe) {
                Trace.traceAlways("IOException occurred when reading the tmp file " + fileObj.getName() + " to compute the read checksum. ", ioe);
            }
        }
        else {
            Trace.traceAlways("Tmp file " + fileObj.getName() + " was physically truncated when processing a rollback to savepoint. " + "This invalidates the write checksum, so we " + " could not compare the write checksum against the read checksum. ");
        }

    }

    /**
     * If either checksum is null, the check passes without comparing.
     */
    private void checkForValidChecksum() {
        //check if read checksum matches write checksum
        if (readChecksum != null && writeChecksum != null) {
            long writeChecksumValue = writeChecksum.getValue();
            long readChecksumValue = readChecksum.getValue();
            if (writeChecksumValue != readChecksumValue) {
                throw new com.galtetix.ts.util.CrcChecksumRuntimeException(new LocalizableString(com.galtetix.ts.i18n.ResourceKey.UtilReusableFileObj_FileIsCorrupted, new Object[]{fileObj.getAbsolutePath()}));
            }
        }
    }

    /**
     * The values are the java.io.RandomAccessFile mode strings.
     */
    public enum AccessModeEnum {

        RW("rw"),
        RWD("rwd"),
        RWS("rws");
        String modeString;

        private AccessModeEnum(String modeString) {
            this.modeString = modeString;
        }

        public String getModeString() {
            return modeString;
        }
    }
}
