package com.galtetix.ts.commandlinetools.shared.parser;

/**
 * Carries the failing argument and its expected format. No message is passed to Exception, so
 * getMessage() is null.
 */
public class InvalidArgumentFormatException extends Exception {

	private String arg = null;
	private String format = null;
	
	/*
	 * The argument that failed validation and the format it was expected to have
	 */
	public InvalidArgumentFormatException(String arg, String format){
		this.arg = arg;
		this.format = format;
	}
	
	public String getArg(){
		return arg;
	}
	
	public String getFormat(){
		return format;
	}
	
}
