package com.galtetix.ts.target.publication.userexit;

/**
 * The interface for class Event Logger. Programmers can use this interface
 * to create an Event Logger class.
 */
public interface EventLoggerIf {

    /**
     * This method will log the passed in message to the event log.
     *
     * @param message   a valid message
     * @param logObject the logging class object
     */
    void logEvent(String message, Class<?> logObject);
}
