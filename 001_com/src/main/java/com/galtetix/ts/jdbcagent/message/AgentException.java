/*
 * Wraps agent request failures in the CdcException hierarchy. Every constructor passes its
 * arguments unchanged to the superclass constructor of the same shape. A failure can therefore
 * carry a localizable resource key with parameters, a prepared localizable message, a cause, or an
 * existing CdcException or SQLException. The custom message handlers in this package throw it from
 * handleRequest.
 */
package com.galtetix.ts.jdbcagent.message;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

import java.sql.SQLException;

//--------------------------------------------------------------------------
// This class represents an exception that occurred while processing Agent
// Request.
//--------------------------------------------------------------------------
public class AgentException extends CdcException
{
	private static final long serialVersionUID = 1L;
	//------------------------------
	// Constructors
	//------------------------------
	public AgentException(ModuleResourceKey rkey, String ... parms)
	{
		super(rkey, parms);
	}
	public AgentException(ModuleResourceKey rkey, Object[] parms)
	{
		super(rkey, parms);
	}
	public AgentException(ModuleResourceKey rkey, Object[] parms, Throwable t)
	{
		super(rkey, parms, t);
	}
	public AgentException(ModuleResourceKey rkey, Throwable t)
	{
		super(rkey, t);
	}
	public AgentException(ModuleResourceKey rkey)
	{
		super(rkey);
	}
	public AgentException(LocalizableString message, Throwable cause)
	{
		super(message, cause);
	}
	public AgentException(LocalizableString message)
	{
		super(message);
	}
	public AgentException(CdcException cause)
	{
		super(cause);
	}
	/**
	 * Overload resolution picks this constructor for SQLException causes, and the CdcException one
	 * above for CdcException causes, ahead of the generic Throwable form below.
	 */
	public AgentException(SQLException cause)
	{
		super(cause);
	}
	public AgentException(Throwable cause)
	{
		super(cause);
	}
}
