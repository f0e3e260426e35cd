/*
 * A checked exception for validation failures. Some constructors also record the resource key,
 * arguments and cause key in package-visible fields. Constructors that do not set these fields
 * leave them null.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class ValidationException extends CdcException {

	private static final long serialVersionUID = 1L;

	ModuleResourceKey key;
	Object[] args;
	ModuleResourceKey causeKey;
	
	public ValidationException(Throwable e) {
		super(e);
		// For a DEException cause, its key and args are copied and the message is rebuilt from
		// them. Any other throwable keeps the message that super(e) produced.
		if (e instanceof DEException )
		{
			DEException exc = (DEException)e;
			key = exc.key;
			args = exc.args; 
			setLocalizableMessage(new LocalizableString(key, args));
		}
	}

	public ValidationException(LocalizableString message) {
		super(message);
	}
	
	public ValidationException(LocalizableString message, Throwable e) {
		super(message, e);
	}
	
	public ValidationException(ModuleResourceKey key, ModuleResourceKey cause) {
		this(new LocalizableString(key, null, cause != null ? new LocalizableString(cause) : null));
		// Only the key is recorded, so args and causeKey stay null.
		this.key = key; 
	}
	
	public ValidationException(LocalizableString message, ModuleResourceKey cause, Throwable e) {
		super(e);
		// The cause is set on the caller's message object itself before that object is installed
		// as this exception's message.
		message.setCause(new LocalizableString(cause));
		setLocalizableMessage(message);
	}

	public ValidationException(ModuleResourceKey key, Object[] args, ModuleResourceKey cause) {
		this(new LocalizableString(key, args, cause != null ? new LocalizableString(cause) : null));
		this.key = key; 
		this.args = args; 
		this.causeKey = cause; 
	}
}
