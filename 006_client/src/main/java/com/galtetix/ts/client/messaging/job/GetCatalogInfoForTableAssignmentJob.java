package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.messaging.command.ICommandListener;
import com.galtetix.ts.client.model.Catalog;
import com.galtetix.ts.client.model.CatalogDatabase;
import com.galtetix.ts.client.model.CatalogUser;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Job used to get catalog information and other relevant model objects for a
 * subscription in order to bring up the <code>TableAssignmentWizard</code>.
 */
public class GetCatalogInfoForTableAssignmentJob extends ModelNotificationJob
{
  private ICommandListener client = null;

  private boolean initializationFailed = false;
  private int assignmentMode;
  private ArrayList tableMappingsList;

  /**
   * Key used to get the subscription object from the property map result.
   */
  public static final String KEY_SUBSCRIPTION = "subscription";

  // keys specifying assignmentMode of the TableAssignmentWizard
  // 0 -> assignment
  // 1 -> remap
  public static final int ASSIGNMENT_REMAP = 1;

  private boolean pendingSourceNativeDataTypes;
  private boolean pendingSourceNetworkDataTypes;
  private boolean pendingTargetNativeDataTypes;
  private boolean pendingTargetNetworkDataTypes;
  private boolean pendingConnections;
  private boolean pendingDSProperties;
  private boolean pendingSourceCatalog;
  private boolean pendingTargetCatalog;
  private Catalog pendingSourceDbCatalogItem;
  private Catalog pendingTargetDbCatalogItem;

  // used to list of pending Databases and Users
  // needed for only for table assignment remap
  private ArrayList pendingSourceCatalogDatabases;
  private ArrayList pendingSourceCatalogUsers;
  private ArrayList pendingTargetCatalogDatabases;
  private ArrayList pendingTargetCatalogUsers;

  /**
   * Create a new job using the name given with any subscription relevant
   * information obtained.
   * 
   * @param name
   * @param client
   */
  public GetCatalogInfoForTableAssignmentJob(String name, Subscription subscription, ICommandListener client,
      int assignmentMode)
  {
    super(name, subscription);

    this.client = client;
    this.assignmentMode = assignmentMode;

    // initialize flags for pending stuff
    pendingSourceCatalog = false;
    pendingTargetCatalog = false;
    
    pendingSourceNativeDataTypes = false;
    pendingSourceNetworkDataTypes = false;
    pendingTargetNativeDataTypes = false;
    pendingTargetNetworkDataTypes = false;
    pendingConnections = false;
    pendingDSProperties = false;

    // these are used only for table assignment remap
    pendingSourceCatalogDatabases = new ArrayList();
    pendingSourceCatalogUsers = new ArrayList();
    pendingTargetCatalogDatabases = new ArrayList();
    pendingTargetCatalogUsers = new ArrayList();

    // mark this job as a system job, not user launched
    setUser(false);
    // System jobs are kept out of the standard progress views.
    setSystem(true);
  }

