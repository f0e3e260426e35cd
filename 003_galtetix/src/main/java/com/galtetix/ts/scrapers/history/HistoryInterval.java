package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * Range of log positions for one journal, bounded on each side by a current position and a commit
 * position.
 */
final class HistoryInterval
{
	private CurrentPosition fromCurrentPosition;
	private CommitPosition fromCommitPosition;
	private CurrentPosition toCurrentPosition;
	private CommitPosition toCommitPosition;
	/*
	 * True denotes additional possible entries at the beginning of this interval.
	 * This is prior to the fromCurrentPosition / fromCommitPosition position
	 */
	private boolean doubtBefore;
	/*
	 * true denotes additional possible entries at the end of this interval.
	 * This is after the toCurrentPosition / toCommitPosition position
	 */
	private boolean doubtAfter;
	
	HistoryInterval()
	{
		doubtBefore = false;
		doubtAfter = false;
	}
	
	protected CurrentPosition getFromCurrentPosition()
	{
		return fromCurrentPosition;
	}
	
	protected CommitPosition getFromCommitPosition()
	{
		return fromCommitPosition;
	}
	
	protected void setFromPositions(CurrentPosition fromCurrentPosition, CommitPosition fromCommitPosition)
	{
		this.fromCurrentPosition = fromCurrentPosition;
		this.fromCommitPosition = fromCommitPosition;
	}
	
	protected CurrentPosition getToCurrentPosition()
	{
		return toCurrentPosition;
	}
	
	protected CommitPosition getToCommitPosition()
	{
		return toCommitPosition;
	}
	
	protected void setToPositions(CurrentPosition toCurrentPosition, CommitPosition toCommitPosition)
	{
		this.toCurrentPosition = toCurrentPosition;
		this.toCommitPosition = toCommitPosition;
	}
	
	protected boolean isDoubtBefore()
	{
		return doubtBefore;
	}

	protected void setDoubtBefore(boolean doubtBefore)
	{
		this.doubtBefore = doubtBefore;
	}

	protected boolean isDoubtAfter()
	{
		return doubtAfter;
	}

	protected void setDoubtAfter(boolean doubtAfter)
	{
		this.doubtAfter = doubtAfter;
	}
	
	/**
	 * beforeChange tells whether the point stands for the state before the change at
	 * currentPosition.
	 */
	protected boolean isPointAfter(CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange) {
		// Commit positions decide first, and current positions only break ties within the same
		// commit. commitPosition must not be null.
		if (commitPosition.equals(toCommitPosition)){ 
			// Example: a point at the end positions with beforeChange false is after the interval
			// when doubtAfter is false, but not when it is true.
			return currentPosition.isAfter(toCurrentPosition) ||				
			// at the end position itself, only the state after the change lies after the interval,
			// and only if no further entries may follow
					(currentPosition.equals(toCurrentPosition) && !beforeChange && !doubtAfter);
		}
		else 
		{
			return commitPosition.isAfter(toCommitPosition);	
		}
	}
	
	protected boolean isPointBefore(CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange) {
		// This mirrors isPointAfter at the start: only the state before the change at
		// fromCurrentPosition can lie before the interval.
		if (commitPosition.equals(fromCommitPosition)){ 
			return currentPosition.isBefore(fromCurrentPosition) || 
			// at the start position itself, only the state before the change lies before the interval,
			// and only if no earlier entries are possible
					(currentPosition.equals(fromCurrentPosition) && beforeChange && !doubtBefore);
		}
		else {
			return commitPosition.isBefore(fromCommitPosition);
		}
	}
	
	@Override
	public String toString() {
		// Both current positions must be set, or this throws NullPointerException.
		return "interval("  + fromCurrentPosition.toString() + "->" + 
	   toCurrentPosition.toString() + 
	   "),(" + doubtBefore + "," + doubtAfter + ")";
	} 
}
