/*
 * Holds the one-character codes for how a legacy command is invoked.
 */
package com.galtetix.ts.commandlinetools.script.as400;

public class CommandInvocationMode
{
	public final char MODE_SHELL = 'S';
	public final char MODE_RETURN = 'R';
	public final char MODE_RTVVAL = 'V';
}