  /**
   * Do initialization pre-work to add any necessary steps needed to initialize
   * the assignment wizard to total number of job steps.
   */
  public int initializeNotificationJob()
  {
    // Counting starts at 1 for the base step, and each item still to fetch adds one. Example: a
    // connected source that lacks native data types and has a catalog in state 0, with a fully
    // loaded target, gives 1 + 1 + 1 = 3 steps.
    int stepCount = 1;

    // based on the current state of information that we
    // have up front, determine if any commands need to
    // be sent in order to continue

    // check source datastore items
    Subscription subscription = (Subscription) getObject();
    DataStore sourceDataStore = subscription.getSourceDataStore();
    DataStore targetDataStore = subscription.getTargetDataStore();

    // reset init flag on each iteration
    initializationFailed = false;

    // SOURCE DS Info
    if (sourceDataStore != null && sourceDataStore.isConnected())
    {
      if (sourceDataStore.getNativeDataTypes() == null)
      {
        stepCount++;
        pendingSourceNativeDataTypes = true;
      }

      if (sourceDataStore.getNetworkDataTypes() == null)
      {
        stepCount++;
        pendingSourceNetworkDataTypes = true;
      }

      // databases/users/tables of the source
      Catalog catalog = sourceDataStore.getDbCatalog();
      // In remap mode with a source catalog already in state 2, this sends the users and tables
      // requests right away rather than from run(). They add nothing to stepCount, but they fill
      // the remap queues, which keeps isPendingRequests() true.
      initializeDbCatalog(catalog);
      
      if(pendingSourceCatalog)
        stepCount++;
    }

    // TARGET DS Info
    if (targetDataStore != null && targetDataStore.isConnected() && sourceDataStore != targetDataStore)
    {
      if (targetDataStore.getNativeDataTypes() == null)
      {
        stepCount++;
        pendingTargetNativeDataTypes = true;
      }

      if (targetDataStore.getNetworkDataTypes() == null)
      {
        stepCount++;
        pendingTargetNetworkDataTypes = true;
      }

      // Get connections info for TS/ES
      if (targetDataStore.isTSES())
      {
        // the state tells us whether we've gotten
        // all of the available connections or not.
        if (targetDataStore.getJMSConnectionList().getState() == ModelObject.UNINITIALIZED)
        {
          pendingConnections = true;
          stepCount++;
        }
      }

      // Get DataStage properties
      if (targetDataStore.isTSDS())
      {
        // if the tablemappings list doesn't have any assigned items,
        // then don't request properties info for initialization
        if (!subscription.isDescribePending())
        {
          // One assigned mapping is enough. The loop breaks so the step is counted once, however
          // many mappings are assigned.
          ArrayList tableMappings = subscription.getTableMappingList().getItems();
          for (Iterator iter = tableMappings.iterator(); iter.hasNext();)
          {
            TableMapping element = (TableMapping) iter.next();
            if (element.isAssigned())
            {
              pendingDSProperties = true;
              stepCount++;
              break;
            }
          }
        }
      }

      // Get DB catalog info for the target
      Catalog catalog = targetDataStore.getDbCatalog();

      // based on the state, determine whether
      //  we need to initialize it or not
      if (catalog.getState() == ModelObject.UNINITIALIZED)
      {
        stepCount++;
        pendingTargetCatalog = true;
        pendingTargetDbCatalogItem = catalog;
      }
    }

    return stepCount;
  }

  /**
   * Make requests for all the information that is still pending.
   * 
   * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
   */
  protected IStatus run(IProgressMonitor monitor)
  {

    // Each request below is queued with Display.asyncExec, so it reaches the model builder only on
    // the UI thread, possibly after run() has returned. While anything is pending the job answers
    // ASYNC_FINISH and is ended later by done() in modelChanged().
    Subscription subscription = (Subscription) getObject();
    DataStore sourceDataStore = subscription.getSourceDataStore();
    DataStore targetDataStore = subscription.getTargetDataStore();

    // Start with native and network datatypes.
    if (pendingSourceNativeDataTypes)
      requestNativeDataTypes(sourceDataStore);
    if (pendingSourceNetworkDataTypes)
      requestNetworkDataTypes(sourceDataStore);
    if (pendingTargetNativeDataTypes)
      requestNativeDataTypes(targetDataStore);
    if (pendingTargetNetworkDataTypes)
      requestNetworkDataTypes(targetDataStore);
    // then connections if needed for TS/ES.
    if (pendingConnections)
    {
      requestConnections(targetDataStore);
    }

    // request properties if needed for TS/DS
    if (pendingDSProperties)
    {
      requestDSProperties(subscription);
    }

    // request source catalog information if necessary
    if (pendingSourceCatalog)
    {
      // The same doGetDatabase call is used whatever the level; the level only chooses the
      // progress text. modelChanged() clears this flag on either NOTIFY_GET_DATABASES or
      // NOTIFY_GET_DATABASE_USERS for this catalog.
      int levels = sourceDataStore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
      Catalog catalog = sourceDataStore.getDbCatalog();
      requestSourceDbCatalog(catalog, levels);
    }
    
    // request target catalog information if necessary
    if (pendingTargetCatalog)
    {
      int levels = targetDataStore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
      Catalog catalog = targetDataStore.getDbCatalog();
      requestTargetDbCatalog(catalog, levels);
    }

    // if there's nothing here not ready, then there
    //  are no exceptions, we're ready to go!
    if (!isPendingRequests())
      return Status.OK_STATUS;
    // else return progress indication that we should wait.
    else
      return Job.ASYNC_FINISH;
  }

