/*
 * Immutable row value holding an archive destination's id, location string and target, read only
 * through the final getters. It has no equals or hashCode override, so two rows with the same
 * values are distinct objects in collections.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

/**
 * One row of V$ARCHIVE_DEST: the destination id, its location and its target.
 */
public class VArchiveDestInfo {
	private final int destinationId;
	private final String destination;
	private final VArchiveDestTarget target;

	public VArchiveDestInfo(int destinationId, String destination, VArchiveDestTarget target) {
		this.destinationId = destinationId;
		this.destination = destination;
		this.target = target;
	}

	public final int getDestinationId() {
		return destinationId;
	}

	public final String getDestination() {
		return destination;
	}

	public final VArchiveDestTarget getTarget() {
		return target;
	}

	@Override
	public String toString() {
		return "VArchiveDestInfo [destinationId=" + destinationId + ", destination=" + destination + ", target=" + target + "]";
	}
}
