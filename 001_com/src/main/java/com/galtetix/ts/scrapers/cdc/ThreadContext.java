/*
 * Holds the latest commit, current and restart positions and a journal bookmark. Each setter
 * stores the value and creates a NecessityException whose stack trace records the caller. It also
 * latches a flag once a value that is not an initialisation value arrives. With assertions
 * enabled, setting an initialisation value after the flag is latched fails an assert; without
 * them, the value is still stored.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

public class ThreadContext 
{
	/**
	 * Latched true by the first non-initialisation commit position and never cleared afterwards.
	 */
	private boolean isPastFirstValidCommitPosition;
	private CommitPosition commitPosition;	
    /**
     * Replaced on every set, so it shows only where the most recent set came from; null until the
     * first set.
     */
    private NecessityException commitCallstackException;	
	
	private boolean isPastFirstValidCurrentPosition;
	private CurrentPosition currentPosition;	
    private NecessityException currentCallstackException;	
	
	private boolean isPastFirstValidRestartPosition;
	private RestartPosition restartPosition;	
    private NecessityException restartCallstackException;	
	
    private boolean isPastFirstValidBookmark;
	private JournalBookmark bookmark;	
    private NecessityException bookmarkCallstackException;			
	
	public final CommitPosition getCommitPosition() 
	{
		return commitPosition;
	}	
    
	public final NecessityException getCommitPositionCallstackException() 
	{
		return commitCallstackException;
	}	

	public final void setCommitPosition(CommitPosition commitPosition) 
	{		
		// An invalid, maximum or minimum position counts as initialisation. A null position throws
		// NullPointerException before any field changes.
		if (!isInitilisationPosition(commitPosition))
			isPastFirstValidCommitPosition = true;
		else if (isPastFirstValidCommitPosition)
		{
			// This branch is reached only with the flag true, so the assert fails whenever
			// assertions are enabled.
			assert !isPastFirstValidCommitPosition : "Setting a position " + commitPosition + " after " + this.commitPosition;
		}			
		
		this.commitPosition = commitPosition;
        commitCallstackException = new NecessityException();
	}
	
	public final boolean isPastFirstValidCommitPosition() 
	{
		return isPastFirstValidCommitPosition;
	}
	
	public final CurrentPosition getCurrentPosition() 
	{
		return currentPosition;
	}
    
	public final NecessityException getCurrentPositionCallstackException() 
	{
		return currentCallstackException;
	}	

	public final void setCurrentPosition(CurrentPosition currentPosition) 
	{
		if (!isInitilisationPosition(currentPosition))
			isPastFirstValidCurrentPosition = true;
		else if (isPastFirstValidCurrentPosition)
		{
			assert !isPastFirstValidCurrentPosition : "Setting a position " + currentPosition + " after " + this.currentPosition;
		}			
		
		this.currentPosition = currentPosition;
        currentCallstackException = new NecessityException();
	}	
	
	/**
	 * Three overloads with the same test, one for each position type.
	 */
	private boolean isInitilisationPosition(CurrentPosition position)
	{
		return !position.isValid() || position.isMaximum() || position.isMinimum();
	}
	
	private boolean isInitilisationPosition(CommitPosition position)
	{
		return !position.isValid() || position.isMaximum() || position.isMinimum();
	}
		
	private boolean isInitilisationPosition(RestartPosition position)
	{
		return !position.isValid() || position.isMaximum() || position.isMinimum();
	}	
	
	public final boolean isPastFirstValidCurrentPosition() 
	{
		return isPastFirstValidCurrentPosition;
	}

	public final RestartPosition getRestartPosition() 
	{
		return restartPosition;
	}

	public final void setRestartPosition(RestartPosition restartPosition) 
	{
		if (!isInitilisationPosition(restartPosition))
			isPastFirstValidRestartPosition = true;
		else if (isPastFirstValidRestartPosition)
		{
			assert !isPastFirstValidRestartPosition : "Setting a position " + restartPosition + " after " + this.restartPosition;
		}			
		
		this.restartPosition = restartPosition;
        restartCallstackException = new NecessityException();
	}	
	
	public final NecessityException getRestartPositionCallstackException() 
	{
		return restartCallstackException;
	}	

	public final boolean isPastFirstValidRestartPosition() 
	{
		return isPastFirstValidRestartPosition;
	}	
	
	public final JournalBookmark getBookmark() 
	{
		return bookmark;
	}

	public final void setBookmark(JournalBookmark bookmark) 
	{
		// Bookmarks are tested only with isValid, with no maximum or minimum check.
		if (bookmark.isValid())
			isPastFirstValidBookmark = true;
		else if (isPastFirstValidBookmark)
		{
			assert !isPastFirstValidBookmark : "Setting a bookmark " + bookmark + " after " + this.bookmark;
		}			
		
		this.bookmark = bookmark;
        bookmarkCallstackException = new NecessityException();
	}	

	public final boolean isPastFirstValidBookmark() 
	{
		return isPastFirstValidBookmark;
	}			
}