  /**
   * When subclassing for the purposes of domain specific error handling, catch
   * the error here and log it. Logging of error messages is handled
   * automatically by <code>ModelCommand</code>s.
   * 
   */
  protected void handleError(String[] info, String dialogTitle)
  {
    // remember, something bad happened.
    initializationFailed = true;
    // The flag is set before the base handler runs, so jobFinished() reports failure to the client
    // instead of the subscription.
    super.handleError(info, dialogTitle);
  }

  /*
   * Send request for the users under each of the given catalog databases.
   */
  private void sendDbUsersRequest(ArrayList pendingCatalogDatabases)
  {
    if (pendingCatalogDatabases == null || pendingCatalogDatabases.size() == 0)
      return;

    for (int i = 0; i < pendingCatalogDatabases.size(); i++)
    {
      CatalogDatabase catalogDatabase = ((CatalogDatabase) (pendingCatalogDatabases.get(i)));
      requestDbCatalogUsers(catalogDatabase);
    }
  }
  
  /*
   * Send request for the tables under each of the given catalog users.
   */
  private void sendDbTablesRequest(ArrayList pendingCatalogUsers)
  {
    if (pendingCatalogUsers == null || pendingCatalogUsers.size() == 0)
      return;

    for (int i = 0; i < pendingCatalogUsers.size(); i++)
    {
      CatalogUser user = ((CatalogUser) (pendingCatalogUsers.get(i)));
      requestDbCatalogTables(user);
    }
  }

  /**
   * Set up all the pendingCatalogDatabases that is needed by this table mapping
   * list.
   * 
   * @param catalog
   * @param isSource
   */
  private void initializeDbUsersForRemap(Catalog catalog, boolean isSource)
  {
    if (!isSource)
    {
      // Target remap reads only the first mapping, so all mappings are taken to share one target
      // database. setTableMappingList() must have been called with a non-empty list before any
      // remap path runs, or this get(0) fails.
      String targetDbName = ((TableMapping) (tableMappingsList.get(0))).getTargetDatabase();
      if (targetDbName != null)
      {
        // target table assignment -> one database to many user tables
        CatalogDatabase cd = (CatalogDatabase) catalog.findCatalogItem(targetDbName);
        // Only databases in state 0 that are not already queued are added, so repeated calls never
        // queue the same database twice.
        if (cd != null && cd.getState() == ModelObject.UNINITIALIZED && !pendingTargetCatalogDatabases.contains(cd))
        {
          pendingTargetCatalogDatabases.add(cd);
        }
        return;
      }
    }
    
    // source table assignment - > several databases to many user tables, check for duplicates
    for (int i = 0; i < tableMappingsList.size(); i++)
    {
      TableMapping tm = (TableMapping) (tableMappingsList.get(i));
      String databaseName = tm.getSourceDatabase();
      if (databaseName != null)
      {
        // find the database in the database catalog
        CatalogDatabase cd = (CatalogDatabase) catalog.findCatalogItem(databaseName);
        if (cd != null && cd.getState() == ModelObject.UNINITIALIZED && !pendingSourceCatalogDatabases.contains(cd))
        {
          pendingSourceCatalogDatabases.add(cd);
        }
      }
    }
  }

  /**
   * Set up all the pendingCatalogUsers that is needed by this table mapping
   * list.
   * 
   * @param catalogDatabase
   * @param isSource
   */
  private void initializeDbTablesForRemap(CatalogDatabase catalogDatabase, boolean isSource)
  {
    if (!isSource)
    {
      TableMapping tm = (TableMapping) (tableMappingsList.get(0));
      String targetDbName = tm.getTargetDatabase();
      String targetUserName = tm.getTargetUserName();

      // Only the database named as the first mapping's target is drilled into. A reply for any
      // other database adds no target user.
      if (catalogDatabase.getName().equals(targetDbName))
      {
        CatalogUser cu = (CatalogUser) catalogDatabase.findCatalogItem(targetUserName);
        if (cu != null && cu.getState() == ModelObject.UNINITIALIZED && !pendingTargetCatalogUsers.contains(cu))
        {
          pendingTargetCatalogUsers.add(cu);
        }
      }
      return;
    }
    
    for (int i = 0; i < tableMappingsList.size(); i++)
    {
      TableMapping tm = (TableMapping) (tableMappingsList.get(i));
      String databaseName = tm.getSourceDatabase();
      String userName = tm.getSourceUserName();

      // A mapping without a source database never matches, since equals(null) is false.
      if (catalogDatabase.getName().equals(databaseName))
      {
        CatalogUser cu = (CatalogUser) catalogDatabase.findCatalogItem(userName);
        if (cu != null && cu.getState() == ModelObject.UNINITIALIZED && !pendingSourceCatalogUsers.contains(cu))
        {
          pendingSourceCatalogUsers.add(cu);
        }
      }
    }
  }

