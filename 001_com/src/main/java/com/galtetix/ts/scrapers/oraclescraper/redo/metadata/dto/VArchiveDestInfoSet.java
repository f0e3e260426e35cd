/*
 * Wraps a list of archive destination entries as a fixed snapshot. It adds a lookup by destination
 * id and a sample standby destination, both computed once in the constructor. filter builds a new
 * set from the accepted entries instead of changing this one. Equality and hash depend on the
 * entry list only, since the map and sample are derived from it.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VArchiveDestInfoSet {
	private final List<VArchiveDestInfo> entries;
	private final Map<Integer, VArchiveDestInfo> findByDestinationId;
	
	private VArchiveDestInfo sampleStandBy;

	public VArchiveDestInfoSet(List<VArchiveDestInfo> entries) {
		super();
		
		// The list is copied before being wrapped, so later changes to the caller's list do not
		// reach this set, and getEntries returns a list that rejects modification.
		this.entries = Collections.unmodifiableList(new ArrayList<VArchiveDestInfo>(entries)); 
		this.sampleStandBy = findSampleStandby(entries);
		this.findByDestinationId = buildFindByDestinationIdMap(entries);
	}

	public boolean containsStandbyDestinations() {
		return sampleStandBy != null;
	}
	
	public VArchiveDestInfo getSampleStandbyDestination() {
		return sampleStandBy;
	}

	/**
	 * 
	 * @param destinationId
	 * @return the VArchiveDestinationInfo for the given destination or null if it doesn't exist.
	 */
	public VArchiveDestInfo findByDestinationId(int destinationId) {
		return findByDestinationId.get(destinationId);
	}
	
	/**
	 * Keeps list order; if nothing is accepted, the new set has an empty map and no standby
	 * sample.
	 */
	public VArchiveDestInfoSet filter(Filter<VArchiveDestInfo> filter) {
		List<VArchiveDestInfo> tmpEntries = new ArrayList<VArchiveDestInfo>();
		
		for (VArchiveDestInfo entry : entries) {
			if (filter.accept(entry)) {
				tmpEntries.add(entry);
			}
		}
		
		return new VArchiveDestInfoSet(tmpEntries);
	}
	
	/**
	 * @return the entries
	 */
	public List<VArchiveDestInfo> getEntries() {
		return entries;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entries == null) ? 0 : entries.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VArchiveDestInfoSet other = (VArchiveDestInfoSet) obj;
		if (entries == null) {
			if (other.entries != null)
				return false;
		} else if (!entries.equals(other.entries))
			return false;
		return true;
	}

	/**
	 * Returns the first STANDBY entry in list order, or null when there is none, which makes
	 * containsStandbyDestinations false.
	 */
	private VArchiveDestInfo findSampleStandby(List<VArchiveDestInfo> entries) {
		for (VArchiveDestInfo entry : entries) {
			if (entry.getTarget().isStandby()) {
				return entry;
			}
		}
		
		return null;
	}

	/**
	 * When two entries share a destination id, the later one in the list wins because put replaces
	 * the earlier mapping.
	 */
	private Map<Integer, VArchiveDestInfo> buildFindByDestinationIdMap(List<VArchiveDestInfo> entries) {
		Map<Integer, VArchiveDestInfo> tmp = new HashMap<Integer, VArchiveDestInfo>();
		
		for (VArchiveDestInfo info : entries) {
			tmp.put(info.getDestinationId(), info);
		}
		
		return tmp;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VarchiveDestInfoSet [entries=");
		builder.append(entries);
		builder.append("]");
		return builder.toString();
	}
}
