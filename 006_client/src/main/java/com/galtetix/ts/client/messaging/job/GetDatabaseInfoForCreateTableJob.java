/*
 * Loads whatever a datastore still lacks before a table is created: native data types, network
 * data types and its database or database-user catalog. The constructor marks each missing item as
 * pending and counts one execution step per item, on top of a base of one. run posts each pending
 * request to the UI thread and, if any are pending, finishes asynchronously. modelChanged clears a
 * pending flag when a matching success notification arrives and calls done with OK once none
 * remain. A failure calls done with CANCEL instead. jobFinished unregisters the job and reports to
 * the listener, passing the datastore under KEY_DATASTORE on success.
 */
package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.messaging.command.ICommandListener;
import com.galtetix.ts.client.model.Catalog;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class GetDatabaseInfoForCreateTableJob extends ModelNotificationJob
{
	private boolean pendingTargetDatabase;

	private boolean pendingTargetNativeDataTypes;

	private boolean pendingTargetNetworkDataTypes;

	private ICommandListener client = null;

	/**
	 * Ranges from 1 to 4. For example, if both type lists are known but the catalog is
	 * uninitialized, the count is 2.
	 */
	private int numExecutionSteps = 1;

	/**
	 * Holds the notification type expected for the catalog load. It stays null when the catalog is
	 * already initialized, so the catalog branch in modelChanged never matches.
	 */
	String typeOfCatalog = null;

	public static final String KEY_DATASTORE = "datastore";

	public GetDatabaseInfoForCreateTableJob(String name, DataStore dataStore, IProgressMonitor group,
			ICommandListener client)
	{
		super(name, dataStore, group);
		this.client = client;
		pendingTargetDatabase = false;
		pendingTargetNativeDataTypes = false;
		pendingTargetNetworkDataTypes = false;

		// Only get the native and network data types if 
		// they are currently unknown.
		if (dataStore.getNativeDataTypes() == null)
		{
			pendingTargetNativeDataTypes = true;
			++numExecutionSteps;
		}
		if (dataStore.getNetworkDataTypes() == null)
		{
			pendingTargetNetworkDataTypes = true;
			++numExecutionSteps;
		}

		// Only try to get a new database when there
		// are no items in the dbCatalog. 
		Catalog dbCatalog = dataStore.getDbCatalog();
		if (dbCatalog.getState() == ModelObject.UNINITIALIZED)
		{
			// Check if database or database user
			int levels = dataStore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
			if (levels == 3)
			{
				// Database
				typeOfCatalog = "NOTIFY_GET_DATABASES";
			}
			else
			{
				// Database User
				typeOfCatalog = "NOTIFY_GET_DATABASE_USERS";
			}
			pendingTargetDatabase = true;
			++numExecutionSteps;
		}
	}

	/**
	 * The requests are only queued here. When nothing is pending the job returns OK at once;
	 * otherwise it stays running until modelChanged calls done.
	 */
	protected IStatus run(IProgressMonitor monitor)
	{
		setMonitor(monitor);

		DataStore dataStore = (DataStore) getObject();

		if (pendingTargetNativeDataTypes)
			requestNativeDataTypes(dataStore);

		if (pendingTargetNetworkDataTypes)
			requestNetworkDataTypes(dataStore);

		if (pendingTargetDatabase)
		{
			Catalog dbCatalog = dataStore.getDbCatalog();
			requestDbCatalog(dbCatalog);
		}

		if (!isPendingRequests())
		{
			return Status.OK_STATUS;
		}
		return Job.ASYNC_FINISH;

	}

	private boolean isPendingRequests()
	{
		return pendingTargetNativeDataTypes || pendingTargetNetworkDataTypes || pendingTargetDatabase;
	}

	public void requestNativeDataTypes(final DataStore dataStore)
	{
		final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
		// asyncExec runs the builder call later on the UI thread. Its outcome arrives as a model
		// notification handled by modelChanged.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				if (getProgressIndicator() != null)
				{
					getProgressIndicator().reportProgress(
							Messages.CREATE_TABLE_NOTIFICATION_JOB_GET_NATIVE_DATATYPES);
				}
				builder.doGetNativeDataTypes(dataStore);
			}
		});
	}

	public void requestNetworkDataTypes(final DataStore dataStore)
	{
		final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				if (getProgressIndicator() != null)
				{
					getProgressIndicator().reportProgress(
							Messages.CREATE_TABLE_NOTIFICATION_JOB_GET_NETWORK_DATATYPES);
				}
				builder.doGetNetworkDataTypes(dataStore);
			}
		});
	}

	public void requestDbCatalog(final Catalog catalog)
	{
		final ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				if (getProgressIndicator() != null)
				{
					getProgressIndicator().reportProgress(
							Messages.CREATE_TABLE_NOTIFICATION_JOB_GET_DATABASE_CATALOG);
				}
				builder.doGetDatabase(catalog);
			}
		});
	}

	/**
	 * Only a result identical to Status.OK_STATUS passes the datastore back to the listener; any
	 * other result, such as CANCEL after a failed load, reports false with no data.
	 */
	public void jobFinished()
	{
		// Always unregister notification
		ModelRoot.getInstance().unregisterNotification(this);

		if (getResult() == Status.OK_STATUS)
		{
			if (getProgressIndicator() != null)
			{
				getProgressIndicator().reportProgress(Messages.CREATE_TABLE_NOTIFICATION_JOB_COMPLETE);
				getProgressIndicator().taskEnd();
			}
			DataStore dataStore = (DataStore) getObject();

			PropertyMap result = new PropertyMap();
			result.put(KEY_DATASTORE, dataStore);
			client.done(true, result);
		}
		else
		{
			client.done(false, null);
		}
	}

	public void modelChanged(ModelChangeEvent event)
	{
		if (checkCanceled())
			return;

		String notificationType = event.getNotificationType();
		DataStore dataStore = (DataStore) getObject();

		if (notificationType == "NOTIFY_NATIVE_DATATYPES_LOADED")
		{
			// The request must still be pending and the event must carry this job's own datastore;
			// otherwise the notification is ignored.
			if (pendingTargetNativeDataTypes && event.getData() == dataStore)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					pendingTargetNativeDataTypes = false;
				}
				else
				{
					// Only display the error dialog if an error occurred
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_NOTIFICATION_DIALOG_TITLE);
					done(Status.CANCEL_STATUS);
				}
			}
		}
		else if (notificationType == "NOTIFY_NETWORK_DATATYPES_LOADED")
		{
			if (pendingTargetNetworkDataTypes && event.getData() == dataStore)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					pendingTargetNetworkDataTypes = false;
				}
				else
				{
					// Only display the error dialog if an error occurred
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_NOTIFICATION_DIALOG_TITLE);
					done(Status.CANCEL_STATUS);
				}
			}
		}
		else if (notificationType.equals(typeOfCatalog))
		{
			// Catalog events for another datastore return early, which also skips the completion
			// check below.
			if (!event.getData().equals(dataStore.getDbCatalog()))
			{
				return;
			}
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				pendingTargetDatabase = false;
			}
			else
			{
				// Only display the error dialog if an error occurred
				handleError(event.getRequestFailure().getInfo(), Messages.ERROR_NOTIFICATION_DIALOG_TITLE);
				done(Status.CANCEL_STATUS);
			}

		}
		// After a failed load the flag stays set, so this check cannot also report OK. Once every
		// flag has been cleared by success, the job completes with OK.
		if (!isPendingRequests())
		{
			done(Status.OK_STATUS);
		}
	}

	public int getRequiredExecutionSteps()
	{
		return numExecutionSteps;
	}
}
