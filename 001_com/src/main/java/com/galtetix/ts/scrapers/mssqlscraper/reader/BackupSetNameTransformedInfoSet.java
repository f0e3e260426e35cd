/*
 * Wraps another BackupSetInfoSet and hands out its entries wrapped in
 * BackupSetNameTransformedInfo, each carrying the same FileNameImplicitTransformation. Yes/no and
 * count queries go straight to the delegate. Every list-returning query builds a new list of
 * wrapped entries. The delegate itself always holds the unwrapped entries: merge unwraps a
 * decorated partner before merging, and filter unwraps what it keeps. Each of these returns a new
 * decorator with the same transformation.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BackupSetNameTransformedInfoSet implements BackupSetInfoSet {

	private final BackupSetInfoSet delegate;
	private final FileNameImplicitTransformation implicitTransformation;
	
	public BackupSetNameTransformedInfoSet(BackupSetInfoSet delegate,
			FileNameImplicitTransformation implicitTransformation) {
		super();
		this.delegate = Objects.requireNonNull(delegate);
		this.implicitTransformation = Objects.requireNonNull(implicitTransformation);
	}

	@Override
	public List<BackupSetInfo> getEntries() {
		return decorate(delegate.getEntries());
	}

	@Override
	public boolean isContiguous() {
		return delegate.isContiguous();
	}

	@Override
	public boolean isOverlapping() {
		return delegate.isOverlapping();
	}

	@Override
	public List<BackupSetInfo> getOverlappingEntries() {
		return decorate(delegate.getOverlappingEntries());
	}

	@Override
	public boolean isWithGaps() {
		return delegate.isWithGaps();
	}

	@Override
	public List<BackupSetInfo> getEntriesAroundGaps() {
		return decorate(delegate.getEntriesAroundGaps());
	}

	
	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public List<BackupSetInfo> getNonContiguousEntries() {
		return decorate(delegate.getNonContiguousEntries());
	}

	@Override
	public boolean containsAnyMetadata() {
		return delegate.containsAnyMetadata();
	}

	@Override
	public int getNrOfBackupSetInfoChains() {
		return delegate.getNrOfBackupSetInfoChains();
	}

	@Override
	public List<List<BackupSetInfo>> getBackupSetInfoChains() {
		return decorateChains(delegate.getBackupSetInfoChains());
	}

	@Override
	public BackupSetInfoSet merge(BackupSetInfoSet other)
			throws EnvironmentUserException {
		// A null or empty partner returns this same instance, not a copy.
		if (other == null || other.size() == 0) {
			return this;
		}
		
		// unwrap a decorated set so the delegate merges undecorated entries

		if (other instanceof BackupSetNameTransformedInfoSet) {
			other = ((BackupSetNameTransformedInfoSet) other).delegate;
		}
		
		BackupSetInfoSet merge = delegate.merge(other);
		// The merged set is wrapped with this set's transformation.
		return new BackupSetNameTransformedInfoSet(merge, implicitTransformation);
	}

	@Override
	public boolean isOneFilePerBackupset()
			throws EnvironmentUserException {
		return delegate.isOneFilePerBackupset();
	}

	@Override
	public List<BackupSetInfo> getMultipleBackupsetToSameFileEntries()
			throws EnvironmentUserException {
		return decorate(delegate.getMultipleBackupsetToSameFileEntries());
	}

	@Override
	public boolean containsBackupSetInfoFor(CurrentPosition position) {
		return delegate.containsBackupSetInfoFor(position);
	}

	@Override
	public BackupSetInfo findBackupSetInfoFor(CurrentPosition position) {
		return decorate(delegate.findBackupSetInfoFor(position));
	}

	/**
	 * Keeps the order of the chains and of the entries inside each chain, but builds new outer and
	 * inner lists.
	 */
	private List<List<BackupSetInfo>> decorateChains(List<List<BackupSetInfo>> lists) {
		List<List<BackupSetInfo>> tmp = new ArrayList<List<BackupSetInfo>>();
		for(List<BackupSetInfo> list : lists) {
			tmp.add(decorate(list));
		}
		return tmp;
	}

	/**
	 * Always returns a new ArrayList, so a caller that changes the result does not touch the
	 * delegate's list.
	 */
	private List<BackupSetInfo> decorate(List<BackupSetInfo> entries) {
		List<BackupSetInfo> tmp = new ArrayList<BackupSetInfo>();
		for(BackupSetInfo entry : entries) {
			tmp.add(decorate(entry));
		}
		return tmp;
	}

	/**
	 * Null passes through, so findBackupSetInfoFor still returns null when the delegate finds
	 * nothing.
	 */
	private BackupSetInfo decorate(BackupSetInfo delegate) {
		if (delegate == null) {
			return null;
		}
		
		// An entry that is already wrapped is returned as it is, so no entry is wrapped twice.
		if (delegate instanceof BackupSetNameTransformedInfo) {
			return delegate;
		}
		
		return new BackupSetNameTransformedInfo(delegate, implicitTransformation);
	}

	/**
	 * Mixes the delegate's hash and the transformation's hash with the usual multiplier 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + delegate.hashCode();
		result = prime * result + implicitTransformation.hashCode();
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
		BackupSetNameTransformedInfoSet other = (BackupSetNameTransformedInfoSet) obj;
		// Equality compares only the delegates; the transformation is not compared.
		if (!delegate.equals(other.delegate))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints only the delegate, so the output does not show that the entries are wrapped.
		return delegate.toString();
	}

	@Override
	public BackupSetInfoSet filter(final Filter<BackupSetInfo> f) {
		
		// entries are filtered in decorated form but kept undecorated in the new set
		
		BackupSetInfoSet undecoratedSet = new BackupSetInfoSetImpl(filterEntriesInternal(getEntries(), f));
		// Wraps the result again, so callers of the filtered set still get decorated entries.
		return new BackupSetNameTransformedInfoSet(undecoratedSet, implicitTransformation);
	}

	private List<BackupSetInfo> filterEntriesInternal(List<BackupSetInfo> entries,
			Filter<BackupSetInfo> f) {
		List<BackupSetInfo> tmp = new ArrayList<BackupSetInfo>();
		for(BackupSetInfo entry : entries) {
			if (f.accept(entry)) {
				tmp.add(undecorate(entry));
			}
		}
		return tmp;
	}

	/**
	 * Removes one layer of wrapping; any other entry is returned unchanged.
	 */
	private BackupSetInfo undecorate(BackupSetInfo entry) {
		if (entry instanceof BackupSetNameTransformedInfo) {
			return ((BackupSetNameTransformedInfo)entry).getDelegate();
		}
		
		return entry;
	}

}
