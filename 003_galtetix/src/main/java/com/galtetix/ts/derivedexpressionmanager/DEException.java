/*
 * Unchecked exception that carries a LocalizableString message plus the resource key, arguments
 * and cause key it was built from, along with a fatal flag and a default object. The wrapping
 * constructor copies these fields from another DEException or a ValidationException, and only the
 * message from a CdcException. For any other throwable it builds a DEException_Other message from
 * the cause's text.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

class DEException
    extends RuntimeException {
    
    private final static long serialVersionUID = 1L;

    LocalizableString localizedMsg;
    ResourceKey key;
    ResourceKey causeKey;
    /**
     * Defaults to fatal; only the boolean constructor, or copying from another DEException,
     * changes it. A copy from a ValidationException stays fatal.
     */
    boolean isFatal = true;
    Object defaultObj;
    Object[] args;
    DEException(Throwable e) {
        super(e);
        if(e instanceof DEException) {
            DEException exc = (DEException)e;
            this.key = exc.key;
            this.args = exc.args;
            this.causeKey = exc.causeKey;
            this.isFatal = exc.isFatal;
            this.localizedMsg = exc.getLocalizableMessage();
        }
        else if(e instanceof ValidationException) {
            ValidationException exc = (ValidationException)e;
            this.key = exc.key;
            this.args = exc.args;
            this.causeKey = exc.causeKey;
            this.localizedMsg = exc.getLocalizableMessage();
        }
        else if(e instanceof CdcException) {
        	CdcException exc = (CdcException)e;
            this.localizedMsg = exc.getLocalizableMessage();
        }
        else {
        	String message = e.getMessage();
        	// A cause without a message is reported with the text null rather than a null
        	// argument.
        	if(message == null) { message = "null"; }
        	this.localizedMsg = 
        		new LocalizableString(ResourceKey.DEException_Other, new Object[] {message});
        }
    }

    DEException(
        LocalizableString msg, 
        Throwable e
    ) {
        super(e);
        this.localizedMsg = msg;
    }

    /**
     * Passes a one-element array holding null, not a null array, so the message still has one
     * argument slot.
     */
    DEException(ResourceKey key) {
        this(key, new Object[] { null });
    }

    /**
     * This is the only constructor that sets defaultObj; it leaves args and causeKey null.
     */
    DEException(
        boolean isFatal,
        ResourceKey key, 
        Object defaultObj
    ) {
        this.isFatal = isFatal;
        this.defaultObj = defaultObj;
        this.key = key;
        this.localizedMsg = new LocalizableString(key);
    }

    DEException(ResourceKey key, Object arg) {
        this(key, new Object[] { arg });
    }

    DEException(
        ResourceKey key, 
        Object[] args
    ) {
        this(key, args, (ResourceKey)null);
    }

    /**
     * Unlike the key, args and cause constructor, this one keeps the cause only inside the message
     * and leaves causeKey null. A DEException wrapping it therefore copies a null cause key.
     */
    DEException(
        ResourceKey key, 
        ResourceKey cause
    ) {
        this.localizedMsg = 
            new LocalizableString(
                key, 
                null, 
                cause != null? new LocalizableString(cause): null);
        this.key = key;
    }

    DEException(
        ResourceKey key, 
        Object[] args, 
        ResourceKey cause
    ) {
        this.localizedMsg = 
            new LocalizableString(
                key, 
                args, 
                cause != null? new LocalizableString(cause): null);
        this.key = key;
        this.args = args;
        this.causeKey = cause;
    }

    LocalizableString getLocalizableMessage() {
        return localizedMsg;
    }
}
