/*
 * A checked exception for fatal evaluation failures. Its constructors turn resource keys, message
 * arguments and an optional cause key into a LocalizableString, then pass it up with an optional
 * underlying throwable.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class EvaluationFatalException extends CdcException {

	private static final long serialVersionUID = 1L;

	public EvaluationFatalException(Throwable cause) {
		super(cause);
	}

	public EvaluationFatalException(LocalizableString message) {
		super(message);
	}
	
	public EvaluationFatalException(LocalizableString message, Throwable e) {
		super(message, e);
	}
	
	public EvaluationFatalException(LocalizableString message, CdcException e) {
		super(message, e);
	}
	
	/**
	 * Wraps the single argument in a one-element array, so the message gets no cause key and the
	 * exception gets no underlying throwable.
	 */
	public EvaluationFatalException(ModuleResourceKey key, Object arg) {
		this(key, new Object[]{arg});
	}
	
	/**
	 * Reuses the DEException's own localized message and keeps that exception as the cause.
	 */
	public EvaluationFatalException(DEException e) {
		this(e.getLocalizableMessage(), e);
	}
	
	/**
	 * The message arguments are the runtime class name of arg1 and the name of arg2, so arg1 must
	 * be non-null or getClass throws.
	 */
	public EvaluationFatalException(ModuleResourceKey key, Object arg1, Class arg2) {
		this(new LocalizableString(key, new Object[]{arg1.getClass().getName(), arg2.getName()}));
	}
	
	public EvaluationFatalException(ModuleResourceKey key, Object[] args) {
		// The cast picks the four-argument overload for the untyped null.
		this(key, args, (ModuleResourceKey) null, null);
	}
	
	public EvaluationFatalException(ModuleResourceKey key, ModuleResourceKey cause, Throwable e) {
		// A nested LocalizableString is built only when a cause key is given.
		this(new LocalizableString(key, null, cause != null ? new LocalizableString(cause) : null), e);
	}
	
	public EvaluationFatalException(ModuleResourceKey key, Object[] args, ModuleResourceKey cause, Throwable e) {
		this(new LocalizableString(key, args, cause != null ? new LocalizableString(cause) : null), e);
	}
}
