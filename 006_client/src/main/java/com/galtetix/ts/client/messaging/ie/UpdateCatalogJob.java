/*
 * Brings a data store's catalog up to date with a set of imported table mappings, then runs a full
 * catalog reload. run issues the first load request and returns ASYNC_FINISH. Each step after that
 * is driven by modelChanged, which reacts to the notification for each answer. The catalog is
 * walked down through databases (when the object level is 3), then users, then tables. Mappings
 * already present under a matching user are dropped, the rest are added with
 * AddTableToCatalogCommand, and source column aliases are then set one mapping at a time before
 * the reload. The pending flags and the catalogDatabases and catalogUsers lists record what is
 * still awaited, and handleError or done ends the run.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.command.AddTableToCatalogCommand;
import com.galtetix.ts.client.messaging.command.SetSourceColumnAliasesCommand;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.Trace;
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
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Updates the catalog information for a data store. Subsequent loading of the
 * entire catalog may be performed if new tables are added to the catalog
 * 
 */
public class UpdateCatalogJob extends ModelNotificationJob
{
	/**
	 * List of PropertyMap objects that contain the tables to be added as new
	 * catalog items
	 */
	private ArrayList tablesForCatalog;

	/**
	 * Pending flags mark which asynchronous requests are outstanding; the end of modelChanged
	 * calls done only when all four are false, so each must be set before its request is sent.
	 */
	private boolean pendingGetCatalogDatabase = false;
	private boolean pendingGetCatalogUsers = false;
	private boolean pendingGetCatalogTables = false;
	private boolean pendingAddTables = false;
	/**
	 * Set by handleError; jobFinished turns it into RESULT_FAILED.
	 */
	private boolean hasError = false;

	/**
	 * Captured in run; NOTIFY_GET_CATALOG_DATABASES events are matched against it by identity, and
	 * cleanUp sets it to null.
	 */
	private Catalog dataStoreCatalog;
	/**
	 * Databases (level 3 only) whose users notification has not yet arrived; addCatalogTables()
	 * proceeds only once this and catalogUsers are both empty.
	 */
	private ArrayList catalogDatabases;
	/**
	 * Users whose tables have not yet been checked; getTablesToAddToCatalog removes each user once
	 * its tables are compared.
	 */
	private ArrayList catalogUsers;
	/**
	 * Queue of mappings that carry source table aliases; the head is sent by doSetColumnAliases
	 * and removed when its NOTIFY_SET_SOURCE_COLUMN_ALIASES event arrives.
	 */
	private ArrayList aliasesToUpdate;
	/**
	 * Flag is set during load entire catalog
	 */
	private boolean reloadingCatalog = false;

	/**
	 * Keeps the tables-loaded progress message to one report per round of user loads; it is reset
	 * when the databases arrive.
	 */
	private boolean loadingTables = false;
	// This flag is set to control the message shown in the progress icon
	private boolean isImport = false;

	/**
	 * Failure info kept by handleError and passed on as RESULT_INFO.
	 */
	private String[] eventInfo = null;
	
	/**
	 * @param name
	 * @param dataStore
	 * @param tables
	 *            is a list of PropertyMap objects that identify the tables to
	 *            be added to the catalog
	 */
	/*
	 * @param isImport is used to provide the message for either import or
	 * export of table mappings 
	 */
	private UpdateCatalogJob(String name, DataStore dataStore, ArrayList tables,
			IProgressMonitor group,boolean isImport)
	{
		super(name, dataStore, group);
		tablesForCatalog = tables;
		catalogUsers = new ArrayList();
		catalogDatabases = new ArrayList();
		aliasesToUpdate = new ArrayList();
		
		// collect the table mappings that carry source table aliases
		if (tablesForCatalog != null && tablesForCatalog.size() > 0)
		{
			// Only mappings with a non-empty sourceTableAliasList are queued. For example, with
			// three mappings where only the second has aliases, the queue holds one entry: the
			// same PropertyMap object that is in tablesForCatalog.
			for (int i = 0; i < tablesForCatalog.size(); i++)
			{
				PropertyMap tableMapping = (PropertyMap) tablesForCatalog.get(i);
				PropertyMap[] aliases = (PropertyMap[]) tableMapping
						.get("sourceTableAliasList");
				if (aliases != null && aliases.length > 0)
				{
					aliasesToUpdate.add(tableMapping);
				}
			}
		}

		// Marks the job as a system job that the user did not start, so it runs in the background.
		setUser(false);
		setSystem(true);
		this.isImport = isImport; 
	}

