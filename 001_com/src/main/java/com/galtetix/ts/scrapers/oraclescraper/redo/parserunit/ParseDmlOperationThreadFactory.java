package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.util.TsThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadFactory for ParseDmlOperationWithParallelism
 * Each thread is named with the prefix followed by a sequence number.
 */
public class ParseDmlOperationThreadFactory implements ThreadFactory
{
    private final AtomicInteger threadNumber = new AtomicInteger();
    private final String namePrefix;

    public ParseDmlOperationThreadFactory(String namePrefix)
    {
        this.namePrefix = namePrefix;
    }

    @Override
    public TsThread newThread(Runnable r)
    {
        // getAndIncrement keeps the numbers unique across concurrent calls. Names run prefix-0,
        // prefix-1 and so on.
        String threadName = namePrefix + "-" + threadNumber.getAndIncrement();
        return new TsThread(r, threadName);
    }
}
