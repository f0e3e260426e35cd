/*
 * Ends the session with the first access server in the model. disconnect registers for model
 * notifications and handles debug servers locally by marking them disconnected, removing them and
 * firing a notification. For a connected server it cancels jobs in the family
 * "com.galtetix.ts.job" and starts a DisconnectFromDataStoreCommand for each connected data store.
 * The access server itself is disconnected only once modelChanged has seen the last store report
 * its disconnect. requestCompleted forwards the disconnect reply to the ModelBuilder and clears
 * the connected flag, and enableShutdownIfDisconnected then disposes polling, unregisters and
 * signals the client.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ea.api.monitor.MonitorAgentListener;
import com.galtetix.ts.client.messaging.MessageBroker;
import com.galtetix.ts.client.messaging.PerformancePollingThread;
import com.galtetix.ts.client.messaging.common.IProgressDetailMonitor;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.AccessServer;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;

import org.eclipse.core.runtime.jobs.Job;

public class LogoutCommand extends ModelCommand implements ModelChangeListener
{
	/**
	 * A snapshot taken in disconnect that stays true until the disconnect reply arrives; while it
	 * is true enableShutdownIfDisconnected does no cleanup.
	 */
	protected boolean accessServerConnected = false;
	/**
	 * The data stores whose disconnect is still pending; null before disconnect runs and after
	 * cleanup.
	 */
	protected ArrayList connectedDataStores = null;
	private IProgressDetailMonitor monitor;
	private IProgressIndicator progress = null;
	/**
	 * When true, a debug disconnect fires the ON_CLIENT_SHUTDOWN notification, and the disconnect
	 * reply carries NOTIFY_CLIENT_SHUTTING_DOWN as true.
	 */
	private boolean logoutOnCliectShutdown = false;
	
	public LogoutCommand()
	{
	}
	
	public void setLogoutOnClientShutdown(boolean value)
	{
		logoutOnCliectShutdown = value;
	}

	public void disconnect()
	{
		// The command registers before any request goes out so that no data-store disconnect
		// notification is missed.
		ModelRoot.getInstance().registerNotification(this);

		AccessServer accessServer = getAccessServer();
		if (accessServer == null)
		{
			// protect against disconnect if access server is never setup
			enableShutdownIfDisconnected();
			return;
		}

		accessServerConnected = accessServer.isConnected();

		connectedDataStores = new ArrayList();

		// A debug server sends no requests; it is only marked disconnected, removed from the model
		// and announced.
		if (accessServer.isDebug())
		{
			accessServer.setConnected(false);
			ModelRoot modelRoot = ModelRoot.getInstance();
			modelRoot.removeAccessServer(accessServer);
			if(logoutOnCliectShutdown)
				modelRoot.fireNotification(accessServer, "NOTIFY_ACCESS_SERVER_DISCONNECTED_ON_CLIENT_SHUTDOWN", null);
			else
				modelRoot.fireNotification(accessServer, "NOTIFY_ACCESS_SERVER_DISCONNECTED", null);
		}
		else if (accessServerConnected)
		{
			if (accessServerConnected)
			{
				Job.getJobManager().cancel("com.galtetix.ts.job");
				MessageBroker broker = ModelRoot.getInstance().getMessageBroker();
				broker.startDisconnectingFromAccessServer();

				int numberDisconnectSteps = 1;

				ArrayList list = accessServer.getDataStores();
				int cnt = list.size();
				for (int i = 0; i < cnt; i++)
				{
					DataStore dataStore = (DataStore) list.get(i);

					if (dataStore.isConnected())
						connectedDataStores.add(dataStore);
				}
				int numConnectedDataStores = connectedDataStores.size();

				// Progress maximum is one step for the access server plus each store's steps; for
				// example two stores at 3 steps each give 1 + 2*3 = 7.
				if(progress != null)
				{
					if(monitor != null)
						progress.setProgressMonitor(monitor);
					progress.setMaximum(numberDisconnectSteps + numConnectedDataStores * DisconnectFromDataStoreCommand.getRequiredExecutionSteps());
					progress.taskStart();

				}

				// With stores connected, the access server disconnect waits for their
				// notifications in modelChanged; with none, it starts at once.
				if (numConnectedDataStores > 0)
				{
					int cnt1 = connectedDataStores.size();
					for (int i = 0; i < cnt1; i++)
					{
						DataStore dataStore = (DataStore) connectedDataStores.get(i);
						DisconnectFromDataStoreCommand disconnectCommand = new DisconnectFromDataStoreCommand();
						numberDisconnectSteps += DisconnectFromDataStoreCommand.getRequiredExecutionSteps();
						disconnectCommand.setProgress(progress);
						disconnectCommand.disconnectFromDSandAS(dataStore);
					}
				}
				else
				{
					disconnectFromAccessServer();
				}
			}
		}

		// If the server is still connected this only calls done; cleanup happens when
		// requestCompleted runs this again after the reply.
		enableShutdownIfDisconnected();
	}

	private AccessServer getAccessServer()
	{
		AccessServer accessServer = null;
		ModelList accessServerList = ModelRoot.getInstance().getAccessServerList();
		if (accessServerList.size() != 0)
		{
			accessServer = (AccessServer) accessServerList.get(0);
		}
		return accessServer;
	}

	private void disconnectFromAccessServer()
	{
		// The unsolicited-message listener is shut down and cleared before the disconnect request
		// is queued.
		MonitorAgentListener monitorAgentListener = ModelRoot.getInstance().getMonitorAgentListener();
		if (monitorAgentListener != null)
		{
			monitorAgentListener.shutdown();
			ModelRoot.getInstance().setMonitorAgentListener(null);
		}

		AccessServer accessServer = getAccessServer();

		PropertyMap properties = new PropertyMap();
		Request request = new Request("REQUEST_DISCONNECT_FROM_ACCESS_SERVER", properties, accessServer, this);

		if (progress != null)
		{
			progress.reportProgress(Messages.DISCONNECT_FROM_SERVER_PROGRESS_MESSAGE_DISCONNECT_FROM_AS);
		}

		this.enqueueRequest(request);
	}

	protected void enableShutdownIfDisconnected()
	{
		if (!accessServerConnected)
		{
			PerformancePollingThread.dispose();
			ModelRoot.getInstance().unregisterNotification(this);

			if (connectedDataStores != null)
			{
				connectedDataStores.clear();
				connectedDataStores = null;
			}
		}

		if (this.client != null)
		{
			this.client.done(true, null);
		}
	}

	public void requestCompleted(Request request, PropertyMap results)
	{
		if (request.getRequestType() == "REQUEST_DISCONNECT_FROM_ACCESS_SERVER")
		{
			// The shutdown flag is added to the results before the ModelBuilder processes them.
			results.put("NOTIFY_CLIENT_SHUTTING_DOWN", logoutOnCliectShutdown);
			ModelRoot.getInstance().getModelBuilder().requestCompleted(request, results);
			accessServerConnected = false;
		}		
		enableShutdownIfDisconnected();

	}

	public void modelChanged(ModelChangeEvent event)
	{
		String notificationType = event.getNotificationType();
		if (notificationType == "NOTIFY_DATASTORE_DISCONNECTED_VIA_ACCESS_SERVER_DISCONNECT")
		{
			DataStore dataStore = (DataStore) event.getData();
			// Only stores still in the pending list count, so repeated or unknown notifications
			// are ignored, and the access server disconnect is triggered when the list first
			// becomes empty.
			if (connectedDataStores.remove(dataStore))
			{
				if (connectedDataStores.size() == 0)
				{
					disconnectFromAccessServer();
				}
			}
		}
	}

	public void stateChanged(ModelChangeEvent event)
	{
	}

	public void setMonitor(IProgressDetailMonitor monitor)
	{
		this.monitor = monitor;
	}

	public void setProgress(IProgressIndicator progressIndicator)
	{
		this.progress = progressIndicator;
	}
}
