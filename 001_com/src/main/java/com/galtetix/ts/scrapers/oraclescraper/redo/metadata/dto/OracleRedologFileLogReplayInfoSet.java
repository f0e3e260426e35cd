package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementation of {@link OracleRedoFileInfoSet} interface, that is used when the scraper is in
 * LogReplay mode.
 * 
 * Each redo log file is considered as one single member entry, without distinguishing between
 * online/archived files and their respective states.<br>
 * Lookups do not search the entries, but hand them out one after another in list order.
 */
public class OracleRedologFileLogReplayInfoSet implements Iterable<OracleRedoFileInfo>, OracleRedoFileInfoSet<OracleRedoFileInfo> {
    private final List<OracleRedoFileInfo> entries;
	/**
	 * Cursor shared by every lookup method below: each lookup hands out the entry at this index
	 * and advances it, whatever its argument.
	 */
	private int currentIndex;

    public OracleRedologFileLogReplayInfoSet(List<OracleRedoFileInfo> entries) {
        // The copy detaches this set from the caller's list; the getters hand out this same
        // unmodifiable list, so callers cannot change it.
        this.entries = Collections.unmodifiableList(new ArrayList<OracleRedoFileInfo>(entries));
        this.currentIndex = 0;
    }

    // OracleRedoFileInfoSet implementation methods
    
    @Override
    public List<OracleRedoFileInfo> getMostPreferredMemberEntries() {
        return this.entries;
    }

    @Override
    public List<OracleRedoFileInfo> getEntries() {
        return this.entries;
    }

    @Override
    public int size() {
        return this.entries.size();
    }

    @Override
    public boolean containsAnyMetadata() {
        return size() > 0;
    }

    @Override
    public boolean isWithSequenceGaps() {
        // Entries are handed out in list order without checking sequences, so no gaps are ever
        // reported and the gap list is always empty.
        return false;
    }

    @Override
    public List<OracleRedologFileInfoHole> getEntriesAroundSequenceGaps() {
        return new ArrayList<OracleRedologFileInfoHole>();
    }

	@Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> merge(OracleRedoFileInfoSet<OracleRedoFileInfo> other) {
        // A null or empty other returns this same instance with its cursor where it is; a real
        // merge builds a new set whose cursor starts at 0.
        if (null == other) {
            return this;
        }
        if (other.size() == 0) {
            return this;
        }

        // Entries equal in both sets appear once; the resulting order follows HashSet iteration,
        // not the order of either input list.
        List<OracleRedoFileInfo> merged = merge(this.getEntries(), other.getEntries());

        return new OracleRedologFileLogReplayInfoSet(merged);
    }
    
	/**
	 * Returns this instance unchanged, cursor included; no entries are removed.
	 */
	@Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> trimLeftUpTo(long searchScn) {
		// FIXME: trimming of elements (with rac-aware function signature) does not have to do anything or?
        return this;
    }

    /**
     * Merges two lists of {@link OracleRedoFileInfo} by first placing all elements into a set and
     * then creating a list within the results of the set
     * 
     * @param entries1 {@link List} of {@link OracleRedoFileInfo}
     * @param entries2 {@link List} of {@link OracleRedoFileInfo}
     * @return merged {@link List} of {@link OracleRedoFileInfo}
     */
    protected List<OracleRedoFileInfo> merge(List<OracleRedoFileInfo> entries1, List<OracleRedoFileInfo> entries2) {
        Set<OracleRedoFileInfo> set = new HashSet<OracleRedoFileInfo>();
        set.addAll(entries1);
        set.addAll(entries2);

        List<OracleRedoFileInfo> merged = new ArrayList<OracleRedoFileInfo>();
        merged.addAll(set);

        return merged;
    }
	
    @Override
	public boolean containsOracleRedologFileInfoFor(CurrentPosition position) {
    	// Always true, even after every entry has been handed out; the following lookup then
    	// returns null.
    	return true;
	}

	@Override
	public OracleRedoFileInfo findOracleRedologFileInfoFor(CurrentPosition position) {
		// The position is ignored; this consumes the next entry in list order.
		return returnCurrentEntryIncrementIndex();
	}

	/**
	 * @return the entry at the current index, advancing the index, or <code>null</code> once all
	 *         entries have been handed out
	 */
	private OracleRedoFileInfo returnCurrentEntryIncrementIndex() {
		OracleRedoFileInfo oracleRedoFileInfo = null;
		// Once the index reaches size it stays there, so every later lookup returns null; nothing
		// in this class resets it.
		if(size() > this.currentIndex) {
			oracleRedoFileInfo = this.entries.get(this.currentIndex);
			this.currentIndex++;
		}
		return oracleRedoFileInfo;
	}

