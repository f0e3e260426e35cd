package com.galtetix.ea.api;

/**
 * Told of events on a DataSource's connection; the console names it only in its placeholder data
 * source.
 */
public interface CommunicationEventHandler {
}
