/*
 * Signals an implicit transformation failure tied to an invalid byte sequence, passing its
 * localizable message and cause directly to ImplicitTransformationException.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.i18n.LocalizableString;

public class InvalidByteSequenceImplicitTransformationException extends
        ImplicitTransformationException {

	private static final long serialVersionUID = 1L;

	public InvalidByteSequenceImplicitTransformationException(LocalizableString msg) {
		super(msg);
	}

	public InvalidByteSequenceImplicitTransformationException(LocalizableString message,
	        Throwable cause) {
		super(message, cause);
	}

	public InvalidByteSequenceImplicitTransformationException(Throwable cause) {
		super(cause);
	}
}
