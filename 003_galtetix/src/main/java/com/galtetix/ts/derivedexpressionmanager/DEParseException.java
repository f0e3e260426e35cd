/*
 * Exception for expression parse errors, built on CdcException. Each constructor ends in a
 * CdcException constructor that takes a cause, a LocalizableString, or both.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class DEParseException extends CdcException {
	private static final long serialVersionUID = 1L;
	
	public DEParseException(Throwable cause) {
		super(cause);
	}
    public DEParseException(LocalizableString message) {
        super(message);
    }
    public DEParseException(LocalizableString message, Throwable e){
        super(message, e);
    }
	public DEParseException(LocalizableString message, CdcException e) {
		super(message, e);
	}
	public DEParseException(ResourceKey key, Object arg) {
		this(key, new Object[] { arg });
	}
	/**
	 * Carries over the localized message and underlying cause of a DEException, but not its key,
	 * args or fatal flag.
	 */
	public DEParseException(DEException e) {
		this(e.getLocalizableMessage(), e.getCause());
	}
	public DEParseException(ResourceKey key, Object[] args) {
		this(key, args, (LocalizableString)null);
	}
	public DEParseException(ResourceKey key, ResourceKey cause) {
		this(new LocalizableString(
			key, null, new LocalizableString(cause)));
	}
	public DEParseException(
		ResourceKey key, Object[] args, LocalizableString cause) {
		this(new LocalizableString(key, args, cause));
	}
	/**
	 * Attaches the cause to the existing localized message, and does nothing when there is none.
	 */
	public void setCause(LocalizableString s){
		if(getLocalizableMessage() != null){
			getLocalizableMessage().setCause(s);
		}
	}
}
