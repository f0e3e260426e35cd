/*
 * Marks a target-side replication failure as critical purely by its type, adding no state or
 * behaviour to TargetReplicationException. Its eight constructors pass their arguments unchanged
 * to the matching superclass constructors, so message building and event handling rest wholly with
 * the parent.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;

import java.util.ArrayList;

/**
 * This class holds exceptions that occur within the Target system that are considered critical. These differ from the
 * TargetReplicationException in that they force other components that do not want to ignore the exception to fail the
 * current operation
 */

public class CriticalTargetReplicationException extends TargetReplicationException
{
	/**
	 * Constructors in this group take a single parameter array, parms, for the event; the four
	 * variants differ only in whether junk_ignore and exceptionMessage are supplied.
	 */
	public CriticalTargetReplicationException(final EventType event, final Object[] parms, final String adsName, final Throwable junk_ignore, final LocalizableString exceptionMessage)	    	    
    { 
        super(event, parms, adsName, junk_ignore, exceptionMessage); 
    }	
	public CriticalTargetReplicationException(final EventType event, final Object[] parms, final String adsName, final Throwable junk_ignore)	    	    
    { 
        super(event, parms, adsName, junk_ignore); 
    }
	/**
	 * Shortest form: only event, parms and adsName reach the superclass.
	 */
	public CriticalTargetReplicationException(final EventType event, final Object[] parms, final String adsName)	    	    
    { 
        super(event, parms, adsName); 
    }
	public CriticalTargetReplicationException(final EventType event, final Object[] parms, final String adsName, final LocalizableString exceptionMessage)	    	    
    { 
		super(event, parms, adsName, exceptionMessage); 
    }
	/**
	 * This group takes an ArrayList of parameter arrays instead of a single array, and otherwise
	 * mirrors the four constructors above one for one, in the same order of optional arguments.
	 */
	public CriticalTargetReplicationException(final EventType event, final ArrayList<Object[]> parms_array_list, final String adsName, final Throwable junk_ignore, final LocalizableString exceptionMessage)	    	    
    { 
		super(event, parms_array_list, adsName, junk_ignore, exceptionMessage); 
    }
	public CriticalTargetReplicationException(final EventType event, final ArrayList<Object[]> parms_array_list, final String adsName, final Throwable junk_ignore)	    	    
    { 
		super(event, parms_array_list, adsName, junk_ignore); 
    }
	public CriticalTargetReplicationException(final EventType event, final ArrayList<Object[]> parms_array_list, final String adsName)	    	    
    { 
		super(event, parms_array_list, adsName); 
    }
	public CriticalTargetReplicationException(final EventType event, final ArrayList<Object[]> parms_array_list, final String adsName, final LocalizableString exceptionMessage)	    	    
    { 
		super(event, parms_array_list, adsName, exceptionMessage); 
    }
	
}