  /**
   * Set up all the Tables that is needed by this table mapping list.
   * 
   * @param catalog
   */
  private void initializeDbTablesForRemap(Catalog catalog, boolean isSource)
  {
    if (!isSource)
    {
      // target table assignment -> one user to many tables
      String userName = ((TableMapping) (tableMappingsList.get(0))).getTargetUserName();
      if (userName != null)
      {
        CatalogUser cu = (CatalogUser) catalog.findCatalogItem(userName);
        if (cu != null && cu.getState() == ModelObject.UNINITIALIZED && !pendingTargetCatalogUsers.contains(cu))
        {
          pendingTargetCatalogUsers.add(cu);
        }
      }
      return;
    }
    
    // source table assignment -> several users to many tables, check for duplicates
    for (int i = 0; i < tableMappingsList.size(); i++)
    {
      TableMapping tm = (TableMapping) (tableMappingsList.get(i));
      String userName = tm.getSourceUserName();
      if (userName != null)
      {
        CatalogUser cu = (CatalogUser) catalog.findCatalogItem(userName);
        if (cu != null && cu.getState() == ModelObject.UNINITIALIZED && !pendingSourceCatalogUsers.contains(cu))
        {
          pendingSourceCatalogUsers.add(cu);
        }
      }
    }
  }

  /**
   * Initialize the source catalog.
   * 
   * @param catalog
   */
  private void initializeDbCatalog(Catalog catalog)
  {
    
    // A catalog in state 0 is requested later in run(). A catalog in state 2 lets remap mode drill
    // further at once. Any other state requests nothing.
    if(catalog.getState() == ModelObject.UNINITIALIZED)
    {
      pendingSourceCatalog = true;
      pendingSourceDbCatalogItem = catalog;
    }
    else if(catalog.getState() == ModelObject.READY) 
    {
      // only for table assignment remap
      // grab all the databases 
      if (assignmentMode == ASSIGNMENT_REMAP)
      {
        ArrayList items = catalog.getItems();
        if (!items.isEmpty())
        {
          Object target = items.get(0);
          // The type of the first item decides the layout, either databases or users directly
          // under the catalog. The loop below casts every item, so in the database case all items
          // must be CatalogDatabase.
          if (target instanceof CatalogDatabase)
          {
            for (int i = 0; i < items.size(); i++)
            {
              CatalogDatabase cd = (CatalogDatabase) items.get(i);
              // Databases in state 0 still need their users fetched. Those in state 2 already have
              // them, so tables are requested for the users the mappings name.
              if (cd.getState() == ModelObject.UNINITIALIZED)
              {
                initializeDbUsersForRemap(catalog, true);
                sendDbUsersRequest(pendingSourceCatalogDatabases);
              }
              else if(cd.getState() == ModelObject.READY)
              {
                initializeDbTablesForRemap(cd, true);
                sendDbTablesRequest(pendingSourceCatalogUsers);
              }
            }
          }
          else if (target instanceof CatalogUser)
          {
            initializeDbTablesForRemap(catalog, true);
            sendDbTablesRequest(pendingSourceCatalogUsers);
          }
        }
      }
    }
  }
  
  private boolean isPendingRequests()
  {
    // The job counts as complete only when every flag is false and all four remap queues are
    // empty.
    return (pendingSourceCatalog ||
        pendingTargetCatalog ||
        pendingSourceNativeDataTypes ||
        pendingSourceNetworkDataTypes ||
        pendingTargetNativeDataTypes ||
        pendingTargetNetworkDataTypes ||
        pendingConnections ||
        pendingDSProperties ||
        pendingSourceCatalogDatabases.size() > 0 ||
        pendingSourceCatalogUsers.size() > 0 ||
        pendingTargetCatalogDatabases.size() > 0 || 
        pendingTargetCatalogUsers.size() > 0);
  }
  