	public UpdateCatalogJob(DataStore dataStore, ArrayList tables,
			IProgressMonitor group,
			boolean isImport)
	{
		// Uses the JOB_UPDATE_CATALOG message as the job name.
		this(Messages.JOB_UPDATE_CATALOG, dataStore, tables,
				group,isImport);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		IStatus result = Status.OK_STATUS;
		setMonitor(monitor);
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);

		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
		IProgressIndicator progressIndicator = getProgressIndicator();

		if (progressIndicator != null)
		{
			progressIndicator
					.reportProgress(Messages.EDIT_CATALOG_UPDATING);
		}
		DataStore dataStore = (DataStore) getObject();
		dataStoreCatalog = dataStore.getCatalog();
		// A level of 3 means the catalog holds databases that contain users; any other value means
		// users sit directly under the catalog, and the casts below depend on this.
		int levels = dataStore.getFeatureSet().getFeatureIntValue(
				"dataStoreObjectLevel");
		// go thru the levels of the catalog to make sure they are all loaded
		if (dataStoreCatalog.getState() != ModelObject.READY)
		{
			if (progressIndicator != null)
			{
				if (levels == 3)
				{
					progressReport(Messages.UPDATE_CATALOG_JOB_CATALOG_DATABASES_LOADED);
				}
				else
				{
					progressReport(Messages.UPDATE_CATALOG_JOB_ALL_CATALOG_USERS_LOADED);
				}
			}
			pendingGetCatalogDatabase = true;
			String[] message = new String[]
			{
				dataStoreCatalog.getDataStore().toString()
			};
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_GET_CATALOG, message);
			builder.doGetCatalog(dataStoreCatalog);
		}
		else
		{
			ArrayList items = dataStoreCatalog.getItems();

			if (items.size() > 0)
			{
				if (levels == 3)
				{
					// The clone lets ready databases be removed without touching the catalog's own
					// list. Only databases that are not ready stay here to await their users
					// notification.
					catalogDatabases = (ArrayList) items.clone();
					int cnt = items.size();
					for (int i = 0; i < cnt; i++)
					{
						CatalogDatabase catalogDb = (CatalogDatabase) items
								.get(i);
						if (catalogDb.getState() != ModelObject.READY)
						{
							if (progressIndicator != null)
							{
								progressReport(Messages.UPDATE_CATALOG_JOB_ALL_CATALOG_USERS_LOADED);
							}
							pendingGetCatalogUsers = true;
							IEUtil.traceImportInfo(
									Messages.TRACE_IMPORT_GET_CATALOG_USERS,
									null);
							builder = ModelRoot.getInstance().getModelBuilder();
							builder.doGetCatalogUsers(catalogDb);
						}
						else
						{
							// A ready database sends no users notification, so it is dropped from
							// the wait list and its users are handled at once.
							catalogDatabases.remove(catalogDb);
							ArrayList childItems = catalogDb.getItems();
							doCatalogUserTablesRequest(childItems);
						}
					}
				}
				else
				{
					doCatalogUserTablesRequest(items);
				}
			}
			else
			{
				// no users or databases, add the tables directly
				if (progressIndicator != null)
				{
					progressReport(Messages.UPDATE_CATALOG_JOB_CATALOG_TABLES_ADDED);
				}
				// Set before the request so the pending check in modelChanged does not finish the
				// job early.
				pendingAddTables = true;
				addCatalogTables(dataStoreCatalog.getDataStore(),
						tablesForCatalog);
			}
		}
		// ASYNC_FINISH keeps the job running after run returns; done is called later from the
		// notification handling.
		result = Job.ASYNC_FINISH;
		return result;
	}

	@Override
	public void jobFinished()
	{
		// Unregistering first stops any further notification from reaching this job while the
		// result is fired.
		cleanUp();

		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap results = new PropertyMap();

		Integer status = ModelConstants.RESULT_SUCCESS;
		if (hasError)
		{
			status = ModelConstants.RESULT_FAILED;
		}
		results.put("RESULT_STATUS", status);
		if (eventInfo != null)
		{
			results.put("RESULT_INFO", eventInfo);
		}
		
		// Reports on the data store with RESULT_STATUS, plus RESULT_INFO when a failure supplied
		// it.
		modelRoot.fireNotification(getObject(),
				"NOTIFY_IMPORT_CATALOG_UPDATED", results);
	}

	@Override
	public void modelChanged(ModelChangeEvent event)
	{
		// After cancellation, events are ignored and no further request is sent.
		if(checkCanceled()) return;
		String notificationType = event.getNotificationType();

		if (notificationType != "NOTIFY_GET_CATALOG_DATABASES"
				&& notificationType != "NOTIFY_GET_CATALOG_USERS"
				&& notificationType != "NOTIFY_GET_CATALOG_TABLES"
				&& notificationType != "NOTIFY_CATALOG_ADD_TABLES"
				&& notificationType != "NOTIFY_SET_SOURCE_COLUMN_ALIASES")
		{
			return;
		}

		IProgressIndicator progressIndicator = getProgressIndicator();

		if (notificationType == "NOTIFY_GET_CATALOG_DATABASES")
		{
			// Events for any other catalog are ignored.
			if (event.getData() == dataStoreCatalog)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					catalogDatabases = (ArrayList) dataStoreCatalog.getItems()
							.clone();
					if (catalogDatabases.size() > 0)
					{
						if (progressIndicator != null)
						{
							progressReport(Messages.UPDATE_CATALOG_JOB_ALL_CATALOG_USERS_LOADED);
						}
						// Cleared so the first successful users result reports the tables-loaded
						// progress again.
						loadingTables = false;
						pendingGetCatalogUsers = true;
						IEUtil.traceImportInfo(
								Messages.TRACE_IMPORT_GET_CATALOG_USERS, null);

						// One users request per database; each answer arrives as
						// NOTIFY_GET_CATALOG_USERS with that database as its data.
						for (int i = 0; i < catalogDatabases.size(); i++)
						{
							CatalogDatabase catalogDb = (CatalogDatabase) catalogDatabases
									.get(i);
							ModelBuilder builder = ModelRoot.getInstance()
									.getModelBuilder();
							builder.doGetCatalogUsers(catalogDb);
						}
					}
					else
					{
						if (progressIndicator != null)
						{
							progressReport(Messages.UPDATE_CATALOG_JOB_CATALOG_TABLES_ADDED);
						}
						// A catalog with no databases has no users to check, so all the mappings
						// are added directly.
						pendingAddTables = true;
						addCatalogTables(dataStoreCatalog.getDataStore(),
								tablesForCatalog);
					}

					pendingGetCatalogDatabase = false;
				}
				else
				{
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}
		/**
		 * When catalog users are loaded, then add the table mappings
		 */
		else if (notificationType.equals("NOTIFY_GET_CATALOG_USERS"))
		{
			Object eventData = event.getData();
			ArrayList users = null;
			Catalog catalog = null;
			int levels = ((DataStore) getObject()).getFeatureSet()
					.getFeatureIntValue(
							"dataStoreObjectLevel");
			if (levels == 3)
			{
				// Only databases this job is still waiting on are handled; a repeat event for the
				// same database is ignored after its removal.
				if (catalogDatabases.contains(eventData))
				{
					// Removed before handleError, which drops the list.
					catalogDatabases.remove(eventData);
					if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
					{
						users = ((CatalogDatabase) eventData).getItems();
						if (!loadingTables)
						{
							if (progressIndicator != null)
							{
								loadingTables = true;
								progressReport(Messages.UPDATE_CATALOG_JOB_ALL_CATALOG_TABLES_LOADED);
							}
						}
					}
					else
					{
						handleError(event.getRequestFailure().getInfo());
					}
				}
			}
			else
			{
				// Without a database level, the event data is the Catalog itself and its items are
				// the users.
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					catalog = (Catalog) eventData;
					users = catalog.getItems();
					if (progressIndicator != null)
					{
						progressReport(Messages.UPDATE_CATALOG_JOB_ALL_CATALOG_TABLES_LOADED);
					}
				}
				else
				{
					handleError(event.getRequestFailure().getInfo());

				}
			}
			// users stays null when the event was ignored or failed. Otherwise each user is
			// tracked before its tables request, and an empty list moves straight on to the settle
			// check.
			if (users != null)
			{
				if (users.size() > 0)
				{
					for (int i = 0; i < users.size(); i++)
					{
						ModelBuilder builder = ModelRoot.getInstance()
								.getModelBuilder();
						CatalogUser user = (CatalogUser) users.get(i);
						catalogUsers.add(user);
						builder.doGetCatalogTables(user);
					}
				}
				else
				{
					addCatalogTables();
				}
			}
		}
		// When CatalogTables gets loaded, then figure out which tables still need to be added
		else if (notificationType.equals("NOTIFY_GET_CATALOG_TABLES"))
		{
			Object eventData = event.getData();
			CatalogUser catalogUser = (CatalogUser) eventData;
			// Only users this job is tracking are handled, so table loads started elsewhere do not
			// disturb the counts.
			if (catalogUsers.contains(catalogUser))
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					getTablesToAddToCatalog(catalogUser);
				}
				else
				{
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}
		/*
		 * When the table mappings have been added successfully then set column
		 * aliases or reload catalog if there are none.
		 */
		else if (event.getNotificationType() == "NOTIFY_CATALOG_ADD_TABLES")
		{
			// Only the add result for this job's own data store is taken.
			if (event.getData() == this.getObject())
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					if (progressIndicator != null)
					{
						progressReport(Messages.UPDATE_CATALOG_JOB_CATALOG_TABLES_ADDED);
					}
					// Aliases are set before the reload; with none queued the reload starts at
					// once.
					if (aliasesToUpdate.size() > 0)
					{
						doSetColumnAliases();
					}
					else
					{
						reloadCatalog();
					}
				}
				else
				{
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}
		/*
		 * When all the column aliases have been updated successfully then
		 * reload whole catalog. The top of the aliasesToUpdate queue is used to
		 * contain the table mapping and decrement with each success event
		 */
		else if (event.getNotificationType() == "NOTIFY_SET_SOURCE_COLUMN_ALIASES")
		{
			if (event.getData() == this.getObject())
			{
				// The head is removed before the status is checked, so the next call targets the
				// next mapping. For example, with queue [A, B]: A is set, its event removes A, B
				// is set, its event removes B, and the empty queue triggers reloadCatalog.
				aliasesToUpdate.remove(0);
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					doSetColumnAliases();
				}
				else
				{
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}
		// Reached after every handled event; the job ends here only when no flag is pending.
		boolean waiting = false;
		if (pendingGetCatalogDatabase || pendingGetCatalogUsers
				|| pendingGetCatalogTables || pendingAddTables)
		{
			waiting = true;
		}
		if(!waiting)
		{
			done(Status.OK_STATUS);
		}
	}

	/**
	 * Clean up and then start the job to populate the catalog through a full
	 * reload
	 */
	private void reloadCatalog()
	{
		// get the requested datastore details
		DataStore dataStore = dataStoreCatalog.getDataStore();
		int levels = dataStore.getFeatureSet().getFeatureIntValue(
				"dataStoreObjectLevel");

		IProgressIndicator progressIndicator = getProgressIndicator();
		if (progressIndicator != null)
		{
			if (levels == 3)
			{
				progressReport(Messages.UPDATE_CATALOG_JOB_CATALOG_DATABASES_LOADED);
			}
			else
			{
				progressReport(Messages.UPDATE_CATALOG_JOB_ALL_CATALOG_USERS_LOADED);
			}
		}
		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

		// reloadingCatalog makes addCatalogTables() skip adding tables on the second pass through
		// the walk, so the same mappings are not added twice.
		pendingGetCatalogDatabase = true;
		reloadingCatalog = true;
		String[] message = new String[]
		{
			dataStore.getName()
		};
		IEUtil.traceImportInfo(Messages.TRACE_IMPORT_RELOAD_CATALOG, message);
		builder.doGetCatalog(dataStoreCatalog);
	}

	protected void handleError(String[] info)
	{
		// cleanUp drops the lists and unregisters the listener before the job is cancelled, so
		// later events no longer arrive.
		cleanUp();
		hasError = true;
		if (Trace.isTraceEnabled())
		{
			IEUtil.traceImportError(info);
		}
		eventInfo = info;
		done(Status.CANCEL_STATUS);
	}

	/**
	 * Add table mappings to datastore catalog
	 * 
	 * @param dataStore
	 * @param tables
	 */
	private void addCatalogTables(DataStore dataStore, ArrayList tables)
	{
		// Sends one add request for all of tablesForCatalog against the job's data store;
		// completion arrives as NOTIFY_CATALOG_ADD_TABLES.
		DataStore store = (DataStore) getObject();
		String[] message = new String[]
		{
			store.getName()
		};
		IEUtil.traceImportInfo(Messages.TRACE_IMPORT_ADD_TABLES_TO_CATALOG, message);
		AddTableToCatalogCommand command = new AddTableToCatalogCommand();
		command.doAddCatalogTable(store, tablesForCatalog);

	}

	/**
	 * Remove all collections and unregister notification
	 */
	private void cleanUp()
	{
		tablesForCatalog = null;
		catalogUsers = null;
		catalogDatabases = null;
		dataStoreCatalog = null;
		// Unregistering is what stops modelChanged from being called for this job.
		ModelRoot.getInstance().unregisterNotification(this);
	}

	/**
	 * @return int value of the number of steps that are performed during the
	 *         scheduling of this import process
	 */
	public static int getRequiredExecutionSteps()
	{
		return 4;
	}

	/**
	 * Once all catalog users and databases have been handled, add the
	 * remaining tables to the catalog or continue with the column aliases
	 */
	private void addCatalogTables()
	{
		// This is called after each user or database is settled, and only the last one passes. For
		// example, with two users, the first result leaves one in catalogUsers and nothing
		// happens; the second leaves zero and the job continues.
		if (catalogUsers.size() == 0 && catalogDatabases.size() == 0)
		{
			// Only the remaining mappings are traced, each as its delimited full path, joined with
			// ", ".
			if (tablesForCatalog.size() > 0 && !reloadingCatalog)
			{
				StringBuffer sb = new StringBuffer();
				int cnt = tablesForCatalog.size();
				for (int i = 0; i < cnt; i++)
				{
					PropertyMap tableMap = (PropertyMap) tablesForCatalog
							.get(i);
					String db = tableMap.getString("sourceDatabase");
					String user = tableMap.getString("sourceUser");
					String table = tableMap.getString("sourceTableName");
					String fullpath = DmUtilities.constructFullDelimitedTablePath(
							db, user, table);
					sb.append(fullpath);
					if (i < cnt - 1)
					{
						sb.append(", ");
					}
				}
				String[] message = new String[]
				{
					new String(sb)
				};
				IEUtil.traceImportInfo(
						Messages.TRACE_IMPORT_ADD_TABLES_TO_CATALOG, message);

				pendingAddTables = true;
				addCatalogTables(dataStoreCatalog.getDataStore(),
						tablesForCatalog);
			}
			else
			{
				IEUtil.traceImportInfo(
						Messages.TRACE_IMPORT_NO_TABLES_TO_ADD_TO_CATALOG,
						null);
				// With nothing to add, or during the reload pass, the alias queue decides whether
				// the job goes on or finishes.
				if (aliasesToUpdate.size() > 0)
				{
					doSetColumnAliases();
				}
				else
				{
					done(Status.OK_STATUS);
				}
			}
		}
	}

	/**
	 * Set the aliases of the table mapping at the top of the queue, or reload
	 * the catalog when none are left
	 */
	private void doSetColumnAliases()
	{
		// The head mapping is left in the queue here; it is removed only when its result event
		// arrives.
		if (aliasesToUpdate.size() > 0)
		{
			DataStore dataStore = (DataStore) getObject();
			String[] msgs = new String[]
			{
				dataStore.getName()
			};
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SETTING_TABLE_ALIASES,
					msgs);
			IProgressIndicator progressIndicator = getProgressIndicator();
			PropertyMap tableMapping = (PropertyMap) aliasesToUpdate.get (0);
			if (progressIndicator != null)
			{
				String tableName = tableMapping
						.getString ("sourceTableName");
				String message = MessageFormat.format (
						Messages.TRACE_IMPORT_SETTING_TABLE_ALIASES, 
						tableName);
				progressIndicator.addMessage (0, 
						new String[]{message});
			}
			// The result arrives as NOTIFY_SET_SOURCE_COLUMN_ALIASES with the data store as its
			// data.
			SetSourceColumnAliasesCommand command = new SetSourceColumnAliasesCommand();
			command.doSetSourceTableAliases(dataStore,
					(PropertyMap) aliasesToUpdate.get(0));
		}
		else
		{
			reloadCatalog();
		}
	}

	/**
	 * figure out tables that should be in the catalog and ignore ones that have
	 * been added already.
	 */
	private void getTablesToAddToCatalog(CatalogUser catalogUser)
	{
		/*
		 * remove premapped table so that duplicates wont be added.
		 */
		if (catalogUsers.contains(catalogUser))
		{
			// Removal happens in place: currentIndex advances only past kept entries, while i
			// counts the checks. For example, with [A, B, C] where B is found: A is kept and the
			// index becomes 1, B is removed and C moves to 1, and then C is checked, so all three
			// are checked.
			int currentIndex = 0;
			int numTables = tablesForCatalog.size();
			for (int i = 0; i < numTables; i++)
			{
				PropertyMap propertyMap = (PropertyMap) tablesForCatalog
						.get(currentIndex);
				String sourceTableName = propertyMap
						.getString("sourceTableName");
				String userName = propertyMap
						.getString("sourceUser");
				String databaseName = propertyMap
						.getString("sourceDatabase");
				// A table matches when the user name is equal ignoring case and the table exists
				// under that user; at level 3 the database name must also match.
				boolean tableFound = (catalogUser.getName()
						.equalsIgnoreCase(userName)
						&& catalogUser.findCatalogItem(sourceTableName) != null);

				int levels = ((DataStore) getObject()).getFeatureSet()
						.getFeatureIntValue(
								"dataStoreObjectLevel");
				if (levels == 3)
				{
					tableFound = tableFound
							&& catalogUser.getDatabase().getName()
									.equalsIgnoreCase(databaseName);
				}

				if (tableFound)
				{
					tablesForCatalog.remove(currentIndex);
				}
				else
				{
					currentIndex++;
				}
			}
			
			/*
			 * ignore aliases that already exists for this table
			 */
			currentIndex = 0;
			// The same match test drops queued alias updates whose table already exists, and a
			// notice is shown for each one ignored.
			int numAlias = aliasesToUpdate.size();
			for (int j = 0; j < numAlias; j++)
			{
				PropertyMap propertyMap = (PropertyMap) aliasesToUpdate
						.get(currentIndex);
				String sourceTableName = propertyMap
						.getString("sourceTableName");
				String userName = propertyMap
						.getString("sourceUser");
				String databaseName = propertyMap
						.getString("sourceDatabase");
				boolean tableFound = (catalogUser.getName()
						.equalsIgnoreCase(userName)
						&& catalogUser.findCatalogItem(sourceTableName) != null);

				int levels = ((DataStore) getObject()).getFeatureSet()
						.getFeatureIntValue(
								"dataStoreObjectLevel");
				if (levels == 3)
				{
					tableFound = tableFound
							&& catalogUser.getDatabase().getName()
									.equalsIgnoreCase(databaseName);
				}

				if (tableFound)
				{
					IProgressIndicator progressIndicator = getProgressIndicator();
					if (progressIndicator != null)
					{
						String message = MessageFormat.format (
								Messages.UPDATE_CATALOG_JOB_COLUMN_ALIAS_IGNORED, 
								sourceTableName);
						progressIndicator.addMessage (1, 
								new String[]{message});				
					}
					aliasesToUpdate.remove (currentIndex);
				}
				else
				{
					currentIndex++;
				}
			}

			// The user is settled only after both lists are filtered; addCatalogTables() then goes
			// on only if it was the last outstanding item.
			catalogUsers.remove(catalogUser);
			addCatalogTables();
		}
	}

	/**
	 * Track the given catalog users and load their tables where needed
	 * @param items
	 */
	private void doCatalogUserTablesRequest(ArrayList items)
	{
		// All users are registered before any is processed. Otherwise a ready first user, checked
		// synchronously, would empty catalogUsers and let addCatalogTables() go on while the other
		// users were still unchecked.
		int size = items.size();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				CatalogUser catalogUser = (CatalogUser) items.get(i);
				catalogUsers.add(catalogUser);
			}

			for (int i = 0; i < size; i++)
			{
				CatalogUser catalogUser = (CatalogUser) items.get(i);
				// Unloaded users get a tables request and are checked when
				// NOTIFY_GET_CATALOG_TABLES arrives; loaded users are checked now.
				if (catalogUser.getState() != ModelObject.READY)
				{
					IProgressIndicator progressIndicator = getProgressIndicator();
					if (progressIndicator != null)
					{
						progressReport(Messages.UPDATE_CATALOG_JOB_ALL_CATALOG_TABLES_LOADED);
					}
					ModelBuilder builder = ModelRoot.getInstance()
							.getModelBuilder();
					builder.doGetCatalogTables(catalogUser);
				}
				else
				{
					getTablesToAddToCatalog(catalogUser);
				}
			}
		}
		else
		{
			// An empty user list still runs the settle check so the walk can go on.
			addCatalogTables();
		}
	}

	/**
	 * Provide the progress message
	 * @param message
	 */
	private void progressReport(String message)
	{
		IProgressIndicator progressIndicator = getProgressIndicator();
		if (progressIndicator != null)
		{
			// Import runs report through reportProgress; other runs add the text as a message
			// instead.
			if(isImport)
			{
				progressIndicator.reportProgress(message);
			}
			else
			{
				progressIndicator.addMessage(0,new String[]{message});
			}
		}
	}
}
