/*
 * Indexes a set of OnlineFileInfo by name, handle and file id for direct lookup, and refuses input
 * where any of these repeats across entries. union, intersect and nonOverLap never change the
 * receiver. Each builds a new set whose constructor applies the same uniqueness checks.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.assertion.NecessityException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class represents an immutable set of OnlineFileInfos
 */
public class OnlineFileInfoSet {
    private final Map<Long, OnlineFileInfo> lookupByHandler = new HashMap<Long, OnlineFileInfo>();
    private final Map<String, OnlineFileInfo> lookupByName   = new HashMap<String, OnlineFileInfo>();
    private final Map<Integer, OnlineFileInfo> lookupByFileId   = new HashMap<Integer, OnlineFileInfo>();
    private final Set<OnlineFileInfo> entries;

    public OnlineFileInfoSet(Set<OnlineFileInfo> handlers){
        // Copies the input into an unmodifiable set, so later changes to the caller's set do not
        // reach entries.
        Set<OnlineFileInfo> tmp = new HashSet<OnlineFileInfo>();
        tmp.addAll(handlers);
        entries = Collections.unmodifiableSet(tmp);

        // Each map put returns the entry it displaced; a non-null result means two entries share a
        // name, handle or file id, and a NecessityException is thrown before the set is usable.
        for (OnlineFileInfo handler : handlers) {
            OnlineFileInfo put = lookupByName.put(handler.getName(), handler);
            if (put != null) {
                throw new NecessityException("Duplicate information: " + handler + " " + put);
            }

            put = lookupByHandler.put(handler.getHandle(), handler);
            if (put != null) {
                throw new NecessityException("Duplicate information: " + handler + " " + put);
            }

            put = lookupByFileId.put(handler.getFileId(), handler);
            if (put != null) {
                throw new NecessityException("Duplicate information: " + handler + " " + put);
            }
        }
    }

    public final OnlineFileInfo findByName(String name) {
        return lookupByName.get(name);
    }

    public final OnlineFileInfo findByFileId(int fileId) {
        return lookupByFileId.get(fileId);
    }

    public final OnlineFileInfo findByHandler(long handler) {
        return lookupByHandler.get(handler);
    }

    public final boolean containsFileName(String name) {
        return lookupByName.containsKey(name);
    }

    public final boolean containsFileId(int fileId) {
        return lookupByFileId.containsKey(fileId);
    }

    public final boolean containsHandle(long handle) {
        return lookupByHandler.containsKey(handle);
    }

    public Set<OnlineFileInfo> asSet() {
        return entries;
    }

    public OnlineFileInfoSet union(OnlineFileInfoSet other) {
        if (other == null) {
            return this;
        }

        // Copies other first, so where both sets hold an entry with the same file id, other's
        // instance is kept; an entry of this set whose name or handle clashes with a different-id
        // entry of other makes the constructor throw.
        Set<OnlineFileInfo> union = new HashSet<OnlineFileInfo>(other.asSet());
        union.addAll(entries);

        return new OnlineFileInfoSet(union);
    }

    public OnlineFileInfoSet intersect(OnlineFileInfoSet other) {
        if (other == null) {
            return this;
        }

        // Matching is by file id, and the instances kept are other's.
        Set<OnlineFileInfo> intersection = new HashSet<OnlineFileInfo>(other.asSet());
        intersection.retainAll(entries);

        return new OnlineFileInfoSet(intersection);
    }

    public OnlineFileInfoSet nonOverLap(OnlineFileInfoSet other) {
        if (other == null) {
            return this;
        }

        // non-overlap.
        // union - intersection = non-overlap.

        OnlineFileInfoSet result = this.union(other);

        Set<OnlineFileInfo> nonOverlap = new HashSet<OnlineFileInfo>(result.asSet());
        nonOverlap.removeAll(intersect(other).asSet());

        return new OnlineFileInfoSet(nonOverlap);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }
}
