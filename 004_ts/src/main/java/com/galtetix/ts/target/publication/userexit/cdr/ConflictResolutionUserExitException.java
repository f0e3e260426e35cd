/*
 * User exit exception for conflict resolution that can also carry an int error code.
 */
package com.galtetix.ts.target.publication.userexit.cdr;

import com.galtetix.ts.target.publication.userexit.UserExitException;

public class ConflictResolutionUserExitException extends UserExitException {

	static final long serialVersionUID = -3387516993124229948L;

	/**
	 * Stays 0 unless the two-argument constructor is used; the message-only constructor also
	 * passes 0.
	 */
	int errorCode;
	
	public ConflictResolutionUserExitException() {
		super();
	}

	public ConflictResolutionUserExitException(String errMsg) {
		this(errMsg, 0);
	}

	public ConflictResolutionUserExitException(String errMsg, int anErrorCode) {
		super(errMsg);
		errorCode = anErrorCode;
	}
}
