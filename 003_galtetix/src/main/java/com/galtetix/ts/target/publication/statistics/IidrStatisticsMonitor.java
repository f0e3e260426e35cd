package com.galtetix.ts.target.publication.statistics;

/**
 * A root interface for the interfaces with runtime statistics capability.
 *
 */

public interface IidrStatisticsMonitor {

}
