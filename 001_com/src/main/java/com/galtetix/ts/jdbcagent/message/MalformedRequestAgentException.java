/*
 * An AgentException subtype for requests the agent rejects as malformed. Callers can catch it
 * apart from other agent failures, while any catch of AgentException still handles it. Each
 * constructor passes its arguments unchanged to the AgentException constructor of the same shape.
 */
package com.galtetix.ts.jdbcagent.message;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

import java.sql.SQLException;

//--------------------------------------------------------------------------
// This class represents an exception raised for a malformed request
// handled by the agent.
//--------------------------------------------------------------------------
public class MalformedRequestAgentException extends AgentException
{
	private static final long serialVersionUID = 1L;
	//------------------------------
	// Constructors
	//------------------------------
	public MalformedRequestAgentException(ModuleResourceKey rkey, String ... parms)
	{
		super(rkey, parms);
	}
	public MalformedRequestAgentException(ModuleResourceKey rkey, Object[] parms)
	{
		super(rkey, parms);
	}
	public MalformedRequestAgentException(ModuleResourceKey rkey, Object[] parms, Throwable t)
	{
		super(rkey, parms, t);
	}
	public MalformedRequestAgentException(ModuleResourceKey rkey, Throwable t)
	{
		super(rkey, t);
	}
	public MalformedRequestAgentException(ModuleResourceKey rkey)
	{
		super(rkey);
	}
	public MalformedRequestAgentException(LocalizableString message, Throwable cause)
	{
		super(message, cause);
	}
	public MalformedRequestAgentException(LocalizableString message)
	{
		super(message);
	}
	public MalformedRequestAgentException(Throwable cause)
	{
		super(cause);
	}
	/**
	 * The SQLException and CdcException overloads take a cause of a specific type; overload
	 * resolution prefers them over the Throwable form whenever the argument's static type matches.
	 */
	public MalformedRequestAgentException(SQLException cause)
	{
		super(cause);
	}
	public MalformedRequestAgentException(CdcException cause)
	{
		super(cause);
	}
}
