/*
 * Holds, fixed at construction, what one lift activity's replication needs: the activity
 * definition, the engine database parameters and a subscription name derived from the activity id.
 */
package com.galtetix.ts.engine.facade.lift;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.ibm.cds.dataworks.lift.api.ActivityDefinition;

/**
 * Immutable replication session.
 */
public class LiftReplicationSession
{

  private final String subscriptioName;
  private final CustomerDatabaseParams customerDatabaseParams;
  private final ActivityDefinition activityDefinition;

  /**
   * Create a replication session.
   * 
   * @param activityDefinition
   * @param customerDatabaseParams
   */
  public LiftReplicationSession(ActivityDefinition activityDefinition, CustomerDatabaseParams customerDatabaseParams)
  {
    this.activityDefinition = activityDefinition;
    this.customerDatabaseParams = customerDatabaseParams;
    // The subscription name is the activity id in upper case, e.g. activity id "act1" gives
    // "ACT1"; a null activity id throws NullPointerException here.
    this.subscriptioName = LiftToIidrMapper.subscriptionNameFrom(activityDefinition.getActivityId());
  }

  /**
   * Extract the Lift source database connection parameters.
   * 
   * @return
   */
  public final CustomerDatabaseParams getCustomerDatabaseParams()
  {
    return this.customerDatabaseParams;
  }

  public final String getSubscriptioName()
  {
    return this.subscriptioName;
  }

  public final ActivityDefinition getActivityDefinition()
  {
    return this.activityDefinition;
  }

}
