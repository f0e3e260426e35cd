/*
 * Holds an immutable list of log retention entries sorted by first SCN, then thread ID, then
 * member ID. It caches whether every entry is an online file. Filtering returns a new set built by
 * the same constructor, so it is sorted again and the flag is recomputed. A visitor renders each
 * entry to one line of text.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class OracleLogRetentionSet implements Iterable<OracleLogRetention>, Visitable {

	private final List<OracleLogRetention> entries;
	/**
	 * Computed once in the constructor; false for an empty set.
	 */
	private final boolean containsOnlyOnlineFiles;

	public OracleLogRetentionSet(List<OracleLogRetention> entries) {
		assert entries != null : "entries can not be null";
		// Sorting a copy leaves the caller's list untouched; the sorted copy is then wrapped
		// read-only.
		ArrayList<OracleLogRetention> tmp = new ArrayList<OracleLogRetention>(entries);
		Collections.sort(tmp, new FirstScnThreadIdMemberIdAscendingComparator());
		this.entries = Collections.unmodifiableList(tmp);
		// Reads the unsorted argument, which holds the same elements, so the result does not
		// depend on the order.
		this.containsOnlyOnlineFiles = computeContainsOnlyOnlineFiles(entries);
	}

	/**
	 * Returns the entry with the lowest first SCN, with ties broken by thread ID and then member
	 * ID, or null when the set is empty.
	 */
	public OracleLogRetention getFirstEntry() {
		if (isEmpty()) {
			return null;
		}
		return entries.get(0);
	}

	public boolean containsOnlyOnlineFiles() {
		return containsOnlyOnlineFiles;
	}

	public boolean isEmpty() {
		return this.entries.size() == 0;
	}

	/**
	 * Keeps the sorted order; an empty result gives an empty set whose containsOnlyOnlineFiles is
	 * false.
	 */
	public OracleLogRetentionSet filter(Filter<OracleLogRetention> filter) {
		List<OracleLogRetention> tmp = new ArrayList<OracleLogRetention>();
		for (OracleLogRetention entry : entries) {
			if (filter.accept(entry)) {
				tmp.add(entry);
			}
		}
		return new OracleLogRetentionSet(tmp);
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
		OracleLogRetentionSet other = (OracleLogRetentionSet) obj;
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
		builder.append("OracleLogRetentionSet [entries=");
		builder.append(entries);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public List<String> accept(OracleLogRetentionVisitor v) {
		List<String> entriesAsText = new ArrayList<String>();
		for (OracleLogRetention entry : entries) {
			try {
				entriesAsText.add(entry.accept(v));
			} catch (EnvironmentUserException e) {
				Trace.traceAlways(e);
				entriesAsText.add(TSUtils.getRecursiveLocalizedExceptionMessage(e));
			}
		}
		return entriesAsText;
	}

	@Override
	public Iterator<OracleLogRetention> iterator() {
		return entries.iterator();
	}

	/**
	 * Returns true only if there is at least one entry and none of them is archived.
	 */
	private boolean computeContainsOnlyOnlineFiles(List<OracleLogRetention> entries) {
		if (entries.size() == 0) {
			return false;
		}
		for (OracleLogRetention entry : entries) {
			if (entry.isArchived()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Orders by first SCN, then thread ID, then member ID, ascending; it returns 0 only when all
	 * three are equal. Example: first SCNs 100 and 100 with threads 2 and 1 puts the thread 1
	 * entry first.
	 */
	static class FirstScnThreadIdMemberIdAscendingComparator implements Comparator<OracleLogRetention>, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public int compare(OracleLogRetention o1, OracleLogRetention o2) {
			if (o1.getFirstScn() < o2.getFirstScn()) {
				return -1;
			}
			if (o1.getFirstScn() > o2.getFirstScn()) {
				return +1;
			}
			// use second member: thread ID
			if (o1.getThreadId() < o2.getThreadId()) {
				return -1;
			}
			if (o1.getThreadId() > o2.getThreadId()) {
				return +1;
			}
			// use third member: member ID
			if (o1.getMemberId() < o2.getMemberId()) {
				return -1;
			}
			if (o1.getMemberId() > o2.getMemberId()) {
				return +1;
			}
			return 0;
		}

	}

}