  /**
   * Request that this data store's native data type library versions be
   * initialized.
   * 
   * @param dataStore
   */
  public void requestNativeDataTypes(final DataStore dataStore)
  {
    final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
    final Subscription subscription = (Subscription) getObject();
    final DataStore sourceDataStore = subscription.getSourceDataStore();

    // The progress report and the builder call both run on the UI thread. Nothing is sent until
    // the display processes this runnable.
    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
        // Only the subscription's own source store gets the source message. Any other store is
        // reported as the target.
        if (dataStore == sourceDataStore)
        {
          getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_NATIVE_DATATYPES_LOADING);
        }
        else
        {
          getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_NATIVE_DATATYPES_LOADING);
        }
        builder.doGetNativeDataTypes(dataStore);
      }
    });
  }

  /**
   * Request that this data store's network data type library versions be
   * initialized.
   * 
   * @param dataStore
   */
  public void requestNetworkDataTypes(final DataStore dataStore)
  {
    final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
    final Subscription subscription = (Subscription) getObject();
    final DataStore sourceDataStore = subscription.getSourceDataStore();

    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
        if (dataStore == sourceDataStore)
        {
          getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_NETWORK_DATATYPES_LOADING);
        }
        else
        {
          getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_NETWORK_DATATYPES_LOADING);
        }

        builder.doGetNetworkDataTypes(dataStore);
      }
    });
  }

  /**
   * Request connections information for the given data store.
   * 
   * @param dataStore
   */
  public void requestConnections(final DataStore dataStore)
  {
    final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
        getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_LOADING_CONNECTIONS);
        builder.doGetJMSConnectionInfo(dataStore, "");
      }
    });
  }

  /**
   * Tell the model builder to make the client do a
   * get_properties service request to get the DataStage properties associated
   * with the given subscription
   * 
   * @param sub
   */
  public void requestDSProperties(final Subscription sub)
  {
    final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
        getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_DATASTAGE_PROPERTIES_LOADING);
        builder.doGetDataStageProperties(sub);
      }
    });
  }
  
  /**
   * Request that this data store's catalog information be initialized.
   * 
   * @param catalog
   */
  public void requestSourceDbCatalog(final Catalog catalog, final int levels)
  {
    final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
        // Only the progress text depends on the level: 3 reports databases loading, and any other
        // value reports users loading.
        if(levels == 3)
        {
          getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_DATABASES_LOADING);
        }
        else
        {
          getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_USERS_LOADING);
        }
        
        builder.doGetDatabase(catalog);
      }
    });
  }
  
  /**
   * Request that this data store's catalog information be initialized.
   * 
   * @param catalog
   */
  public void requestTargetDbCatalog(final Catalog catalog, final int levels)
  {
    final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
        if(levels == 3)
        {
          getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_DATABASES_LOADING);
        }
        else
        {
          getProgressIndicator().reportProgress(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_USERS_LOADING);
        }
        
        builder.doGetDatabase(catalog);
      }
    });
  }
  
  /**
   * Request that this CatalogDatabase's CatalogUser items be initialized.
   * @param database
   */
  public void requestDbCatalogUsers(final CatalogDatabase database)
  {
    final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
        getProgressIndicator().addMessage(0, MessageFormat.format(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_DATABASE_USERS_LOADING, new Object[]
          { database.getName() }));
  
        builder.doGetDatabaseUsers(database);
      }
    });
  }
    
  /**
   * Request that this CatalogUser's table items be initialized.
   * 
   * @param user
   */
  public void requestDbCatalogTables(final CatalogUser user)
  {
    final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

    Display.getDefault().asyncExec(new Runnable()
    {
      public void run()
      {
        getProgressIndicator().addMessage(0, MessageFormat.format(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_TABLES_LOADING, new Object[]
          { user.getName() }));

        builder.doGetDatabaseTables(user);
      }
    }); 
  }

  /**
   * Method defines when this job has reached the IN_SYNC state with the model
   * and has finished performing its work.
   */
  public void jobFinished()
  {
    if (initializationFailed)
    {
      // failed, send back nothing
      client.done(false, null);
    }
    else
    {
      // success, send back a property map with the subscription in it
      PropertyMap result = new PropertyMap();
      result.put(KEY_SUBSCRIPTION, getObject());
      // The client finds the subscription under KEY_SUBSCRIPTION. On failure it gets false and a
      // null result instead.
      client.done(true, result);
    }
  }

  /**
   * When a model change event targeted at this object occurs, then proceed
   * without waiting for any preconditions.
   */
  public void modelChanged(ModelChangeEvent event)
  {
    String notificationType = event.getNotificationType();
    String[] error = null;

    // NOTIFY_NATIVE_DATATYPES_LOADED events
    if (notificationType == "NOTIFY_NATIVE_DATATYPES_LOADED")
    {
      Subscription subscription = (Subscription) getObject();
      DataStore sourceDataStore = subscription.getSourceDataStore();
      DataStore targetDataStore = subscription.getTargetDataStore();

      // SOURCE
      // check for the request success or failure of this event.
      if (pendingSourceNativeDataTypes && event.getData() == sourceDataStore)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          pendingSourceNativeDataTypes = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_NATIVE_DATATYPES_LOADED);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
      // TARGET
      // check for the request success or failure of this event.
      else if (pendingTargetNativeDataTypes && event.getData() == targetDataStore)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          pendingTargetNativeDataTypes = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_NATIVE_DATATYPES_LOADED);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
    }
    // NOTIFY_NETWORK_DATATYPES_LOADED events
    else if (notificationType == "NOTIFY_NETWORK_DATATYPES_LOADED")
    {
      Subscription subscription = (Subscription) getObject();
      DataStore sourceDataStore = subscription.getSourceDataStore();
      DataStore targetDataStore = subscription.getTargetDataStore();

      // SOURCE
      // check for the request success or failure of this event.
      if (pendingSourceNetworkDataTypes && event.getData() == sourceDataStore)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          pendingSourceNetworkDataTypes = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_NETWORK_DATATYPES_LOADED);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
      // TARGET
      // check for the request success or failure of this event.
      else if (pendingTargetNetworkDataTypes && event.getData() == targetDataStore)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          pendingTargetNetworkDataTypes = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_NETWORK_DATATYPES_LOADED);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
    }
    // NOTIFY_DATASTORE_JMS_CONNECTIONS_LOADED events
    else if (notificationType == "NOTIFY_DATASTORE_JMS_CONNECTIONS_LOADED")
    {
      Subscription subscription = (Subscription) getObject();

      DataStore targetDataStore = subscription.getTargetDataStore();

      // connections info is only requested for the target
      if (pendingConnections && event.getData() == targetDataStore)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          pendingConnections = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_LOADED_CONNECTIONS);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
    }
    // NOTIFY_DATASTAGE_PROPERTIES_LOADED events
    else if (notificationType == "NOTIFY_DATASTAGE_PROPERTIES_LOADED")
    {
      Subscription subscription = (Subscription) getObject();

      // check for the request success or failure of this event.
      if (pendingDSProperties && event.getData() == subscription)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          pendingDSProperties = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_DATASTAGE_PROPERTIES_LOADED);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
    }
    // NOTIFY_GET_DATABASES events
    else if (notificationType == "NOTIFY_GET_DATABASES")
    {
      // check for the request success or failure of this event.
      if (event.getData().equals(pendingSourceDbCatalogItem) && pendingSourceCatalog)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          // In remap mode the databases to drill into are queued before the catalog flag is
          // cleared, so the completion check below still sees work outstanding.
          if (assignmentMode == ASSIGNMENT_REMAP)
          {
            initializeDbUsersForRemap(pendingSourceDbCatalogItem, true);
            sendDbUsersRequest(pendingSourceCatalogDatabases);
          }
          
          pendingSourceCatalog = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_DATABASES_LOADED);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
      else if (event.getData().equals(pendingTargetDbCatalogItem) && pendingTargetCatalog)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          if (assignmentMode == ASSIGNMENT_REMAP)
          {
            initializeDbUsersForRemap(pendingTargetDbCatalogItem, false);
            sendDbUsersRequest(pendingTargetCatalogDatabases);
          }
          
          pendingTargetCatalog = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_DATABASES_LOADED);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
    }
    // NOTIFY_GET_DATABASE_USERS events
    else if (notificationType == "NOTIFY_GET_DATABASE_USERS")
    {
      // check for the request success or failure of this event.
      if (event.getData().equals(pendingSourceDbCatalogItem) && pendingSourceCatalog)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          // A users reply for the catalog itself means the users sit directly under the catalog,
          // so remap goes straight to requesting tables for the users the mappings name.
          if (assignmentMode == ASSIGNMENT_REMAP)
          {
            initializeDbTablesForRemap(pendingSourceDbCatalogItem, true);
            sendDbTablesRequest(pendingSourceCatalogUsers);
          }
          
          pendingSourceCatalog = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_USERS_LOADED);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
      else if (event.getData().equals(pendingTargetDbCatalogItem) && pendingTargetCatalog)
      {
        // if failure type, store it and then drop out.
        if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        {
          if (assignmentMode == ASSIGNMENT_REMAP)
          {
            initializeDbTablesForRemap(pendingTargetDbCatalogItem, false);
            sendDbTablesRequest(pendingTargetCatalogUsers);
          }
          
          pendingTargetCatalog = false;
          getProgressIndicator().addMessage(0, Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_USERS_LOADED);
        }
        else
        {
          error = event.getRequestFailure().getInfo();
        }
      }
      else
      {
        if (event.getData() instanceof CatalogDatabase)
        {
          // if failure type, store it and then drop out.
          if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
          {
            if (assignmentMode == ASSIGNMENT_REMAP)
            {
              // The target database queue only ever receives the first mapping's target database,
              // and never the same one twice. Comparing against its head is therefore enough to
              // tell a target reply from a source one, and any other database is handled as
              // source.
              CatalogDatabase cd = (CatalogDatabase) event.getData();
              
              // it's in the pendingTargetCatalogDatabases
              if (pendingTargetCatalogDatabases.size() > 0 && pendingTargetCatalogDatabases.get(0) == cd)
              {
                // The users found here are queued before the completion check at the end of this
                // method, so the job stays open until their tables arrive.
                initializeDbTablesForRemap(cd, false);
                sendDbTablesRequest(pendingTargetCatalogUsers);
                pendingTargetCatalogDatabases.remove(cd);
              }
              else
              {
                initializeDbTablesForRemap(cd, true);
                sendDbTablesRequest(pendingSourceCatalogUsers);
                pendingSourceCatalogDatabases.remove(cd);
              }

              String msg = MessageFormat.format(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_DATABASE_USERS_LOADED, new Object[]
                { cd.getName() });
              getProgressIndicator().addMessage(0, msg);
            }

          }
          else
          {
            error = event.getRequestFailure().getInfo();
          }
        }
      }
    }
    // NOTIFY_GET_DATABASE_USER_TABLES events
    else if (notificationType == "NOTIFY_GET_DATABASE_USER_TABLES")
    {
      // check for the request success or failure of this event.
      if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
      {
        // The routing follows the database case. Only the first mapping's target user is ever
        // queued as a target, so a match with the head of that queue means target. Everything else
        // is removed from the source queue, and removing a user held in neither queue changes
        // nothing.
        CatalogUser cu = (CatalogUser) event.getData();
        
        // it's in the pendingTargetCatalogUsers
        if (pendingTargetCatalogUsers.size() > 0 && pendingTargetCatalogUsers.get(0) == cu)
        {
          pendingTargetCatalogUsers.remove(cu);
        }
        else
        {
          pendingSourceCatalogUsers.remove(cu);
        }
          
        String msg = MessageFormat.format(Messages.TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_TABLES_LOADED, new Object[]
          { cu.getName() });
        getProgressIndicator().addMessage(0, msg);
      }
      else
      {
        error = event.getRequestFailure().getInfo();
      }
    }

    // check for error exceptions at completion
    //  of any request.
    if (error != null)
    {
      //  report status, log errorString to transcript and cancel current job
      handleError(error, Messages.ERROR_NOTIFICATION_DIALOG_TITLE);

      // This ends the asynchronously finished job as cancelled and stops this object from
      // receiving further model notifications.
      done(Status.CANCEL_STATUS);

      // cleanup and unregister
      ModelRoot.getInstance().unregisterNotification(this);
    }

    // exceptions are all cleared and we're now ready to move on.
    //  "complete" the job.
    if (!isPendingRequests())
    {
      done(Status.OK_STATUS);

      // cleanup and unregister
      ModelRoot.getInstance().unregisterNotification(this);
    }
  }

  /**
   * This must be set before any remap path runs, since the remap helpers read this list without a
   * null check.
   */
  public void setTableMappingList(ArrayList tableMappings)
  {
    this.tableMappingsList = tableMappings;
  }
}
