/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.impl.iidr.logshipper;

import com.ibm.cds.dataworks.lift.LiftException;
import com.ibm.cds.dataworks.lift.api.ActivityDefinition;
import com.ibm.cds.dataworks.lift.api.EndType;
import com.ibm.cds.dataworks.lift.api.iidr.LiftObjectId;

import java.util.HashSet;

/**
 * What the migration service asks of the replication engine.
 */
public interface ReplicationEngineFacade
{
    void initializeLogShipper(ActivityDefinition activityDefinition) throws LiftException;

    void registerCallbackFacade(LiftFacade callbackFacade);

    LiftFacade getLiftFacade();

    void startLogShipper(long logEntryFileDirectoryMaxNumBytes, byte[] bookmark, HashSet<LiftObjectId>[] liftObjectIdSetArray)
            throws LiftException;

    byte[] getHolBookmark() throws LiftException;

    void stopLogShipper(EndType endType) throws LiftException;
}
