package com.galtetix.ts.client.model;

import com.galtetix.ea.api.StatisticData;
import com.galtetix.ea.api.monitor.MonitorAgentListener;
import com.galtetix.ts.client.messaging.IASConnectionLostHandler;
import com.galtetix.ts.client.messaging.IASSocketExceptionHandler;
import com.galtetix.ts.client.messaging.ITimeOutHandler;
import com.galtetix.ts.client.messaging.MessageBroker;
import com.galtetix.ts.client.messaging.QueryMonitor;
import com.galtetix.ts.client.messaging.common.IPreferencesProvider;
import com.galtetix.ts.client.messaging.common.IReceiveTraceStream;
import com.galtetix.ts.client.messaging.common.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.eclipse.swt.widgets.Display;

/**
 * This class is the singleton that contains all the model elements and
 * receives requests to submit to the server. Its also responsible for
 * notifying listeners about changes to objects (due to model add/deletes/updates)
 *
 */
public class ModelRoot implements RequestHandler {
	/**
	 * The singleton instance
	 */
	private static ModelRoot root;
	/**
	 * All the access servers that currently are connected to this client
	 */
	private ModelList accessServerList;
	/**
	 * All the data stores in all access servers
	 */
	private ModelList dataStoreList;
	/**
	 * All the subscriptions in all access servers
	 */
	private ModelList subscriptionList;
	/**
	 * All the projects in all access servers
	 */
	private ModelList projectList;
	/**
	 * All the catalog databases in all access servers
	 */
	private ModelList catalogDatabaseList;
	/**
	 * All the catalog users in all access servers
	 */
	private ModelList catalogUserList;
	/**
	 * All the catalog tables in all access servers
	 */
	private ModelList catalogTableList;
	/**
	 * All the catalog columns in all access servers
	 */
	private ModelList catalogColumnList;
	
	/**
	 * All the table mappings in all access servers
	 */
	private ModelList tableMappingList;

	/**
	 * All the databases in all access servers
	 */
	private ModelList databaseList;
	
	/**
	 * All the users in all access servers
	 */
	private ModelList databaseUserList;
	
	/**
	 * All the tables in all access servers
	 */
	private ModelList databaseTableList;
	
	/**
	 * All the notifications in all access servers
	 */
	private ModelList notificationList;
    
    /**
     * A map from an integer id to a StatisticData instance
     */
    private Map<Integer, StatisticData> statisticDataMap;
	
	/**
	 * This builds the model elements and defines relationships
	 * between the various objects
	 */
	private ModelBuilder modelBuilder;
	
	/**
	 * This thread sends the requests to the server
	 */
	private MessageBroker messageBroker;
	
	/**
	 * The various listeners for changes to model objects, that
	 * are attached to the UI
	 */
	private ArrayList notificationListeners;
	
	/**
	 * This is the listener for registering or unregistering for
	 * notifications
	 */
	private PropertyChangeListener notificationChangeListener = null;
	
	/**
	 * The monitor agent listener
	 */
	private MonitorAgentListener monitorAgentListener;
	
	/**
	 * Start time of the last UI update, or -1 when query monitoring is off
	 */
	private long executionStart;
	
	/**
	 * The trace stream
	 */
	private static IReceiveTraceStream traceStreamReceiver = null;
	
	/**
	 * Static, like the handlers below, so it can be set before or without creating the singleton.
	 */
	private static IPreferencesProvider preferencesProvider = null;
	
	/**
	 * The AccessServer socket exception handler
	 */
	private static IASSocketExceptionHandler asSocketExceptionHandler = null;
	/**
	 * True when loading access server data stores
	 */
	private boolean loadingAccessServerDataStores = false;
	/**
	 * True when loading access server users
	 */
	private boolean loadingAccessServerUsers = false;
	
	/**
	 * The AccessServer connection lost handler
	 */

	private static IASConnectionLostHandler asConnectionLostHandler = null;
	
	/**
	 * The TimeOut handler
	 */
	private static ITimeOutHandler timeOutHandler = null;
	
	/**
	 * Various helper methods that a UI might need 
	 */
	private static IModelBuilderUIHelper modelBuilderUIHelper = null;
	
	/**
	 * Job family Id
	 */
	private static String idJobFamily = "";
	
