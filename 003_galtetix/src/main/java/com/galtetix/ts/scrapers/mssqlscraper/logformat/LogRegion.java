/*
 * Base for views onto a slice of a shared ByteBuffer, holding the buffer, start offset and length
 * that subclasses read fields from.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.LogBytesRegionable;

import java.nio.ByteBuffer;

/**
 * Class that represents different parts of database log record.
 */
public abstract class LogRegion implements LogBytesRegionable {

    public static final String DELIMITER = "\t";

    public void setRegion(ByteBuffer buffer, int offset, int length) {
        // Rejects a slice that ends past capacity: with capacity 100, offset 80 and length 20
        // passes, while offset 90 and length 20 throws.
        if (offset+length > buffer.capacity())
            throw new NecessityException(buffer.capacity()+":"+offset+":"+length);
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    protected ByteBuffer buffer;
    protected int offset;
    protected int length;
}