	@Override
    public OracleRedoFileInfo findOracleRedologFileInfoFor(long searchScn) {
        // The SCN is ignored; this consumes the next entry in list order.
        return returnCurrentEntryIncrementIndex();
    }

    @Override
    public OracleRedologMultiMemberFileInfoSet lookupMultiMemberSetByThreadIdSequenceId(OracleRedoLogFileThreadIdSequenceIdKey setId) {
        // FIXME: this looks a little out of place. It does not fit into the thread model of the thread based file read mechanism of the other file infos.
        OracleRedoFileInfo current = returnCurrentEntryIncrementIndex();
    	// The key is ignored; the result holds the next entry, or no entry once all have been
    	// handed out.
    	List<OracleRedoFileInfo> multiMember = new ArrayList<OracleRedoFileInfo>();
    	if(current != null) {
    		multiMember.add(current);
    	}
        return new OracleRedologMultiMemberFileInfoSet(multiMember);
    }

	@Override
    public OracleRedologMultiMemberFileInfoSet lookupMultiMemberSetForOracleRedoFileInfo(OracleRedoFileInfo redologFileInfo) {
    	// Unlike the other lookups, this one does not move the cursor; it only wraps the given
    	// file.
    	List<OracleRedoFileInfo> multiMember = new ArrayList<OracleRedoFileInfo>();
    	if(redologFileInfo != null) {
    		multiMember.add(redologFileInfo);
    	}
        return new OracleRedologMultiMemberFileInfoSet(multiMember);
    }

	@Override
	public OracleRedoFileInfo findNextPreferredMultiMemberFile(OracleRedoFileInfo resetPosition) {
    	// The reset position is ignored; this consumes the next entry.
    	return returnCurrentEntryIncrementIndex();
    }

    @Override
    public OracleRedoFileInfo lookupByThreadIdSequenceId(OracleRedoLogFileThreadIdSequenceIdKey key) {
    	// The key is ignored; this consumes the next entry.
    	return returnCurrentEntryIncrementIndex();
    }

    @Override
    public Iterator<OracleRedoFileInfo> iterator() {
        // Iteration is independent of the cursor and always starts at the first entry; the list is
        // unmodifiable, so Iterator.remove throws.
        return this.entries.iterator();
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash and equality depend only on the entries, not the cursor, so two sets at different
        // positions compare equal.
        result = prime * result + ((this.entries == null) ? 0 : this.entries.hashCode());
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
        OracleRedologFileLogReplayInfoSet other = (OracleRedologFileLogReplayInfoSet) obj;
        if (this.entries == null) {
            if (other.entries != null)
                return false;
        } else if (!this.entries.equals(other.entries))
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OracleRedologFileLogReplayInfoSet [entries=");
        builder.append(this.entries);
        builder.append("]");
        return builder.toString();
    }

	@Override
	public OracleRedoFileInfoSet<OracleRedoFileInfo> filter(Filter<OracleRedoFileInfo> filter) {
		// The result is an OracleRedologFileInfoSet rather than this class; accepted entries keep
		// their list order.
		return new OracleRedologFileInfoSet(filterEntriesInternal(getEntries(), filter));
	}

	/**
	 * Filters the given entries with the specified filter
	 * 
	 * @param entries {@link List} of {@link OracleRedoFileInfo} to be filtered
	 * @param filter filter to be applied
	 * @return the filtered list
	 */
	private List<OracleRedoFileInfo> filterEntriesInternal(List<OracleRedoFileInfo> entries, Filter<OracleRedoFileInfo> filter) {
		List<OracleRedoFileInfo> tmp = new ArrayList<OracleRedoFileInfo>();
		for(OracleRedoFileInfo entry : entries) {
			if(filter.accept(entry)) {
				tmp.add(entry);
			}
		}
		return tmp;
	}
	
	@Override
	public PreferredMemberSet computePreferredMemberSet() {
		// Not supported in log replay mode; callers get a NecessityException.
		throw new NecessityException("Not supported");
	}
	
	@Override
	public OracleRedoFileInfoSet<OracleRedoFileInfo> sort(PreferredMemberSet preferredMemberSet) {
		throw new NecessityException("Not supported");
	}

}
