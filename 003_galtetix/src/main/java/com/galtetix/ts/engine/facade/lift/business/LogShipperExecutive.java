/*
 * Holds the process-wide log shipper state: a singleton whose environment setup runs once, and a
 * lookup of replication engine facades shared by all callers. initializeLogShipper must run before
 * getInstance returns anything but null. Once the singleton is set, later calls return early, even
 * with other parameters. Registering or deregistering replaces the lookup with the result of add
 * or remove under the class lock. findFacadeBySubscriptioName searches whichever lookup is
 * current.
 */
package com.galtetix.ts.engine.facade.lift.business;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.TsStartupError;
import com.galtetix.ts.engine.facade.IidrReplicationEngineFacade;
import com.galtetix.ts.engine.facade.lift.DynamicEnvironment;
import com.galtetix.ts.engine.facade.lift.IidrReplicationEngineFacadeLookup;
import com.galtetix.ts.engine.facade.lift.IidrToLiftMapper;
import com.galtetix.ts.engine.facade.lift.LiftToIidrMapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;
import com.ibm.cds.dataworks.lift.api.LiftCustomerDatabaseParams;

import java.util.ArrayList;
import java.util.List;

/**
 * This class controls global Java life structures on the Lift side.
 * 
 * All static class members have to be handled in this class.
 */
public class LogShipperExecutive
{
   /**
    * Assigned before the environment setup runs, so once a setup has failed, later initialize
    * calls still return early.
    */
   private static LogShipperExecutive singleton;
   
   /**
    * Never modified in place; each register or deregister stores back the lookup returned by add
    * or remove.
    */
   private static IidrReplicationEngineFacadeLookup lookup = new IidrReplicationEngineFacadeLookup();
   
   private LogShipperExecutive()
   {
   }

   /**
    * Any failure during setup is traced, saved as a startup error with its localized message, and
    * rethrown wrapped in a RuntimeException.
    */
   public static synchronized void initializeLogShipper(IidrReplicationEngineFacade iidrReplicationEngineFacade, LiftCustomerDatabaseParams params)
   {
      if (singleton != null)
         return;
      singleton = new LogShipperExecutive();
      try
      {
         singleton.initializeLogShipperEnvironment(iidrReplicationEngineFacade, params);
      }
      catch (Throwable e)
      {
         Trace.traceAlways(e);
         TsStartupError.saveError(TSUtils.getRecursiveLocalizedString(TSUtils.getLocalizableExceptionMessage(e)));
         
         throw new RuntimeException(e);
      }
   }
      
   /**
    * Adds the facade to the lookup that all subscriptions of this process share.
    */
   public static synchronized void registerIidrReplicationEngineFacade(IidrReplicationEngineFacade iidrReplicationEngineFacade)
   {
      lookup = lookup.add(iidrReplicationEngineFacade);
   }
   
   public static synchronized void deregisterIidrReplicationEngineFacade(IidrReplicationEngineFacade iidrReplicationEngineFacade)
   {
      lookup = lookup.remove(iidrReplicationEngineFacade);
   }
   
   public IidrReplicationEngineFacade findFacadeBySubscriptioName(String subscriptionName)
   {
      return lookup.findReplicationFacadeBy(subscriptionName);
   }

   /**
    * Returns null until initializeLogShipper has been called.
    */
   public static LogShipperExecutive getInstance()
   {
      return singleton;
   }
   
   private void initializeLogShipperEnvironment(IidrReplicationEngineFacade replicationEngineFacade, LiftCustomerDatabaseParams params) throws CustomerDatabaseException, EnvironmentUserException
   {
      // Collects non-fatal warnings from the common database check; they go to the Lift console
      // only if at least one was added.
      List<LocalizableString> warnings = new ArrayList<>();
      
      // The dynamic environment is built for the database type that Lift supplies, and its product
      // and packaging markers are checked before any library is loaded.
      DynamicEnvironment dynamicEnvironment = new DynamicEnvironment(params.getDatabaseType());
      dynamicEnvironment.checkProductTypeMarker();
      dynamicEnvironment.checkPackagingMarker();
      
      
      // The Lift parameters are mapped to CustomerDatabaseParams, which the database checks and
      // the time zone setup use.
      CustomerDatabaseParams customerDatabaseParams = LiftToIidrMapper.customerDatabaseParamsFrom(params);
      TsEnvironment environment = TsEnvironment.getEnvironment(); 
      environment.loadCommonLibraries();
      environment.loadCustomerDatabaseDrivers();
      environment.checkCommonDbEnvironment(customerDatabaseParams, warnings);
      
      environment.loadCommonLibrariesDeferred();
      environment.loadSourceLibraries();
      environment.checkSourceSystemEnvironment();
      environment.checkSourceDbEnvironment(customerDatabaseParams);

      ReplicationExecutive.setTimeZone(environment, customerDatabaseParams);
      
      
      if (warnings.size() > 0)
         replicationEngineFacade.getLiftFacade().relayLiftConsoleMessages(IidrToLiftMapper.liftWarningsFrom(warnings));
   }

}
