package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents a set of TransactionLogRange containing information of current log
 * files. The TransactionLogRanges are sorted with the given comparator and
 * validated at construction time, which means when the constructors have been
 * completed they don't allow further modification.
 * 
 */
public abstract class TransactionLogRangeSetImpl<T extends TransactionLogRange> implements TransactionLogRangeSet<T>
{
	/**
	 * An unmodifiable view over the caller's list after sorting. Changes the caller makes to that
	 * list still show through.
	 */
	private final List<T> entries;

	/**
	 * Both entries of every adjacent pair whose boundary positions differ. Example: A[0,10]
	 * B[10,20] C[25,30] D[28,40] gives [B,C,D].
	 */
	private final List<T> nonContigousEntries;

	/**
	 * Derived from the non-contiguous list rather than from entries. In the example, C ends at 30,
	 * after D starts at 28, so this gives [C,D].
	 */
	private final List<T> overlapEntries;

	/**
	 * In the same example, B ends at 20, before C starts at 25, so this gives [B,C].
	 */
	private final List<T> missingEntries;
	
	private final List<List<T>> chains;
	
	/**
	 *  @param entries
	 *            the entries with information about current archive- or preactive log files. The
	 *            List<TransactionLogRange> will be sorted with the given comparator, if one is given. <br>
	 *            A TransactionLogRangeSet with an empty List of entries is valid
	 *            and doesn't contains TransactionLogRanges adjacent, overlapping or with
	 *            gaps. <br>
	 *            A TransactionLogRangeSet with only one TransactionLogRange is valid
	 *            and doesn't contains TransactionLogRanges adjacent, overlapping or with
	 *            gaps. <br>
	 *            The list can not be null.
	 * @param comp
	 * 			  the comparator to sort with, can be null
	 */
	protected TransactionLogRangeSetImpl(List<T> entries, Comparator<T> comp)
	{
		assert entries != null : "entries can not be null";
		if (comp != null)
		{
			// Sorts in place, so the list must be modifiable when comp is given. Without comp the
			// caller's order is kept, and every neighbour check assumes it is ordered.
			Collections.sort(entries, comp);
		}
		this.entries = Collections.unmodifiableList(entries);
		// Must be computed before the overlap list, because it is filtered from it.
		this.nonContigousEntries = Collections.unmodifiableList(computeNonContigousEntries(this.entries));
		this.overlapEntries = Collections.unmodifiableList(computeOverlapEntries(this.nonContigousEntries));
		List<List<T>> tmpChains = new ArrayList<List<T>>();
		// With no overlap, all entries form one chain even when gaps exist. An empty list still
		// gives one (empty) chain.
		if(this.overlapEntries.size() == 0)
		{
			tmpChains.add(entries);
		}
		else
		{
			tmpChains.addAll(computeTransactionLogRangeChains(entries));
		}
		this.chains = Collections.unmodifiableList(tmpChains);
		this.missingEntries = Collections.unmodifiableList(computeMissingEntries(this.entries));
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Hash and equality use entries only, because every other field is derived from them.
		final int prime = 31;
		int result = 1;
		result = prime * result + this.entries.hashCode();
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so subclasses holding equal entries are not equal.
		if (getClass() != obj.getClass())
			return false;
		TransactionLogRangeSetImpl<T> other = (TransactionLogRangeSetImpl<T>) obj;
		if (!this.entries.equals(other.entries))
			return false;
		return true;
	}

	@Override
	public List<T> getEntries()
	{
		return this.entries;
	}
	
	/**
	 * true if the TransactionLogRanges are contiguous.
	 */
	@Override
	public boolean isContiguous()
	{
		return this.nonContigousEntries.size() == 0;
	}

	/**
	 * returns true if two adjacent TransactionLogRanges overlap, false otherwise
	 */
	@Override
	public boolean isOverlapping()
	{
		return this.overlapEntries.size() > 0;
	}

	/**
	 * returns the TransactionLogRanges around the overlap
	 */
	@Override
	public List<T> getOverlappingEntries()
	{
		return this.overlapEntries;
	}

	/**
	 * true if there are any gaps in the TransactionLogRanges
	 */
	@Override
	public boolean isWithGaps()
	{
		return this.missingEntries.size() > 0;
	}

	/**
	 * returns the TransactionLogRanges around the gap
	 */
	@Override
	public List<T> getEntriesAroundGaps()
	{
		return this.missingEntries;
	}

	/**
	 * the number of TransactionLogRanges
	 */
	@Override
	public int size()
	{
		return this.entries.size();
	}

	/**
	 * returns all non contiguous TransactionLogRanges, eg logfiles
	 */
	@Override
	public List<T> getNonContiguousEntries()
	{
		return this.nonContigousEntries;
	}

	/**
	 * true if there are any TransactionLogRanges, false otherwise 
	 */
	@Override
	public boolean containsAnyMetadata()
	{
		return this.entries.size() > 0;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return this.entries.toString();
	}

	/**
	 * Searches this TransactionLogRangeSet for the TransactionLogRangeInfo that
	 * contains the given position and returns that TransactionLogRangeInfo. Returns
	 * null if this TransactionLogRangeSet is empty or if no TransactionLogRangeInfo
	 * contains the given position.
	 */
	protected T findTransactionLogRangeInfoFor(CurrentPosition position)
	{
		// Binary search over sorted, non-overlapping entries. It matches first <= position < last,
		// unlike containsPosition. For [10,20] and [20,30], position 20 finds [20,30].
		if (this.entries.size() == 0)
		{
			return null;
		}
		int low = 0;
		int high = this.entries.size() - 1;
		while (low <= high)
		{
			// Avoids int overflow of (low + high) / 2.
			int mid = low + (high - low) / 2;
			T current = this.entries.get(mid);
			if (position.isBefore(current.getFirstPosition()))
			{
				high = mid - 1;
			}
			else if (position.isAfter(current.getLastPosition()) || position.equals(current.getLastPosition()))
			{
				low = mid + 1;
			}
			else
			{
				return current;
			}
		}
		return null;
	}

