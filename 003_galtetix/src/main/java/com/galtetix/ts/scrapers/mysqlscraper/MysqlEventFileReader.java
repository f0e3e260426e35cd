/*
 * readEventFileMetadata must run before repositionNextEventRegion: it opens the channel, fills the
 * buffer, checks size and magic, and sets the cursor region on the first event at byte 4.
 * BUFFER_OFFSET holds the file position of buffer byte 0, and next-event positions in headers are
 * absolute file offsets, so each step subtracts it to find the event in the buffer. The cursor
 * region's next-position field drives every step, and a refill reloads the buffer starting at the
 * next event.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.assertion.NecessityException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * Reads a MySQL binlog file through a file channel into a buffer and
 * positions event header regions over the buffered data, refilling the
 * buffer when the next event does not fit.
 */
public class MysqlEventFileReader {

    private final File logFile;

    /**
     * Compared with the first four bytes read as a little-endian int.
     */
    private static final int MYSQL_LOG_FILE_MAGIC_NUMBER = 0x6e6962fe;

    /**
     * Minimum number of bytes the first read must return.
     */
    private static final int FILE_HEADER_SIZE = 107;

    /**
     * File position of buffer byte 0; 0 until the first refill.
     */
    private int BUFFER_OFFSET = 0;

    private ByteBuffer dataBuffer = null;

    private FileChannel channel = null;

    private MySqlEventHeaderRegion eventsFileHeaderRegion;

    private MySqlEventHeaderRegion currentEventHeaderRegion;

    public MysqlEventFileReader(File mysqlLogFile) {
        logFile = mysqlLogFile;
        initBuffers();
    }

    private void initBuffers() {
        // 65536-byte heap buffer; an event longer than this never counts as fully buffered.
        this.dataBuffer = ByteBuffer.allocate(0x10000);
    }

    /**
     * Events file metadata is actually the first event in the file
     *
     * @throws com.galtetix.ts.scrapers.mysqlscraper.InvalidEventFileException
     */
    public void readEventFileMetadata() throws InvalidEventFileException {
        try {
            this.channel = new RandomAccessFile(logFile, "r").getChannel();
            int bytesRead = this.channel.read(dataBuffer);
            // Byte order only affects later multi-byte reads, so setting it after the read still
            // covers the magic check.
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if (bytesRead == -1)
                throw new NecessityException("Invalid file " + logFile.getAbsolutePath() + " read -1 bytes");
            if (bytesRead < FILE_HEADER_SIZE)
                throw new NecessityException("Invalid file " + logFile.getAbsolutePath() + " is smaller than the file header of mysql binlog. Read " + bytesRead + " bytes. Expected at least " + FILE_HEADER_SIZE + " bytes");
            // The read left the position past the data; rewinding makes the magic read start at
            // byte 0.
            dataBuffer.rewind();
            int magicBytes = dataBuffer.getInt();
            if (magicBytes != MYSQL_LOG_FILE_MAGIC_NUMBER)
                throw new NecessityException("Incorrect magic bytes found at the begining of the file. expected " + MYSQL_LOG_FILE_MAGIC_NUMBER + " read " + magicBytes);
            eventsFileHeaderRegion = new MysqlEventsFileHeaderRegion();
            // The first event's header starts right after the 4 magic bytes.
            eventsFileHeaderRegion.setRegion(dataBuffer, 4);
            // The cursor region is this same object, so each later step overwrites its offset.
            this.currentEventHeaderRegion = eventsFileHeaderRegion;
            System.out.println(eventsFileHeaderRegion.toString());
        } catch (FileNotFoundException e) {
            throw new InvalidEventFileException(e);
        } catch (IOException e) {
            throw new InvalidEventFileException(e);
        }
    }

    /**
     * Moves the given region onto the event following the current one,
     * refilling the buffer from the file if needed. The region is set to null
     * when an event of type 0 is found.
     *
     * @param nextEventRegion
     * @throws com.galtetix.ts.scrapers.mysqlscraper.InvalidEventFileException
     */
    public void repositionNextEventRegion(MySqlEventHeaderRegion nextEventRegion) throws InvalidEventFileException {
        int nextEventPositionOffset = currentEventHeaderRegion.getNextEventPositionOffset();
        // Example: with BUFFER_OFFSET 0 and a next position of 120, the event starts at buffer
        // byte 120.
        int offsetWithinBuffer = nextEventPositionOffset - BUFFER_OFFSET;
        nextEventRegion.setRegion(this.dataBuffer, offsetWithinBuffer);
        if (nextEventRegion.isFullyInBuffer(BUFFER_OFFSET)) {
            // Type 0 marks the end of events; the cursor still moves so further calls stay on it.
            if (nextEventRegion.getEventType()==(byte)0x00) nextEventRegion.setNull();
            // Advancing the cursor makes the next call read this event's next-position field.
            currentEventHeaderRegion.setRegion(this.dataBuffer, offsetWithinBuffer);
        } else {
            refillDataBuffer(nextEventPositionOffset);
            // The buffer now starts at the event's file position, so its buffer offset becomes 0.
            BUFFER_OFFSET = nextEventPositionOffset;
            offsetWithinBuffer = nextEventPositionOffset - BUFFER_OFFSET;
            nextEventRegion.setRegion(this.dataBuffer, offsetWithinBuffer);
            if (nextEventRegion.isFullyInBuffer(BUFFER_OFFSET)) {
                if (nextEventRegion.getEventType()==(byte)0x00) nextEventRegion.setNull();
                currentEventHeaderRegion.setRegion(this.dataBuffer, offsetWithinBuffer);
            }
        }
    }

    /**
     * Zeroing the array first means bytes past a short final read are 0, so a header there reads
     * type 0 and the iteration ends.
     */
    private void refillDataBuffer(int nextEventPositionOffset) throws InvalidEventFileException {
        try {
            // Position 0 so the read fills the buffer from its start; the limit stays at capacity
            // because the buffer is never flipped.
            this.dataBuffer.rewind();
            Arrays.fill(this.dataBuffer.array(), (byte) 0);
            // Absolute file offset, matching the next-event positions stored in headers.
            this.channel.position(nextEventPositionOffset);
            int bytesRead = this.channel.read(dataBuffer);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if (bytesRead == -1)
                throw new NecessityException("Invalid file " + logFile.getAbsolutePath() + " read -1 bytes");
            // Resets the position after the read; getters set their own positions anyway.
            dataBuffer.rewind();
        } catch (IOException e) {
            throw new InvalidEventFileException(e);
        }
    }

}