	/**
	 * periodic timer for retrying datastore connections
	 */
	private Timer retryConnectionTimer;
	/**
	 * Does nothing but construct the various object list containers
	 *
	 */
	private ModelRoot() {
		// Holds ModelChangeListener instances and is also the monitor that fireNotification locks
		// on.
		notificationListeners = new ArrayList();
			
		//Create a message broker that sends the requests to the server
		messageBroker = new MessageBroker();
		
		//If set, send trace to given stream receiver
		if (traceStreamReceiver != null)
			messageBroker.setTraceStream(traceStreamReceiver);
			
		//Register for all requests by default
		messageBroker.setRequestNotificationHandler(this, "REQUEST_ALL");
		messageBroker.start();
		
		//Model building is done by this class
		modelBuilder = new ModelBuilder();
		
		//Each list is created with the type id of the objects it holds
		accessServerList = new ModelList(1);
		dataStoreList = new ModelList(2);
		subscriptionList = new ModelList(3);
		projectList = new ModelList(4);
		catalogDatabaseList = new ModelList(5);
		catalogUserList = new ModelList(6);
		catalogTableList = new ModelList(7);
		catalogColumnList = new ModelList(8);
		tableMappingList = new ModelList(9);
		databaseList = new ModelList(11);
		databaseUserList = new ModelList(12);
		databaseTableList = new ModelList(13);
		notificationList = new ModelList(14);
		
        // Single calls are synchronized. Code that iterates the map returned by
        // getStatisticDataMap must hold the map's lock itself.
        statisticDataMap = Collections.synchronizedMap(new HashMap<Integer, StatisticData>());
        
		root = this;
	}
	
	
	/**
	 * Get the ModelRoot singleton 
	 */
	public static ModelRoot getInstance() {
		// The first call builds the instance and starts the message broker thread. Any static
		// handlers the constructor reads must be set before this.
		if (root == null)
			root = new ModelRoot();
		
		return root;
	}
	
	/**
	 * Returns the monitor agent listener or null if it has not been set
	 */
	public MonitorAgentListener getMonitorAgentListener() {
		return monitorAgentListener;
	}
	
	/**
	 * Sets the monitor agent listener
	 *
	 */
	public void setMonitorAgentListener(MonitorAgentListener mal) {
		this.monitorAgentListener = mal;
	}
	
	/**
	 * The message broker that has the request queue
	 */
	public MessageBroker getMessageBroker() {
		return messageBroker;
	}
	
	/**
	 * Returns the model builder instance
	 */
	public ModelBuilder getModelBuilder() {
		return modelBuilder;
	}
	
	/**
	 * Returns the list of all access servers managed by this client
	 */
	public ModelList getAccessServerList() {
		return accessServerList;
	}
	
	/**
	 * Returns a list of all data stores in all access servers
	 */
	public ModelList getDataStoreList() {
		return dataStoreList;
	}
	
	/**
	 * Returns the list of all subscriptions in all access servers
	 */
	public ModelList getSubscriptionList() {
		return subscriptionList;
	}
	
	/**
	 * Returns the list of all projects in all access servers
	 */
	public ModelList getProjectList() {
		return projectList;
	}
	
	/**
	 * Returns the list of all catalog databases in all access servers
	 */
	public ModelList getCatalogDatabaseList() {
		return catalogDatabaseList;
	}
	
	/**
	 * Returns the list of all catalog users in all access servers
	 */
	public ModelList getCatalogUserList() {
		return catalogUserList;
	}
	
	/**
	 * Returns the list of all catalog tables in all access servers
	 */
	public ModelList getCatalogTableList() {
		return catalogTableList;
	}
	
	/**
	 * Returns the list of all catalog columns in all access servers
	 */
	public ModelList getCatalogColumnList() {
		return catalogColumnList;
	}
	
	/**
	 * Returns the list of all table mappings in all access servers
	 */
	public ModelList getTableMappingList() {
		return tableMappingList;
	}
	
	/**
	 * Returns the list of all databases in all access servers
	 */
	public ModelList getDatabaseList() {
		return databaseList;
	}
	
	/**
	 * Returns the list of all users in all access servers
	 */
	public ModelList getDatabaseUserList() {
		return databaseUserList;
	}
	
	/**
	 * Returns the list of all tables in all access servers
	 */
	public ModelList getDatabaseTableList() {
		return databaseTableList;
	}
	
	/**
	 * Returns the list of all notifications in all access servers
	 */
	public ModelList getNotificationList() {
		return notificationList;
	}
    
	/**
	 * If no data store is retrying its connection any more then cancel the
	 * retryConnectionTimer
	 */
	public void checkRetryConnectionTimer() {
		
		// Cancels the timer only when it exists and no data store reports a retry. An empty data
		// store list also cancels it.
		if (retryConnectionTimer != null) {
			boolean timerbusy = false;
			for (int i = 0; i < dataStoreList.size(); i++) {
				DataStore ds = (DataStore)dataStoreList.get(i);
				if (ds.isRetryingConnection()) {
					timerbusy = true;
					break;
				}
			}
			if (!timerbusy)
				cancelRetryConnectionTimer();			
		}
		
		
	}
	
