/*
 * Declares a callback that receives the queue bound to a reader for a named subscription.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.queue.CdcQueue;

public abstract class RemoteReaderQueueBoundListener {
    public abstract void readerBoundToQueue(String subscription, CdcQueue<LogEntry> readerQueue);
}
