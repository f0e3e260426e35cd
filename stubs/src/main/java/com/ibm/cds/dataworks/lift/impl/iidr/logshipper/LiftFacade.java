/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.impl.iidr.logshipper;

import com.ibm.cds.dataworks.lift.LiftException;
import com.ibm.cds.dataworks.lift.api.FileMetadata;
import com.ibm.cds.dataworks.lift.api.LiftConsoleMessage;

import java.util.List;

/**
 * The callbacks of the migration service that the log shipper calls.
 */
public interface LiftFacade
{
    /**
     * Reserves room for a log entry file of at most maxNumBytes bytes.
     *
     * @return the name of the file to write, or null if no room is free yet
     */
    String reserveDiskSpace(long maxNumBytes, String suffix) throws LiftException;

    /** Tells the service that a file is complete. */
    void onFileReady(FileMetadata fileMetadata) throws LiftException;

    /** Shows messages on the service's console. */
    void relayLiftConsoleMessages(List<LiftConsoleMessage> messages);
}
