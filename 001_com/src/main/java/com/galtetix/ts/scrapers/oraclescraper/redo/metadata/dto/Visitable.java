/*
 * Lets an OracleLogRetentionVisitor act on an object and return a result.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.util.EnvironmentUserException;

public interface Visitable {

	public Object accept(OracleLogRetentionVisitor visitor) throws EnvironmentUserException;

}