	/**
	 * Searches this TransactionLogRangeSet for the TransactionLogRangeInfo that
	 * contains the given position if the position equals the last
	 * position of the TransactionLogRangeInfo, and returns that
	 * TransactionLogRangeInfo. Returns null if this TransactionLogRangeSet is empty
	 * or if no TransactionLogRangeInfo contains the given position.
	 */
	protected T findTransactionLogRangeInfoForLastPosition(CurrentPosition position)
	{
		if (this.entries.size() == 0)
		{
			return null;
		}
		int low = 0;
		int high = this.entries.size() - 1;
		while (low <= high)
		{
			int mid = low + (high - low) / 2;
			T current = this.entries.get(mid);
			// Matches on last position only, so last positions must ascend.
			if (position.isBefore(current.getLastPosition()))
			{
				high = mid - 1;
			}
			else if (position.isAfter(current.getLastPosition()))
			{
				low = mid + 1;
			}
			else
			{
				return current;
			}
		}
		return null;
	}

	/**
	 * Duplicates are removed through T's equals and hashCode. The result follows HashSet iteration
	 * order, not position order.
	 */
	protected List<T> merge(List<T> list1, List<T> list2)
	{
		Set<T> set = new HashSet<T>();

		set.addAll(list1);
		set.addAll(list2);

		List<T> merged = new ArrayList<T>();
		merged.addAll(set);

		return merged;
	}

	protected boolean containsTransactionLogRangeFor(CurrentPosition position)
	{
		return findTransactionLogRangeInfoFor(position) != null;
	}

	protected int getNrOfTransactionLogRangeChains()
	{
		return this.chains.size();
	}
	
	protected List<List<T>> getTransactionLogRangeChains()
	{
		return this.chains;
	}

	private List<T> computeNonContigousEntries(List<T> entries)
	{
		return filterEntries(entries, new Filter()
		{

			@Override
			boolean accept(CurrentPosition currentLastPosition, CurrentPosition nextFirstPosition)
			{
				return !currentLastPosition.equals(nextFirstPosition);
			}
		});
	}

	private List<T> computeOverlapEntries(List<T> nonContigousEntries)
	{
		return filterEntries(nonContigousEntries, new Filter()
		{
			@Override
			boolean accept(CurrentPosition currentLastPosition, CurrentPosition nextFirstPosition)
			{
				return currentLastPosition.isAfter(nextFirstPosition);
			}
		});
	}

	private List<T> computeMissingEntries(List<T> nonContigousEntries)
	{
		return filterEntries(nonContigousEntries, new Filter()
		{
			@Override
			boolean accept(CurrentPosition currentLastPosition, CurrentPosition nextFirstPosition)
			{
				return currentLastPosition.isBefore(nextFirstPosition);
			}
		});
	}
	
	/**
	 * Each entry is appended to every chain whose last entry ends at its first position. An entry
	 * that fits no chain starts a new chain. Example: A[0,10] B[5,12] C[10,20] D[12,30] gives
	 * [A,C] and [B,D].
	 */
	private List<? extends List<T>> computeTransactionLogRangeChains(List<T> allEntries)
	{
		int size = allEntries.size();
		List<List<T>> chainList = new ArrayList<List<T>>();
		if (size == 0 || size == 1)
		{
			// one backupSetInfo set will be a chain
			chainList.add(allEntries);
			return chainList;
		}
		// This chain starts empty, so entry 0 always lands in it.
		chainList.add(new ArrayList<T>());
		for(int i = 0; i < size; i++)
		{
			T current = allEntries.get(i);
			boolean chainDetected = false;
			for(List<T> chain : chainList)
			{
				T lastEntry = null;
				if(chain.size() > 0)
				{
					lastEntry = chain.get(chain.size()-1);
				}
				if(lastEntry != null)
				{
					if(lastEntry.getLastPosition().equals(current.getFirstPosition()))
					{
						chain.add(current);
						chainDetected = true;
					}
				}
				else
				{
					chain.add(current);
					chainDetected = true;
				}
			}
			if(!chainDetected)
			{
				List<T> newChain = new ArrayList<T>();
				newChain.add(current);
				chainList.add(newChain);
			}
			
		}
		return chainList;
	}

	private abstract class Filter
	{
		abstract boolean accept(CurrentPosition currentLastPosition, CurrentPosition nextFirstPosition);
	}

	/**
	 * For each accepted adjacent pair, adds current and next. current is skipped when it was the
	 * last one added, so back-to-back accepted pairs share their middle entry.
	 */
	private List<T> filterEntries(List<T> allEntries, Filter filter)
	{
		List<T> filteredEntries = new ArrayList<T>();
		int size = allEntries.size();
		if (size == 0 || size == 1)
		{
			return filteredEntries;
		}

		for (int i = 0; i < size - 1; i++)
		{
			T current = allEntries.get(i);
			T next = allEntries.get(i + 1);
			if (filter.accept(current.getLastPosition(), next.getFirstPosition()))
			{
				T lastEntry = null;
				if (filteredEntries.size() > 0)
				{
					lastEntry = filteredEntries.get(filteredEntries.size() - 1);
				}
				// we might have two consecutive transactionLogRanges that don't match eg. (A B C)(D E F)
				// so we might add C twice. Lets avoid that
				if (lastEntry == null || !lastEntry.equals(current))
				{
					filteredEntries.add(current);
				}
				filteredEntries.add(next);
			}
		}
		return filteredEntries;
	}

}
