/*
 * Base for database-specific detectors that turn a subscription name and a date into a restart
 * position.
 */
package com.galtetix.ts.scrapers.restartposition.detector;

import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.Date;

abstract class GenericRestartPositionDetector {

    abstract RestartPosition getRestartPosition(String subscriptionName, Date beforeDate) throws EnvironmentUserException;
}
