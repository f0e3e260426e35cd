/*
 * A checked exception for non-fatal evaluation failures that carries an extra object alongside its
 * localized message, which callers read back through getObject.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class EvaluationNonFatalException extends CdcException {

	private static final long serialVersionUID = 1L;

	private Object obj = null; 
	public Object getObject()
	{
		return obj;
	}
	
	public EvaluationNonFatalException(LocalizableString message, Object incomingObject) {
		super(message);
		obj = incomingObject;
	}
	
	public EvaluationNonFatalException(ModuleResourceKey key, Object incomingObject) {		
		this(new LocalizableString(key), incomingObject);
	}
	
	public EvaluationNonFatalException(DEException e) {
		// Only the DEException's key and defaultObj are used, so its args take no part in the
		// message.
		this(e.key, e.defaultObj);
	}	
}
