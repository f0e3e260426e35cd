/*
 * Picks a product environment checker for a lift database type and forwards the three environment
 * checks to it. Only DB2 is handled, so a constructed instance always holds a checker.
 */
package com.galtetix.ts.engine.facade.lift;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;
import com.ibm.cds.dataworks.lift.api.LiftDatabaseType;

public class DynamicEnvironment
{
  private ProductDynamicEnvironment dynamicEnvironment;

  /**
   * Create dynamic environment based on given database type.
   * 
   * @param databaseType
   */
  public DynamicEnvironment(LiftDatabaseType databaseType)
  {
    switch (databaseType)
    {
      case DB2:
        this.dynamicEnvironment = new TsUdbDynamicEnvironment();
        break;

      default:
        // Unsupported types fail with NecessityException at construction, never later at check
        // time.
        throw new NecessityException("Add support for lift database type " + databaseType);
    }

  }

  public void checkDynamicEnvironment(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
  {
    // Runs the log shipper environment check against the given engine database parameters; a
    // failed check surfaces as EnvironmentUserException.
    this.dynamicEnvironment.checkDynamicLogShipperEnvironment(customerDatabaseParams);
  }

  public void checkProductTypeMarker() throws EnvironmentUserException
  {
    this.dynamicEnvironment.checkProductTypeMarker();
  }

  public void checkPackagingMarker() throws EnvironmentUserException
  {
    this.dynamicEnvironment.checkPackagingMarker();
  }

}
