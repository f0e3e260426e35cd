package com.galtetix.ts.enginemsg;

/**
 * Generate request tag for messages regarding requiring reply.
 *
 */
public class RequestTagGenerator
{
    private int nextRequestTag = 1;

    /**
     * Synchronized so that concurrent callers never get the same tag. Tags start at 1 and wrap to
     * negative after Integer.MAX_VALUE.
     */
    public synchronized int getNextRequestTag()
	{
        return nextRequestTag++;
    }
}
