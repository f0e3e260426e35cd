/*
 * Carries failures for requests that the engine side finds malformed. It has the same set of
 * constructors as the agent variant, each forwarding unchanged to CdcException. Because it derives
 * from CdcException directly rather than from AgentException, a catch of AgentException does not
 * intercept it.
 */
package com.galtetix.ts.jdbcagent.message;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

import java.sql.SQLException;

//--------------------------------------------------------------------------
// This class represents an exception raised for a malformed request
// handled by the engine.
//--------------------------------------------------------------------------
public class MalformedRequestEngineException extends CdcException
{
	private static final long serialVersionUID = 1L;
	//------------------------------
	// Constructors
	//------------------------------
	public MalformedRequestEngineException(ModuleResourceKey rkey, String ... parms)
	{
		super(rkey, parms);
	}
	public MalformedRequestEngineException(ModuleResourceKey rkey, Object[] parms)
	{
		super(rkey, parms);
	}
	public MalformedRequestEngineException(ModuleResourceKey rkey, Object[] parms, Throwable t)
	{
		super(rkey, parms, t);
	}
	public MalformedRequestEngineException(ModuleResourceKey rkey, Throwable t)
	{
		super(rkey, t);
	}
	public MalformedRequestEngineException(ModuleResourceKey rkey)
	{
		super(rkey);
	}
	public MalformedRequestEngineException(LocalizableString message, Throwable cause)
	{
		super(message, cause);
	}
	public MalformedRequestEngineException(LocalizableString message)
	{
		super(message);
	}
	public MalformedRequestEngineException(Throwable cause)
	{
		super(cause);
	}
	/**
	 * As in AgentException, the SQLException and CdcException overloads are chosen over the
	 * Throwable form when the argument's static type matches.
	 */
	public MalformedRequestEngineException(SQLException cause)
	{
		super(cause);
	}
	public MalformedRequestEngineException(CdcException cause)
	{
		super(cause);
	}
}
