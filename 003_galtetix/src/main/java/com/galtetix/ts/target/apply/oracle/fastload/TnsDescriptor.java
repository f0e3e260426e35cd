/*
 * Looks up the target database's TNS name from the metadata manager's customer database
 * parameters, returning an empty string when those parameters are absent.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;

/**
 * Reads the TNS descriptor value from the target customer database parameters.
 */
public class TnsDescriptor
{
  /**
   * Private, so the class is used only through its static lookup.
   */
  private TnsDescriptor()
  {
  }

  public static String getTNSDescriptor()
  {
    String tnsDescriptor = ""; 
    CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
    if(null != customerDatabaseParams)
      tnsDescriptor = customerDatabaseParams.getOraTnsName();
    
    return tnsDescriptor;
  }
}
