package com.galtetix.ts.commandlinetools.config;

/**
 * Thrown when user cancels the interactive TS configuration.
 * 
 *
 */
public class TsConfigUserCancelException extends Exception {

	//This is a marker exception class.
}
