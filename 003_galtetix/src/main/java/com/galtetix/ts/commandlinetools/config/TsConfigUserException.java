package com.galtetix.ts.commandlinetools.config;

/** User errors in configuring the TS Environment. */
public class TsConfigUserException extends Exception {

	/**
	 * The constructors are package-private, so only this package can create it.
	 */
	TsConfigUserException(String msg) {
		super(msg);
	}
	
	TsConfigUserException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
