package com.galtetix.ts.engine.component;

import com.galtetix.ts.i18n.ResourceKey;

/**
 * Exception thrown if a binding that was requested was not supported.
 */
public class BindingNotSupportedException extends PipelineConfigurationException
{
	private static final long serialVersionUID = 1164707545139695081L;

	/**
	 * Constructor.
	 */
	public BindingNotSupportedException()
	{
		// Takes no message parameters; the whole text comes from this resource key.
		super(ResourceKey.Pipeline_BindingNotSupported);
	}
}
