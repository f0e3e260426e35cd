/*
 * Defines the single-method contract that the archive log registration commands implement.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.commands;

import com.galtetix.ts.util.EnvironmentUserException;

public interface Command {

	void execute() throws EnvironmentUserException;

}
