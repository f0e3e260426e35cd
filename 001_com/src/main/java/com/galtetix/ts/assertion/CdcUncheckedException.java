/*
 * Base unchecked exception that keeps a LocalizableString message alongside the Java cause. Every
 * constructor funnels into the two-argument one, which hands the cause to RuntimeException and
 * stores the message. Plain strings are wrapped under the UncheckedDetailMessage resource key.
 * getMessage renders the stored message in English, or returns null when none was given.
 */
package com.galtetix.ts.assertion;

public abstract class CdcUncheckedException extends java.lang.RuntimeException
{
	/**
	 * SerialUID
	 */
	private static final long serialVersionUID = 1L;

	protected CdcUncheckedException(com.galtetix.ts.i18n.LocalizableString message)
	{
		this(message,null);
	}

	protected CdcUncheckedException(java.lang.String value)
	{
		this(new com.galtetix.ts.i18n.LocalizableString(com.galtetix.ts.i18n.ResourceKey.UncheckedDetailMessage,new Object[] {value}),null);
	}

	protected CdcUncheckedException(java.lang.String value, java.lang.Throwable cause)
	{
		this(new com.galtetix.ts.i18n.LocalizableString(com.galtetix.ts.i18n.ResourceKey.UncheckedDetailMessage,new Object[] {value}),cause);
	}

	protected CdcUncheckedException(java.lang.Throwable e)
	{
		// A null message from the wrapped throwable becomes an empty string argument.
		this(new com.galtetix.ts.i18n.LocalizableString(com.galtetix.ts.i18n.ResourceKey.UncheckedDetailMessage,new Object[] {((e.getMessage()!=null) ? e.getMessage() : "")}),e);
	}

	protected CdcUncheckedException(com.galtetix.ts.i18n.LocalizableString message, java.lang.Throwable e)
	{
		super(e);
		this.message=message;
	}

	public com.galtetix.ts.i18n.LocalizableString getLocalizableMessage()
	{
		return(message);
	}

	public java.lang.String getMessage()
	{
		return((message!=null) ? message.getLocalizedString(java.util.Locale.ENGLISH) : null);
	}

	private final com.galtetix.ts.i18n.LocalizableString message;
}
