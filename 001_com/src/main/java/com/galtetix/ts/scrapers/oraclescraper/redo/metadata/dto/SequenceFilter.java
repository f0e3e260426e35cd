/*
 * Base for package-private predicates over a resetlog sequence and node id.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public abstract class SequenceFilter {

	abstract boolean accept(long resetlogSequence, long nodeId);
}
