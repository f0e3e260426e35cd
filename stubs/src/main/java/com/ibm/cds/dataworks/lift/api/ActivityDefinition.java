/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.api;

/**
 * A migration activity: its id and its source database.
 */
public class ActivityDefinition
{
    private final String activityId;
    private final LiftCustomerDatabaseParams sourceLiftCustomerDatabaseParams;

    public ActivityDefinition(String activityId, LiftCustomerDatabaseParams sourceLiftCustomerDatabaseParams)
    {
        this.activityId = activityId;
        this.sourceLiftCustomerDatabaseParams = sourceLiftCustomerDatabaseParams;
    }

    public String getActivityId()
    {
        return activityId;
    }

    public LiftCustomerDatabaseParams getSourceLiftCustomerDatabaseParams()
    {
        return sourceLiftCustomerDatabaseParams;
    }
}
