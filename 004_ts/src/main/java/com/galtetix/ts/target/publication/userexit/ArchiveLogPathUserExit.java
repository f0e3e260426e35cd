package com.galtetix.ts.target.publication.userexit;

/**
 * Implementations report a path they cannot provide by throwing UserExitException.
 */
public interface ArchiveLogPathUserExit 
{
	/**
	 * Provides the archive log path for the given log name and sequence.
	 * @param transLogName The name of the log.
	 * @param sequence The sequence for which the log file is looked for.
	 * @return The archive log path for the given name/seq.
	 * @throws UserExitException If unable to provide the path.
	 */
	public String getArchiveLogPath(String transLogName,long sequence) throws UserExitException;
	
	
	
}