	/**
	 * clean up the timer if possible
	 */
	public void cancelRetryConnectionTimer() {
		if (retryConnectionTimer != null) {
			// A cancelled Timer cannot schedule new tasks. Clearing the field lets
			// getRetryConnectionTimer create a fresh one.
			retryConnectionTimer.cancel();
			retryConnectionTimer = null;
		}
	}
	
	/**
	 * Get a retry connection timer
	 *
	 */
	public java.util.Timer getRetryConnectionTimer() {
		// Created on demand, the same timer is returned until it is cancelled.
		if (retryConnectionTimer == null)
			retryConnectionTimer = new java.util.Timer();
		
		return retryConnectionTimer;
	}

    /**
     * Returns the map of StatisticData instances
     */
    public Map<Integer, StatisticData> getStatisticDataMap() {
        return statisticDataMap;
    }

	/**
	 * Clears all model object lists and the statistic data. The
	 * parameter ("accessServer") is not used
	 */
	public void removeAccessServer(AccessServer accessServer) {
		// Every list is cleared, whichever server is passed, including null.
		accessServerList.clear();
		catalogColumnList.clear();
		catalogDatabaseList.clear();
		catalogTableList.clear();
		catalogUserList.clear();
		databaseList.clear();
		databaseTableList.clear();
		databaseUserList.clear();
		dataStoreList.clear();
		projectList.clear();
		subscriptionList.clear();
		tableMappingList.clear();
        statisticDataMap.clear();
		notificationList.clear();
	}
	
	/**
	 * Stop all threads by aborting them
	 *
	 */
	public void abortMessageThreads() {
		// The access server and delay threads are aborted before the broker itself.
		messageBroker.getAccessServer().abort();
		messageBroker.getDelayThread().abort();
		messageBroker.abort();
	}
	
	/**
	 * Get the list of registered model change listeners
	 */
	public ArrayList getNotificationListeners() {
		// This returns the live list, not a copy. fireNotification also uses it as its lock.
		return notificationListeners;
	}
	
