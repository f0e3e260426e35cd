/*
 * Holds one topic's partition count and a round-robin counter whose starting value is random;
 * getAndIncrement returns the current value, then advances it, wrapping on int overflow.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import java.util.concurrent.ThreadLocalRandom;

public class PartitionerInformation
{
  private final int numberOfPartitions;
  private int counter;

  public PartitionerInformation(int numberOfPartitions)
  {
    this.counter = ThreadLocalRandom.current().nextInt();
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
