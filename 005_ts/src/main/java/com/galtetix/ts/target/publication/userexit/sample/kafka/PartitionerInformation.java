/*
 * Pairs a fixed partition count with a counter that starts at a random int, advances by one per
 * getAndIncrement call, and wraps to negative after Integer.MAX_VALUE.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import java.util.concurrent.ThreadLocalRandom;

public class PartitionerInformation
{
    private final int numberOfPartitions;
    private int counter = ThreadLocalRandom.current().nextInt();

    public PartitionerInformation(int numberOfPartitions)
    {
        this.numberOfPartitions = numberOfPartitions;
    }

    public int getNumberOfPartitions()
    {
        return numberOfPartitions;
    }

    public int getAndIncrement()
    {
        return counter++;
    }
}
