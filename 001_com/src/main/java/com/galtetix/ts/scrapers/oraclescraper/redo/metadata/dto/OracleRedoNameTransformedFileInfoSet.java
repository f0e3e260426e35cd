/*
 * Wraps a redo file set so that each entry it hands out, whether in lists, lookups, holes,
 * multi-member sets or iteration, is an OracleRedoNameTransformedFileInfo that uses this set's
 * transformation. Entries passed in as arguments are unwrapped first, so the delegate receives raw
 * entries it can match against its own. Operations that build a new set (merge, trim, filter and
 * sort) wrap the delegate's result again with the same transformation. Counts, gap detection and
 * metadata presence come from the delegate unchanged.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OracleRedoNameTransformedFileInfoSet implements Iterable<OracleRedoFileInfo>,OracleRedoFileInfoSet<OracleRedoFileInfo> {

	/*
	 * returns a set of OracleRedoTransformedFileInfo with files
	 * having name from delegate or tranformed based on the delegate
	 * this allow processing the entries if filenames are derived from
	 * implicit filenaming
	 */
	private final OracleRedoFileInfoSet<OracleRedoFileInfo> delegate;

	/**
	 * Handed to every wrapper and every derived set this object creates; null leaves names as the
	 * delegate reports them.
	 */
	private final FileNameImplicitTransformation implicitTransformation;

	public OracleRedoNameTransformedFileInfoSet(OracleRedoFileInfoSet<OracleRedoFileInfo> delegate, FileNameImplicitTransformation implicitTransformation) {
		assert null != delegate : "delegate can not be null";
		this.delegate = delegate;
		this.implicitTransformation = implicitTransformation;
	}

	@Override
	public List<OracleRedoFileInfo> getMostPreferredMemberEntries() {
		// Each call builds a new list with one wrapper per delegate entry, in the delegate's
		// order.
		return decorate(delegate.getMostPreferredMemberEntries());
	}

	@Override
	public List<OracleRedoFileInfo> getEntries() {
		return decorate(delegate.getEntries());
	}

	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public boolean containsAnyMetadata() {
		return delegate.containsAnyMetadata();
	}

	@Override
	public boolean isWithSequenceGaps() {
		return delegate.isWithSequenceGaps();
	}

	@Override
	public List<OracleRedologFileInfoHole> getEntriesAroundSequenceGaps() {
		// Both ends of each hole are wrapped, so a gap message built from them shows transformed
		// names.
		return decorateHoles(delegate.getEntriesAroundSequenceGaps());
	}

	@Override
	public OracleRedoFileInfoSet<OracleRedoFileInfo> merge(OracleRedoFileInfoSet<OracleRedoFileInfo> other) {
		// A null or empty other set returns this very object. A wrapped other is unwrapped so that
		// the delegate merges raw entries with raw entries; the other set's transformation is
		// dropped and the merged result takes this set's transformation.
		if (null == other) {
			return this;
		}
		else if (other.size() == 0) {
			return this;
		}
		else if (other instanceof OracleRedoNameTransformedFileInfoSet) {
			other = ((OracleRedoNameTransformedFileInfoSet)other).delegate;
		}
		OracleRedoFileInfoSet<OracleRedoFileInfo> merge = delegate.merge(other);
		return new OracleRedoNameTransformedFileInfoSet(merge, implicitTransformation);	}

	@Override
	public OracleRedoFileInfoSet<OracleRedoFileInfo> trimLeftUpTo(long searchScn) {
		OracleRedoFileInfoSet<OracleRedoFileInfo> trimmed = delegate.trimLeftUpTo(searchScn);
		return new OracleRedoNameTransformedFileInfoSet(trimmed, implicitTransformation);
	}

	@Override
	public boolean containsOracleRedologFileInfoFor(CurrentPosition position) {
		return delegate.containsOracleRedologFileInfoFor(position);
	}

	@Override
	public OracleRedoFileInfo findOracleRedologFileInfoFor(CurrentPosition position) {
		// Null from the delegate stays null, because decorate passes it through.
		return decorate(delegate.findOracleRedologFileInfoFor(position));
	}

	@Override
	public OracleRedoFileInfo findOracleRedologFileInfoFor(long searchScn) {
		return decorate(delegate.findOracleRedologFileInfoFor(searchScn));
	}

	/*
	 * returns a multimember fileset containing the current file received as match.
	 * match is based on combination of threadId and sequence id
	 * Any entry in the set can be used to read the scn without adversely affecting
	 * read within the scn range.
	 * 
	 * (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet#lookupMultiMemberSetByThreadIdSequenceId(com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoLogFileThreadIdSequenceIdKey)
	 */
	@Override
	public OracleRedologMultiMemberFileInfoSet lookupMultiMemberSetByThreadIdSequenceId(OracleRedoLogFileThreadIdSequenceIdKey key) {
		// Null passes through; otherwise the caller gets a new multi-member set whose members are
		// wrappers.
		OracleRedologMultiMemberFileInfoSet multiMemberSet = delegate.lookupMultiMemberSetByThreadIdSequenceId(key);
		return decoratedMultimemberSet(multiMemberSet);
	}

	/*
	 * returns a multimember fileset containing the current file received as match.
	 * match is based on combination of threadId and sequence id
	 * Any entry in the set can be used to read the scn without adversely affecting
	 * read within the scn range.
	 * 
	 * (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet#lookupMultiMemberSetForOracleRedoFileInfo(com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo)
	 */
	@Override
	public OracleRedologMultiMemberFileInfoSet lookupMultiMemberSetForOracleRedoFileInfo(OracleRedoFileInfo entry) {
		// The entry is unwrapped first, because a wrapper never equals a raw entry: its equals
		// requires the same class.
		OracleRedologMultiMemberFileInfoSet multiMemberSet = delegate.lookupMultiMemberSetForOracleRedoFileInfo(undecorate(entry));
		return decoratedMultimemberSet(multiMemberSet);
	}

	@Override
	public OracleRedoFileInfo findNextPreferredMultiMemberFile(OracleRedoFileInfo askerFile) {
		// Unwrapped on the way in and wrapped on the way out, so callers can pass in the entries
		// that this set returned.
		return decorate(delegate.findNextPreferredMultiMemberFile(undecorate(askerFile)));
	}

	@Override
	public OracleRedoFileInfo lookupByThreadIdSequenceId(OracleRedoLogFileThreadIdSequenceIdKey key) {
		return decorate(delegate.lookupByThreadIdSequenceId(key));
	}


	@Override
	public OracleRedoFileInfoSet<OracleRedoFileInfo> filter(Filter<OracleRedoFileInfo> filter) {
		// apply filter over decorated entries
		List<OracleRedoFileInfo> filterEntriesInternal = filterEntriesInternal(getEntries(), filter);
		// The filter decides on wrapped entries, so it sees transformed names, but the kept
		// entries are stored raw in a new OracleRedologFileInfoSet, whatever type the delegate
		// had, and that set is then wrapped again.
		OracleRedologFileInfoSet filteredDelegate = new OracleRedologFileInfoSet(filterEntriesInternal);
		return new OracleRedoNameTransformedFileInfoSet(filteredDelegate, implicitTransformation);
	}

	@Override
	public Iterator<OracleRedoFileInfo> iterator() {
		// Wraps lazily, one element per call to next; remove acts on the delegate's iterator.
		return new OracleRedoNameTransformedIterator(delegate.iterator());
	}

	/*
	 * decorate the delegate OracleRedoFileInfo to a transformed filename entry 
	 */
	OracleRedoFileInfo decorate(OracleRedoFileInfo delegate) {
		// An entry that is already wrapped is returned as it is, because wrapping it again would
		// run the transformation on an already transformed name; it keeps whatever transformation
		// it was first wrapped with.
		if(null == delegate){
			return null;
		}
		else if(delegate instanceof OracleRedoNameTransformedFileInfo){
			return delegate;
		}
		else {
			return new OracleRedoNameTransformedFileInfo(delegate, implicitTransformation);	
		}
	}

	/**
	 * Removes one layer of wrapping; any other entry, and null, come back unchanged.
	 */
	OracleRedoFileInfo undecorate(OracleRedoFileInfo info) {
		if(null == info){
			return null;
		}
		else if(info instanceof OracleRedoNameTransformedFileInfo){
			return ((OracleRedoNameTransformedFileInfo)info).getDelegate();
		}
		return info;
	}
	
	/**
	 * Iterator adapter used by iterator(); it is an inner class so that it can reach decorate and
	 * the enclosing set's transformation.
	 */
	private class OracleRedoNameTransformedIterator implements Iterator<OracleRedoFileInfo> {

		private final Iterator<OracleRedoFileInfo> delegate;

		public OracleRedoNameTransformedIterator(Iterator<OracleRedoFileInfo> delegate) {
			this.delegate = delegate;
		}

		@Override
		public boolean hasNext() {
			return delegate.hasNext();
		}

		@Override
		public OracleRedoFileInfo next() {
			return decorate(delegate.next());
		}

		@Override
		public void remove() {
			delegate.remove();
		}
	}

	/**
	 * Keeps the input order, returns a new list and calls the filter once per entry.
	 */
	private List<OracleRedoFileInfo> filterEntriesInternal(List<OracleRedoFileInfo> entries, Filter<OracleRedoFileInfo> filter) {
		List<OracleRedoFileInfo> tmp = new ArrayList<OracleRedoFileInfo>();
		for (OracleRedoFileInfo entry : entries) {
			if (filter.accept(entry)) {
				tmp.add(undecorate(entry)); // after filtering undecorate the entries to be agnostic of transformations
			}
		}
		return tmp;
	}

	private List<OracleRedoFileInfo> decorate(List<OracleRedoFileInfo> entries) {
		List<OracleRedoFileInfo> tmp = new ArrayList<OracleRedoFileInfo>();
		for(OracleRedoFileInfo entry : entries){
			tmp.add(decorate(entry));
		}
		return tmp;
	}

	/**
	 * A null hole list passes through as null rather than as an empty list.
	 */
	private List<OracleRedologFileInfoHole> decorateHoles(List<OracleRedologFileInfoHole> entries) {
		if(null == entries){
			return null;
		}
		List<OracleRedologFileInfoHole> tmp = new ArrayList<OracleRedologFileInfoHole>();
		for(OracleRedologFileInfoHole entry : entries){
			OracleRedologFileInfoHole decoratedHole = new OracleRedologFileInfoHole(decorate(entry.getLastEntryBeforeHole()), decorate(entry.getFirstEntryAfterHole()));
			tmp.add(decoratedHole);
		}
		return tmp;
	}

	/**
	 * Copies the member list through decorate, so the returned set is a new object whose members
	 * are wrappers.
	 */
	private OracleRedologMultiMemberFileInfoSet decoratedMultimemberSet(OracleRedologMultiMemberFileInfoSet multiMemberSet) {
		if (null == multiMemberSet) {
			return null;
		}
		List<OracleRedoFileInfo> oracleRedologFileInfos = multiMemberSet.getOracleRedologFileInfos();
		List<OracleRedoFileInfo> decorated = decorate(oracleRedologFileInfos);
		return new OracleRedologMultiMemberFileInfoSet(decorated);
	}
	
	@Override
    public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("OracleRedoNameTransformedFileInfoSet [getEntries=");
	    // Uses getEntries, so the output lists transformed names and runs the transformation once
	    // for each entry.
	    builder.append(getEntries());
	    builder.append(", implicitTransformation=");
	    builder.append(implicitTransformation);
	    builder.append("]");
	    return builder.toString();
    }
	
	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // Hash and equality look only at the delegate's entry lists, so two wrappers around equal
	    // sets match even when their transformations differ.
	    result = prime * result + ((delegate == null) ? 0 : delegate.getEntries().hashCode());
	    return result;
    }

	@Override
    public boolean equals(Object obj) {
	    if (this == obj) return true;
	    if (obj == null) return false;
	    if (getClass() != obj.getClass()) return false;
	    OracleRedoNameTransformedFileInfoSet other = (OracleRedoNameTransformedFileInfoSet)obj;
	    if (delegate == null) {
		    if (other.delegate != null) return false;
	    }
	    else if (!delegate.getEntries().equals(other.delegate.getEntries())) return false;
	    return true;
    }

    @Override
	public PreferredMemberSet computePreferredMemberSet() {
		// Computed by the delegate from its raw entries, so no name is transformed here.
		return delegate.computePreferredMemberSet();
	}

	@Override
	public OracleRedoFileInfoSet<OracleRedoFileInfo> sort(PreferredMemberSet set) {
		// Sorting, like trimming, works on the delegate's raw entries; only the resulting set is
		// wrapped.
		OracleRedoFileInfoSet<OracleRedoFileInfo> sorted = delegate.sort(set);
		return new OracleRedoNameTransformedFileInfoSet(sorted, implicitTransformation);
	}
}
