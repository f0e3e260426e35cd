/*
 * Wraps a list of VThreadInfo rows as an immutable set ordered by thread id, with lookup by node
 * and a flag that tells whether more than one node is enabled. The constructor copies and sorts
 * the input, then derives the node map and the flag from that sorted list. Every filter builds a
 * fresh set through the same constructor, so the derived state is recomputed each time.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoRacNodeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VThreadInfoSet implements Iterable<VThreadInfo> {
	
	private final List<VThreadInfo> entries;
	private final Map<RacNode, VThreadInfo> byNodeId;
	private final boolean isRac;

	public VThreadInfoSet(List<VThreadInfo> entries) {
		
		// Copying keeps later changes to the caller's list out of this set. Sorting is skipped for
		// zero or one entry.
		List<VThreadInfo> tmp = new ArrayList<VThreadInfo>(entries);
		
		if (tmp.size() > 1) {
			Collections.sort(tmp, new NodeIdAscendingComparator());
		}

		this.entries = Collections.unmodifiableList(tmp);		
		// The map is built from the sorted list, so if two rows share a node, the one later in
		// thread-id order wins the lookup.
		this.byNodeId = Collections.unmodifiableMap(buildByNodeIdMap(this.entries));

		this.isRac = computeIsRac(this.entries);

	}

	/**
	 * Keeps the rows the filter accepts, in their current order, and wraps them in a new set. An
	 * empty result gives an empty set that is not RAC.
	 */
	public VThreadInfoSet filter(Filter<VThreadInfo> filter) {
		List<VThreadInfo> tmp = new ArrayList<VThreadInfo>();
		for (VThreadInfo info : entries) {
			if (filter.accept(info)) {
				tmp.add(info);
			}
		}

		return new VThreadInfoSet(tmp);
	}

	public VThreadInfoSet filterEnabledNodes() {
		return filter(new RacNodeEnabledFilter());
	}

	public VThreadInfoSet filterNodeSubset(List<RacNode> includeNodeSubset) {
		return filter(new RacNodeSubsetFilter(includeNodeSubset));
	}

	public boolean isRac() {
		return isRac;
	}

	/**
	 * Returns null when no row has this node.
	 */
	public VThreadInfo findByNodeId(RacNode nodeId) {
		return byNodeId.get(nodeId);
	}

	public int size() {
		return entries.size();
	}

	public VThreadInfo get(int index) {
		return entries.get(index);
	}

	/**
	 * Only the entries list takes part, since the map and the RAC flag follow from it.
	 */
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
		VThreadInfoSet other = (VThreadInfoSet) obj;
		if (entries == null) {
			if (other.entries != null)
				return false;
		} else if (!entries.equals(other.entries))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VThreadInfoSet [entries=");
		builder.append(entries);
		builder.append(", isRac=");
		builder.append(isRac);
		builder.append("]");
		return builder.toString();
	}

	//
	// Private helpers
	//

	private boolean computeIsRac(List<VThreadInfo> entries) {

		// Returns as soon as a second enabled row is seen. For example, rows disabled, enabled,
		// enabled return true at the third row, while a single enabled row among any number of
		// disabled ones gives false.
		if (entries.size() <= 1) {
			return false;
		}

		int nrEnabledNodes = 0;

		for (VThreadInfo entry : entries) {
			if (entry.isEnabled()) {
				nrEnabledNodes++;
			}

			if (nrEnabledNodes > 1) {
				return true;
			}

		}

		return false;

	}

	private Map<RacNode, VThreadInfo> buildByNodeIdMap(List<VThreadInfo> entries) {

		Map<RacNode, VThreadInfo> tmp = new HashMap<RacNode, VThreadInfo>();

		for (VThreadInfo info : entries) {
			tmp.put(info.getNode(), info);
		}

		return tmp;
	}

	private static class NodeIdAscendingComparator implements Comparator<VThreadInfo>, Serializable {

		private static final long serialVersionUID = 1L;

		public NodeIdAscendingComparator() {

		}

		public int compare(VThreadInfo o1, VThreadInfo o2) {

			RacNode nodeId1 = o1.getNode();
			RacNode nodeId2 = o2.getNode();

			// Orders by thread id alone, returning -1, 0 or 1. Collections.sort is stable, so rows
			// with the same thread id keep their input order.
			if (nodeId1.getThreadId() < nodeId2.getThreadId()) {
				return -1;
			} else if (nodeId1.getThreadId() > nodeId2.getThreadId()) {
				return 1;
			} else {
				return 0;
			}

		}

	}

	/**
	 * The iterator comes from the unmodifiable list, so its remove throws
	 * UnsupportedOperationException.
	 */
	public Iterator<VThreadInfo> iterator() {
		return entries.iterator();
	}

	/**
	 * Returns a new mutable list with one OracleRedoRacNodeInfo per row, in thread-id order.
	 */
	public List<OracleRedoRacNodeInfo> toOracleRedoRacNodeInfoList() {

		List<OracleRedoRacNodeInfo> tmp = new ArrayList<OracleRedoRacNodeInfo>();

		for (VThreadInfo entry : entries) {
			tmp.add(new OracleRedoRacNodeInfo(entry));
		}

		return tmp;

	}

}
