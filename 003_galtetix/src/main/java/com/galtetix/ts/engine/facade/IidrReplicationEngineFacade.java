/*
 * Bridges the lift log-shipping API to the replication engine by implementing the lift facade
 * interface. It maps lift parameters and object ids into engine types, and maps engine
 * CdcException and SQLException failures back into LiftException. The calls need an order:
 * initializeLogShipper builds the session holding the subscription name and database parameters,
 * and registerCallbackFacade supplies the callback. startLogShipper then passes that callback to a
 * new LogShipperReplicationBusiness, which is kept for stopLogShipper. getHolBookmark uses the
 * session's parameters and subscription name to ask the bookmark business for a bookmark.
 */
package com.galtetix.ts.engine.facade;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.facade.lift.IidrToLiftMapper;
import com.galtetix.ts.engine.facade.lift.LiftReplicationSession;
import com.galtetix.ts.engine.facade.lift.LiftToIidrMapper;
import com.galtetix.ts.engine.facade.lift.business.IidrBookmarkBusiness;
import com.galtetix.ts.engine.facade.lift.business.LogShipperExecutive;
import com.galtetix.ts.engine.facade.lift.business.LogShipperReplicationBusiness;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.ibm.cds.dataworks.lift.LiftException;
import com.ibm.cds.dataworks.lift.api.ActivityDefinition;
import com.ibm.cds.dataworks.lift.api.EndType;
import com.ibm.cds.dataworks.lift.api.LiftCustomerDatabaseParams;
import com.ibm.cds.dataworks.lift.api.iidr.LiftObjectId;
import com.ibm.cds.dataworks.lift.impl.iidr.logshipper.LiftFacade;
import com.ibm.cds.dataworks.lift.impl.iidr.logshipper.ReplicationEngineFacade;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;

/**
 * Replication engine facade.
 */
public class IidrReplicationEngineFacade implements ReplicationEngineFacade
{

  /**
   * Set only by initializeLogShipper; startLogShipper and getHolBookmark read its subscription
   * name, so both need that call to have run first.
   */
  private LiftReplicationSession session;
  /**
   * Supplied by registerCallbackFacade and handed to the log shipper at start; if start comes
   * before registration, null is what gets passed along.
   */
  private LiftFacade liftCallbackFacade;

  /**
   * Created anew by each startLogShipper call, so stopLogShipper acts on the most recently started
   * shipper; it stays null until the first start.
   */
  private LogShipperReplicationBusiness logShipperReplicationBusiness;

  public void initializeLogShipper(ActivityDefinition activityDefinition) throws LiftException
  {
    LiftCustomerDatabaseParams sourceLiftCustomerDatabaseParams = activityDefinition.getSourceLiftCustomerDatabaseParams();

    // The log shipper is initialized with the raw lift parameters before they are mapped. The
    // session is assigned only after this call returns, so a LiftException here leaves any earlier
    // session in place.
    LogShipperExecutive.initializeLogShipper(this, sourceLiftCustomerDatabaseParams);

    CustomerDatabaseParams customerDatabaseParamsFrom = LiftToIidrMapper.customerDatabaseParamsFrom(sourceLiftCustomerDatabaseParams);
    session = new LiftReplicationSession(activityDefinition, customerDatabaseParamsFrom);
  }

  final public LiftReplicationSession getLiftReplicationSession()
  {
    return session;
  }

  public void startLogShipper(long logEntryFileDirectoryMaxNumBytes, byte[] bookmark, HashSet<LiftObjectId>[] liftObjectIdSetArray) throws LiftException
  {
    // Each lift id set is converted at the same array index, keeping set positions aligned with
    // what the caller passed.
    HashSet<ObjectId>[] iidrObjectIdSetArray = LiftToIidrMapper.objectIdSetsFrom(liftObjectIdSetArray);

    logShipperReplicationBusiness = new LogShipperReplicationBusiness();
    try
    {
      logShipperReplicationBusiness.startLogShipper(session.getSubscriptioName(), liftCallbackFacade, logEntryFileDirectoryMaxNumBytes, bookmark,
          iidrObjectIdSetArray);
    }
    catch (CdcException cdce)
    {
      // Checked engine failures are wrapped as the cause of a LiftException, so callers of the
      // facade see only the lift exception type.
      throw IidrToLiftMapper.liftExceptionFrom(cdce);
    }
    catch (SQLException sqe)
    {
      throw IidrToLiftMapper.liftExceptionFrom(sqe);
    }
  }

  public byte[] getHolBookmark() throws LiftException
  {
    IidrBookmarkBusiness bookmarkBusiness = new IidrBookmarkBusiness();
    try
    {
      // This local shadows the field but holds the same object, obtained through the getter.
      LiftReplicationSession session = getLiftReplicationSession();
      return bookmarkBusiness.extractHolBookmark(session.getCustomerDatabaseParams(), session.getSubscriptioName());
    }
    catch (CdcException cdce)
    {
      throw IidrToLiftMapper.liftExceptionFrom(cdce);
    }
    catch (SQLException sqe)
    {
      throw IidrToLiftMapper.liftExceptionFrom(sqe);
    }
  }

  private void outProperties()
  {
    Properties properties = System.getProperties();
    Enumeration<?> keys = properties.keys();
    while (keys.hasMoreElements())
    {
      String key = (String) keys.nextElement();
      String value = (String) properties.get(key);
      System.out.println(key + ": " + value);
    }

  }

  @Override
  public LiftFacade getLiftFacade()
  {
    return liftCallbackFacade;
  }

  public void registerCallbackFacade(LiftFacade callbackFacade)
  {
    this.liftCallbackFacade = callbackFacade;
  }

  @Override
  public void stopLogShipper(EndType endType) throws LiftException
  {
    // Requires a prior startLogShipper, since the business object exists only after one.
    logShipperReplicationBusiness.stopLogShipper(endType);
  }

}
