/*
 * Keeps an immutable, de-duplicated set of shipped log file records, sorted by thread ID and then
 * sequence ID, and indexes it for lookup by thread and sequence pair and by thread alone. From the
 * per-thread lists it precomputes "holes": neighbouring records whose sequence IDs are not
 * consecutive. Changes never alter an instance; registerEntry and unregisterEntry build a new set,
 * which recomputes the sort, both lookups and the holes. The constructor must build the per-thread
 * lookup before the holes, because hole detection reads that map.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogShippingFileInfoSet implements Iterable<LogShippingFileInfo> {

	/**
	 * Sorted, read-only list; equals, hashCode, toString and iteration all use it, so sets built
	 * from the same records in any input order are equal.
	 */
	private final List<LogShippingFileInfo> entries;
	/**
	 * If two distinct records share a thread and sequence pair, the one later in the sorted list
	 * replaces the earlier one here.
	 */
	private final Map<OracleRedoLogFileThreadIdSequenceIdKey, LogShippingFileInfo> byThreadIdSequenceIdLookup;
	/**
	 * Each list keeps the sorted order, so sequence IDs ascend within a thread.
	 */
	private final Map<Integer, List<LogShippingFileInfo>> byThreadIdLookup;
	/**
	 * Holes from all threads appended together; the order across threads follows HashMap iteration
	 * and is not defined.
	 */
	private final List<LogShippingFileInfoHole> missingShippedLogHoles;

	public LogShippingFileInfoSet(List<LogShippingFileInfo> entries) {
		// The assert only runs with assertions enabled; otherwise a null list fails with a
		// NullPointerException in the HashSet constructor.
		assert entries != null : "entries can not be null";
		// Passing through a HashSet drops entries that are equal by equals, so the same record
		// given twice appears once.
		ArrayList<LogShippingFileInfo> clonedEntries = new ArrayList<LogShippingFileInfo>(new HashSet<LogShippingFileInfo>(entries));
		Collections.sort(clonedEntries, new Comparator<LogShippingFileInfo>() {

			@Override
			public int compare(LogShippingFileInfo o1, LogShippingFileInfo o2) {
				if(o1.getThreadId() < o2.getThreadId()) {
					return -1;
				}
				if(o1.getThreadId() > o2.getThreadId()) {
					return +1;
				}
				if(o1.getSequenceId() < o2.getSequenceId()) {
					return -1;
				}
				if(o1.getSequenceId() > o2.getSequenceId()) {
					return +1;
				}
				return 0;
			}
		});
		this.entries = Collections.unmodifiableList(clonedEntries);
		// Lookups are built from the sorted list, which the per-thread lists and the hole
		// detection depend on.
		this.byThreadIdSequenceIdLookup = buildByThreadIdSequenceIdLookup(this.entries);
		this.byThreadIdLookup = buildByThreadIdLookup(this.entries);
		// Example: thread 1 with sequences 10, 11 and 14 gives one hole, between 11 and 14.
		this.missingShippedLogHoles = buildMissingShippedLogHoles(byThreadIdLookup);
	}

	public LogShippingFileInfo findByKey(OracleRedoLogFileThreadIdSequenceIdKey key) {
		// Returns null when no record has that thread and sequence pair.
		return this.byThreadIdSequenceIdLookup.get(key);
	}

	public boolean containsShippedLogHoles() {
		return this.missingShippedLogHoles.size() != 0;
	}

	/**
	 * Each hole holds the two records on either side of a gap in one thread's sequence; the list
	 * cannot be modified.
	 */
	public List<LogShippingFileInfoHole> getEntriesAroundHoles() {
		return Collections.unmodifiableList(missingShippedLogHoles);
	}

	public boolean isEmpty() {
		return this.entries.size() == 0;
	}

	/**
	 * Returns null rather than an empty list for a thread with no records.
	 */
	public List<LogShippingFileInfo> findByThreadId(int threadId) {
		List<LogShippingFileInfo> list = byThreadIdLookup.get(threadId);
		if(list == null) {
			return null;
		}
		return Collections.unmodifiableList(list);
	}

	/**
	 * Returns a new set and leaves this one unchanged; registering a record that is already
	 * present yields an equal set.
	 */
	public LogShippingFileInfoSet registerEntry(LogShippingFileInfo newEntry) {
		Set<LogShippingFileInfo> tmp = new HashSet<LogShippingFileInfo>();
		tmp.addAll(this.entries);
		tmp.add(newEntry);
		List<LogShippingFileInfo> entries = new ArrayList<LogShippingFileInfo>();
		entries.addAll(tmp);
		return new LogShippingFileInfoSet(entries);
	}

	/**
	 * Returns a new set; removing a record that is not present yields a set equal to this one.
	 */
	public LogShippingFileInfoSet unregisterEntry(LogShippingFileInfo removedEntry) {
		Set<LogShippingFileInfo> tmp = new HashSet<LogShippingFileInfo>();
		tmp.addAll(this.entries);
		tmp.remove(removedEntry);
		List<LogShippingFileInfo> entries = new ArrayList<LogShippingFileInfo>();
		entries.addAll(tmp);
		return new LogShippingFileInfoSet(entries);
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
		LogShippingFileInfoSet other = (LogShippingFileInfoSet) obj;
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
		builder.append("LogShippingFileInfoSet [entries=");
		builder.append(entries);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public Iterator<LogShippingFileInfo> iterator() {
		// The list is unmodifiable, so calling remove on this iterator throws
		// UnsupportedOperationException.
		return entries.iterator();
	}

	/**
	 * Compares each record only with its neighbour, so n records give n-1 checks, and lists with
	 * zero or one record never produce a hole.
	 */
	private List<LogShippingFileInfoHole> filterEntries(List<LogShippingFileInfo> allEntries, SequenceFilter filter) {
		List<LogShippingFileInfoHole> filteredEntries = new ArrayList<LogShippingFileInfoHole>();
		int size = allEntries.size();
		if(size == 0 || size == 1) {
			return filteredEntries;
		}
		for(int i=0; i<size-1; i++) {
			LogShippingFileInfo current = allEntries.get(i);
			LogShippingFileInfo next = allEntries.get(i+1);
			if(filter.accept(current.getSequenceId(), next.getSequenceId())) {
				LogShippingFileInfoHole hole = new LogShippingFileInfoHole(current, next);
				filteredEntries.add(hole);
			}
		}
		return filteredEntries;
	}

	private Map<Integer, List<LogShippingFileInfo>> buildByThreadIdLookup(List<LogShippingFileInfo> entries) {
		Map<Integer, List<LogShippingFileInfo>> tmpMap = new HashMap<Integer, List<LogShippingFileInfo>>();
		for(LogShippingFileInfo entry: entries) {
			// Because entries arrive sorted, each thread's list fills in ascending sequence order.
			List<LogShippingFileInfo> list = tmpMap.get(entry.getThreadId());
			if(list == null) {
				list = new ArrayList<LogShippingFileInfo>();
			}
			list.add(entry);
			tmpMap.put(entry.getThreadId(), list);
		}
		return tmpMap;
	}

	private Map<OracleRedoLogFileThreadIdSequenceIdKey, LogShippingFileInfo> buildByThreadIdSequenceIdLookup(List<LogShippingFileInfo> entries) {
		Map<OracleRedoLogFileThreadIdSequenceIdKey, LogShippingFileInfo> tmpMap = new HashMap<OracleRedoLogFileThreadIdSequenceIdKey, LogShippingFileInfo>();
		for(LogShippingFileInfo entry: entries) {
			tmpMap.put(new OracleRedoLogFileThreadIdSequenceIdKey(entry.getThreadId(), entry.getSequenceId()), entry);
		}
		return tmpMap;
	}

	/**
	 * Holes are looked for only within a thread; a gap between the last sequence of one thread and
	 * the first of another is never reported.
	 */
	private List<LogShippingFileInfoHole> buildMissingShippedLogHoles(Map<Integer, List<LogShippingFileInfo>> byThreadIdLookup) {
		List<LogShippingFileInfoHole> tmpHoles = new ArrayList<LogShippingFileInfoHole>();
		Collection<List<LogShippingFileInfo>> byThreadLogShippingFileInfEntriesCollection = byThreadIdLookup.values();
		for(List<LogShippingFileInfo> byThreadLogShippingFileInfEntries: byThreadLogShippingFileInfEntriesCollection) {
			List<LogShippingFileInfoHole> buildMissingShippedLogHoles = buildMissingShippedLogHoles(byThreadLogShippingFileInfEntries);
			tmpHoles.addAll(buildMissingShippedLogHoles);
		}
		return tmpHoles;
	}

	private List<LogShippingFileInfoHole> buildMissingShippedLogHoles(List<LogShippingFileInfo> entries) {
		return filterEntries(entries, new NonConsecutiveSequenceFilter());
	}

}