	/**
	 * Register in order to listen for model changes
	 * @param listener an instance of ModelChangeListener
	 */
	public void registerNotification(ModelChangeListener listener) {
		if (Trace.isTraceEnabled())
            Trace.traceInfo("UI_REGISTER: " + listener);
		
		// A listener is added at most once. The change listener is informed even when the call was
		// a duplicate.
		if (!notificationListeners.contains(listener))
			notificationListeners.add(listener);
		
		//Inform the notification change listener about the registration
		if (notificationChangeListener != null) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, "register", null, null);
			notificationChangeListener.propertyChange(event);
		}
	}
	
	/**
	 * Unregister an already registered notification listener
	 * @param listener an instance already previously registered
	 * as a ModelChangeListener
	 */
	public void unregisterNotification(ModelChangeListener listener) {
		if (Trace.isTraceEnabled())
            Trace.traceInfo("UI_UNREGISTER: " + listener);
		
		// Removing a listener that was never registered does nothing, but the "unregister" event
		// is still sent.
		notificationListeners.remove(listener);
		if (notificationChangeListener != null) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, "unregister".intern(), null, null);
			notificationChangeListener.propertyChange(event);
		}
	}
	
	/**
	 * Unregister all listeners.
	 */
	public void unregisterAllNotifications() {
		// Removing through the iterator empties the list without a
		// ConcurrentModificationException.
		for (Iterator it = notificationListeners.iterator(); it.hasNext(); ) {
			ModelChangeListener listener = (ModelChangeListener)it.next();
			it.remove();
			if (Trace.isTraceEnabled())
                Trace.traceInfo("UI_UNREGISTER: " + listener);
		}		
		if (notificationChangeListener != null) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, "unregisterAll", null, null);
			notificationChangeListener.propertyChange(event);
		}
	}
	
	/**
	 * Sets the listener that is informed when notification listeners
	 * are registered or unregistered
	 */
	public void addNotificationChangeListener(PropertyChangeListener listener) {
		// Only one change listener is kept, and a new one replaces the previous one.
		this.notificationChangeListener = listener;
	}
	
	/**
	 * Remove the notification change listener
	 */
	public void removeNotificationChangeListener() {
		this.notificationChangeListener = null;
	}
	
	/**
	 * Fire an event to inform listeners that the model has changed
	 */
	public void fireNotification(Object requestObject, final String notificationType, PropertyMap results) {
		
		//Make sure noones removing an event
		synchronized (notificationListeners) {
			//If no listeners registered, we don't fire
			if (notificationListeners.size() > 0) {
				// The monitoring flag is read once, so the start mark and the recorded result
				// refer to the same decision.
				boolean monitoring = QueryMonitor.isEnabled();
				if (monitoring) {
					//Mark start of UI update
					executionStart = System.currentTimeMillis();
				} else {
					executionStart = -1;
				}
				
				RequestFailure requestFailure = null;
				
				String additionalInfo = null;
				if (results != null) {
					// On failure, the whole RESULT_INFO array goes to RequestFailure. On success,
					// only a non-empty first element is passed on. For example, {"", "x"} or a
					// null array gives no additional info.
					final String[] info = (String[])results.get("RESULT_INFO");
					if (results.isSuccess() == false) {
						requestFailure = new RequestFailure(info);
					} else {
						//If we have information, then give it to the listeners
						if (info != null)
							if (info[0] != null)
								if (info[0].length() > 0)
									additionalInfo = info[0];
					}
				}
					
				
				// These are final so the Runnable below can capture them.
				final ModelChangeEvent changeEvent = new ModelChangeEvent(this, notificationType, requestFailure, additionalInfo);
				changeEvent.setData(requestObject);
				//make a copy of notificationListeners
				ArrayList copyList = new ArrayList();
				
				//add the listeners to copy in reverse order of addition
				//so that the most recent addition is notified first. A
				//listener is not added if it is already in the list.
				for (int i = notificationListeners.size() - 1; i >= 0; i--) {
					// The list may shrink while this loop runs, because registering and
					// unregistering do not take this lock. An index past the current end is
					// skipped rather than read. Copying in reverse puts the most recent listener
					// first, and a listener that appears twice is notified once.
					if (i < notificationListeners.size()) {
						ModelChangeListener listener = (ModelChangeListener)notificationListeners.get(i);
						if (!copyList.contains(listener))
							copyList.add(listener);

					}
				}
				
				//Unless standalone, the event is fired asynchronously on the SWT thread
				for (int i = 0; i < copyList.size(); i++) {
					final ModelChangeListener listener = (ModelChangeListener)copyList.get(i);
					// In standalone mode, listeners run on the calling thread. Otherwise each call
					// is queued to the SWT UI thread and runs after this method returns and the
					// lock is released. All listeners share the same event object.
					if (!Trace.isStandalone())
						Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							listener.modelChanged(changeEvent);
						}});		
					else
						listener.modelChanged(changeEvent);
					
					if (Trace.isTraceEnabled())
			            Trace.traceInfo("UI: " + notificationType + ": ".intern() + listener);
				}
				
				// The elapsed time covers building the event and handing it to the listeners. With
				// asyncExec, the listeners' own work happens later and is not counted. The value
				// is -1 when monitoring was off.
				if (monitoring && executionStart > 0) {
					//Add endtime for resultset display
					long tm = System.currentTimeMillis();
					QueryMonitor.getInstance().recordResult(9999, tm - executionStart);
				}

			}
		}
	}
	
	/**
	 * Fire an event to inform listeners that the state of a model object has changed
	 */
	public void fireStateChanged(Object requestObject) {
		
		//If no listeners registered, we don't fire
		if (notificationListeners.size() > 0) {

			//make a copy of notificationListeners
			final ArrayList copyList = new ArrayList();
			
			//add the listeners to copy in reverse order of addition
			//so that the most recent addition is notified first. A
			//listener is not added if it is already in the list.
			for (int i = notificationListeners.size() - 1; i >= 0; i--) {
				// No lock is held here, so the list can shrink during the copy. This check skips
				// indexes that are gone.
				if (i < notificationListeners.size()) {
					ModelChangeListener listener = (ModelChangeListener)notificationListeners.get(i);
					if (!copyList.contains(listener))
						copyList.add(listener);

				}
			}

			// requestObject must be a ModelObject. The cast runs even when tracing is off.
			ModelObject modelObject = (ModelObject)requestObject;
			final ModelChangeEvent changeEvent = new ModelChangeEvent(requestObject, null);
			changeEvent.setData(requestObject);

			for (int i = 0; i < copyList.size(); i++) {
				final ModelChangeListener listener = (ModelChangeListener)copyList.get(i);
				// Unlike fireNotification, state changes are delivered synchronously on the
				// caller's thread, in the order of the copy.
				listener.stateChanged(changeEvent);
				
				if (Trace.isTraceEnabled())
                    Trace.traceInfo("UI: " + "STATE: ".intern() + modelObject.getState() +
                    		" for ".intern() + modelObject + ", ".intern() + listener);
			}
		}
	}
	
	/**
	 * This is the callback from the message broker. It gives the various
	 * model objects a chance to update themselves based on the results
	 */
	@Override
	public void requestCompleted(final Request request, final PropertyMap results) {
		
		// When not standalone, the model builder always runs on the UI thread. A broker thread
		// posts the work asynchronously, and a call already on the UI thread runs inline.
		if (Trace.isStandalone()) {
			modelBuilder.requestCompleted(request, results);
		} else if (Display.getCurrent() == null) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					modelBuilder.requestCompleted(request, results);
				}	
			});
		} else {	
			modelBuilder.requestCompleted(request, results);
		}
	}
	
	/**
	 * Submit a request to the server
	 * @param request an instance of the Request class to send to the server
	 */
	public void enqueueRequest(Request request) {
		
		if (Trace.isTraceEnabled())
            Trace.traceInfo(">> " + request);
		messageBroker.enqueue(request);
	}
	
	/**
	 * Returns the access server if exactly one is connected to this
	 * client, otherwise null
	 */
	public AccessServer getAccessServer() {
		// Returns null both when no access server is connected and when more than one is.
		AccessServer accessServer = null;
		
		int size = accessServerList.size();
		if (size == 1)
			accessServer = (AccessServer)accessServerList.get(0);
		
		return accessServer;
	}

	/**
	 * Allows the user to receive a stream of trace information.
	 * It is passed to the message broker when the singleton is created
	 */
	public static void setTraceStreamReceiver(IReceiveTraceStream streamReceiver) {
		traceStreamReceiver = streamReceiver;
	}

	/**
	 * This allows the handler of socket exceptions to be hooked up
	 */
	public static void setASSocketExceptionHandler(IASSocketExceptionHandler handler) {
		asSocketExceptionHandler = handler;
	}
	public static IASSocketExceptionHandler getASSocketExceptionHandler() {
		return asSocketExceptionHandler;
	}
	public static ITimeOutHandler getTimeOutHandler() {
		return timeOutHandler;
	}
	public static void setTimeOutHandler(ITimeOutHandler timeOutHandler) {
		ModelRoot.timeOutHandler = timeOutHandler;
	}
	
	/**
	 * This allows the handler of an event where connection to AS has been lost
	 * to be hooked up
	 */

	public static void setASConnectionLostHandler(IASConnectionLostHandler handler) {
		asConnectionLostHandler = handler;
	}
	public static IASConnectionLostHandler getASConnectionLostHandler() {
		return asConnectionLostHandler;
	}
	
	/**
	 * This tells the system that the client is loading all the data stores from the access server
	 */
	public boolean isLoadingAccessServerDataStores() {
		return loadingAccessServerDataStores;
	}

	/**
	 * Sets whether the client is loading all the data stores from the access server
	 */
	public void setLoadingAccessServerDataStores(boolean loadingAccessServerDataStores) {
		this.loadingAccessServerDataStores = loadingAccessServerDataStores;
	}

	/**
	 * This tells the system that the client is loading all the users from the access server
	 */
	public boolean isLoadingAccessServerUsers() {
		return loadingAccessServerUsers;
	}

	/**
	 * Sets whether the client is loading all the users from the access server
	 */
	public void setLoadingAccessServerUsers(boolean loadingAccessServerUsers) {
		this.loadingAccessServerUsers = loadingAccessServerUsers;
	}

	/**
	 * @return the modelBuilderUIHelper
	 */
	public static IModelBuilderUIHelper getModelBuilderUIHelper() {
		return modelBuilderUIHelper;
	}

	/**
	 * @param modelBuilderUIHelper the modelBuilderUIHelper to set
	 */
	public static void setModelBuilderUIHelper(
			IModelBuilderUIHelper modelBuilderUIHelper) {
		ModelRoot.modelBuilderUIHelper = modelBuilderUIHelper;
	}

	/**
	 * @return the preferencesProvider
	 */
	public static IPreferencesProvider getPreferencesProvider() {
		return preferencesProvider;
	}

	/**
	 * @param preferencesProvider the preferencesProvider to set
	 */
	public static void setPreferencesProvider(
			IPreferencesProvider preferencesProvider) {
		ModelRoot.preferencesProvider = preferencesProvider;
	}

	/**
	 * @return the idJobFamily
	 */
	public static String getIdJobFamily() {
		return idJobFamily;
	}

	/**
	 * @param idJobFamily the idJobFamily to set
	 */
	public static void setIdJobFamily(String idJobFamily) {
		ModelRoot.idJobFamily = idJobFamily;
	}
	
	
	
}
