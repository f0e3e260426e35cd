package com.galtetix.ts.customertable;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

/*
 * Error encountered while capturing a table.
 */
public class TableCaptureException extends EnvironmentUserException
{
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new TableCaptureException with the given message.
	 * 
	 * @param rkey - resource key corresponding to error message
	 */
	public TableCaptureException(ModuleResourceKey rkey)
	{
		// Delegates to the LocalizableString and Throwable constructor with no cause.
		this(new LocalizableString(rkey),null);
	}
	
	/**
	 * Create a new TableCaptureException with the given message and parms which will be overlaid into
	 * the message indicated by the resource key.
	 * 
	 * @param rkey - resource key corresponding to error message
	 * @param parms the parms (may be null)
	 */
	public TableCaptureException(ModuleResourceKey rkey, Object[] parms)
	{
		// parms may be null.
		super(rkey,parms);
	}
	
		/**
		 * Carries a resource key and a cause, but no message parameters.
		 */
		public TableCaptureException(ModuleResourceKey rkey,Throwable cause)
    {
    	super(rkey,cause);
    }

	/**
	 * Create a new TableCaptureException with the given message and parms which will be overlaid into
	 * the message indicated by the resource key along with the given cause.
	 * 
	 * @param rkey - resource key corresponding to error message
	 */
	public TableCaptureException(ModuleResourceKey rkey,Object [] parms,Throwable cause)
	{
		super(rkey,parms,cause);
	}
	
	/**
	 * Create a new TableCaptureException with the given LocalizableString message.
	 * @param msg the message to be conveyed
	 */
	public TableCaptureException(LocalizableString msg)
	{
		super(msg);
	}
	
	/**
	 * Create a new TableCaptureException with the given LocalizableString message and cause throwable.
	 * @param msg the message to be conveyed along with the throwable
	 * @param cause the throwable
	 */
	public TableCaptureException(LocalizableString msg, Throwable cause)
	{
		super(msg, cause);
	}

	/**
	 * The cause becomes the whole message source; no resource key is given.
	 */
	public TableCaptureException (Throwable ex) {
		super(ex);
	}
        /**
         * Overload resolution picks this constructor whenever the argument's static type is
         * SQLException, and the Throwable one otherwise.
         */
        public TableCaptureException (SQLException ex) {
                super(ex);
	}
}
