package com.galtetix.ts.commandlinetools.config;

/** Fatal errors for the TS Configuration Tool. */
public class TsConfigError extends Error {

	/**
	 * Extends Error, so catch (Exception) blocks do not stop it.
	 */
	TsConfigError(Throwable cause) {
		super(cause);
	}

	TsConfigError(String msg, Throwable cause) {
		super(msg, cause);
	}

	TsConfigError(String msg) {
		super(msg);
	}

}
