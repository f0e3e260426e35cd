/*
 * Signals a problem with how a pipeline is configured, passing each mix of resource key,
 * parameters, localizable message and cause straight to the matching CdcException constructor;
 * BindingNotSupportedException subclasses it, so catching this type also catches binding failures.
 */
package com.galtetix.ts.engine.component;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

/**
 * Problem with configuration of a pipeline.
 */
public class PipelineConfigurationException extends CdcException
{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -3755794397858665780L;

	public PipelineConfigurationException(ResourceKey rkey)
	{
		super(rkey);
	}

	public PipelineConfigurationException(ResourceKey rkey, Object[] parms)
	{
		super(rkey, parms);
	}

	public PipelineConfigurationException(ResourceKey rkey, Throwable cause)
	{
		super(rkey, cause);
	}

	public PipelineConfigurationException(ResourceKey rkey, Object[] parms, Throwable cause)
	{
		super(rkey, parms, cause);
	}

	public PipelineConfigurationException(LocalizableString message)
	{
		super(message);
	}

	public PipelineConfigurationException(CdcException cause)
	{
		super(cause);
	}

	public PipelineConfigurationException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Java picks the most specific overload at compile time, so a CdcException or SQLException
	 * cause reaches its own constructor rather than the Throwable one.
	 */
	public PipelineConfigurationException(SQLException cause)
	{
		super(cause);
	}

	public PipelineConfigurationException(LocalizableString message, Throwable cause)
	{
		super(message, cause);
	}
}
