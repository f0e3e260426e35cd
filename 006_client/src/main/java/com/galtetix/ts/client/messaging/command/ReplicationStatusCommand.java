package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Locks multi-user subscriptions, applies replication status changes from a map, unlocks them,
 * then starts a refresh of the affected subscriptions.
 */
public class ReplicationStatusCommand extends ModelCommand implements ModelChangeListener{

	private int lockUnlockWaits = 0;
	private ArrayList statusTransitionList = null;
	private ArrayList lockList = null;
	private ArrayList unlockList = null;	
	private boolean needsRefresh = false;
	private Subscription[] subscriptions;
	private ArrayList subscriptionsRequireRefresh;
	private boolean requestPending = false;
	private PropertyMap tableMappingsMap;
	private boolean failed = false;
	
	public ReplicationStatusCommand(Subscription[] subscriptions, ICommandListener client){
		super(client);
		this.subscriptions = subscriptions;
	}
	
	public void processTableMappingsForReplication(PropertyMap tableMappings){
		//build lists for locks & status transitions

		if (tableMappings == null){
			return;
		}
		
		// The map is kept because its values are the statuses sent in the second pass.
		tableMappingsMap = tableMappings;
		TableMapping tableMapping;

		Subscription sub = null;

		statusTransitionList = new ArrayList();
		subscriptionsRequireRefresh = new ArrayList();
		lockList = new ArrayList();
		unlockList = new ArrayList();

		for(Iterator i = tableMappings.keySet().iterator(); i.hasNext(); ){
			tableMapping = (TableMapping)i.next();
			sub = tableMapping.getSubscription();
			//If the replication status is the same, nothing to do
			if (tableMapping.getReplicationStatus() != tableMappings.getByte(tableMapping)){
				//Add to statusTransitionList
				statusTransitionList.add(tableMapping);
				//Lock subscription
				if (sub.isMultiUserEnabled() && !sub.isOpenForEdit() && !lockList.contains(sub)){
					// A subscription is added to both lists, so every subscription locked here is
					// also unlocked later. The contains check keeps each one only once.
					lockList.add(sub);
					unlockList.add(sub);
				}
			}
			//Add subscription to set for refresh
			if (subscriptionsRequireRefresh.contains(sub) == false){
				subscriptionsRequireRefresh.add(sub);
			}
		}
	}
	public void startReplication(){
		//Pass 1: lock all the subscriptions for editing
		//Pass 2: change the tablemapping states to correspond to the ui
		//Pass 3: unlock all the subscriptions

		//all lists may be empty; the subscriptions are still refreshed
		if ((lockList == null) ||
			(unlockList == null) ||
			(statusTransitionList == null)){
			return;
		}
		if ((lockList.size() > 0) ||
			(unlockList.size() > 0) ||
			(statusTransitionList.size() > 0)){
			//Start looping through locks now...
			updateNextTableMapping();	
		} else {
			//No changes in state...
			startRefresh();
		}
		
	}
	private void startRefresh(){
		boolean started = false;
		for(int i = 0; i < subscriptions.length; i++){
			// While this is true, reportFailure shows start-replication errors. A
			// NOTIFY_START_REPLICATION_REQUESTED event clears it.
			requestPending = true;

			// Subscriptions passed to the constructor that had no mapping in the map are skipped.
			if (subscriptionsRequireRefresh.contains(subscriptions[i])){			
				//This one will start them refreshing
				ModelRoot.getInstance().getModelBuilder().doStartReplication(subscriptions[i], (byte) 1, (byte) 2);
				started = true;
			}
		}

			dispose();
			// Listen again until the start-replication notification arrives.
			if (started){
				ModelRoot.getInstance().registerNotification(this);
			}
			client.done(true, null);
	}
	/**
	 * Stops notifications and drops the lists. Later startReplication calls return early because
	 * of this.
	 */
	private void dispose(){
		ModelRoot modelRoot = ModelRoot.getInstance();

		modelRoot.unregisterNotification(this);
		
		if(statusTransitionList != null){
			statusTransitionList.clear();
			statusTransitionList = null;
		}
		if(lockList != null){
			lockList.clear();
			lockList = null;
		}
		if(unlockList != null){
			unlockList.clear();
			unlockList = null;
		}
		if(subscriptionsRequireRefresh != null){
			subscriptionsRequireRefresh.clear();
		}
		subscriptionsRequireRefresh = null;
	}
	/**
	 * After a failed status change or lock: drops the changes not yet made and starts unlocking
	 * the subscriptions already locked; the reload or teardown follows the unlocks. With nothing
	 * to unlock, a failure after at least one successful change reloads replication info, so the
	 * model shows the changes that did go through. Otherwise the command just tears down.
	 */
	private void recoverAfterFailure(){
		failed = true;
		unlockList.removeAll(lockList);
		lockList.clear();
		statusTransitionList.clear();
		if (unlockList.size() > 0){
			updateNextTableMapping();
		} else if (needsRefresh){
			//reload the subscriptions already changed
			ModelRoot modelRoot = ModelRoot.getInstance();
			modelRoot.registerNotification(this);

			for(int i = 0; i < subscriptions.length; i++){
				modelRoot.getModelBuilder().doGetSubscriptionReplicationInfo(subscriptions[i]);
			}
		} else {
			dispose();
		}
	}
	private void updateNextTableMapping(){
		//lock the next subscription, else update the next tablemapping,
		//else unlock the next subscription, else reload the subscriptions

		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();

		// All locks go out first, then every status change, then every unlock. Each step is
		// started from requestCompleted, so only one request is in flight at a time.
		if (lockList.size() > 0){
			Subscription subscription = (Subscription)lockList.remove(0);
			String sourceOwner = null;
			String targetOwner = null;
			
			// One lock reply is expected for each connected multi-user data store, so this is 0, 1
			// or 2. With both source and target qualifying, two successful replies must arrive
			// before the next step starts.
			lockUnlockWaits = 0;
			
			DataStore dataStore = subscription.getSourceDataStore();
			if(dataStore != null){
				if(dataStore.isConnected() && dataStore.isMultiUserEnabled()){
					sourceOwner = dataStore.getDataStoreHandle();
					lockUnlockWaits++;
				}
			}

			dataStore = subscription.getTargetDataStore();
			if(dataStore != null){
				if(dataStore.isConnected() && dataStore.isMultiUserEnabled()){
					targetOwner = dataStore.getDataStoreHandle();
					lockUnlockWaits++;
				}
			}

			//Get the user name
			String userID = ModelRoot.getInstance().getAccessServer().getUsername();
			//Lock the subscriptions for editing
			modelBuilder.doModifySubscriptionLock(subscription, 
												  sourceOwner,
												  targetOwner,
												  userID, 
												  (byte) 1, 
												  "",
												  this);
		} else if (statusTransitionList.size() > 0) {
			TableMapping tableMapping = (TableMapping)statusTransitionList.remove(0);
			modelBuilder.doSetReplicationStatus(tableMapping, tableMappingsMap.getInt(tableMapping), this);
		} else if (unlockList.size() > 0) {
			Subscription subscription = (Subscription)unlockList.remove(0);
			String sourceOwner = null;
			String targetOwner = null;
			
			// The unlock reply count is rebuilt the same way as the lock count, so a previous
			// lock's count never carries over.
			lockUnlockWaits = 0;

			DataStore dataStore = subscription.getSourceDataStore();
			if(dataStore != null){
				if(dataStore.isConnected() && dataStore.isMultiUserEnabled()){
					sourceOwner = dataStore.getDataStoreHandle();
					lockUnlockWaits++;
				}
			}

			dataStore = subscription.getTargetDataStore();
			if(dataStore != null){
				// Unlike locking, the target is only unlocked when the subscription still contains
				// mappings.
				if(dataStore.isConnected() && dataStore.isMultiUserEnabled() && subscription.containsMappings()){
					targetOwner = dataStore.getDataStoreHandle();
					lockUnlockWaits++;
				}
			}

			//Get the user name
			String userID = ModelRoot.getInstance().getAccessServer().getUsername();
			//unlock the subscriptions for editing
			modelBuilder.doModifySubscriptionLock(subscription, 
												  sourceOwner, 
												  targetOwner, 
												  userID, 
												  (byte) 0, 
												  Messages.START_REFRESH_AUTOLOCK_MESSAGE, 
												  this);
		} else if (failed && !needsRefresh) {
			//nothing was changed, so there is nothing to reload
			dispose();
		} else {
			//reload the subscriptions and wait for the notifications
			modelRoot.registerNotification(this);
			// Unless a change failed, the replication-info notification calls startReplication
			// again. At that point all three lists are empty but not null, so it goes straight to
			// startRefresh.
			for(int i = 0; i < subscriptions.length; i++){
				modelBuilder.doGetTableMappings(subscriptions[i]);
				modelBuilder.doGetSubscriptionReplicationInfo(subscriptions[i]);
			}
		}
	}
	@Override
	public void requestCompleted(Request request, PropertyMap map) {

		String requestType = request.getRequestType();
		if (requestType == "REQUEST_SET_REPLICATION_STATUS"){
			if (map.get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS){
				//we made a successful change to at least one tableMapping status
				needsRefresh = true;
				//keep going round the loop
				updateNextTableMapping();
			} else {
				client.done(false, null);
				handleError(map, Messages.REPLICATION_METHOD_TITLE);

				recoverAfterFailure();
			}
		} else if (request.getRequestType() == "REQUEST_MODIFY_SUBSCRIPTION_LOCK"){

			if (map.get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS) {
				lockUnlockWaits--;
				//we may be still waiting for the unlock to take place...
				if (lockUnlockWaits == 0){
					updateNextTableMapping();
				}
			} else {
				client.done(false, null);

				handleError(map, Messages.REPLICATION_METHOD_TITLE);

				// A lock failure is handled the same way as a failed status change.
				recoverAfterFailure();
			}
		} else if (requestType == "REQUEST_SET_PARTITION_REFRESH_SQL"){
			if (map.get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS){
				needsRefresh = true;
				//keep going round the loop
				updateNextTableMapping();
			} else {
				client.done(false, null);
				handleError(map, Messages.START_REFRESH_SET_PARTITION_SQL_TITLE);

				if (needsRefresh){
					//reload the table mappings already changed
					ModelRoot modelRoot = ModelRoot.getInstance();
					modelRoot.registerNotification(this);

					for(int i = 0; i < subscriptions.length; i++){
						modelRoot.getModelBuilder().doGetTableMappings(subscriptions[i]);
					}
				} else {
					dispose();
				}
			}
		}
	}
	@Override
	public void modelChanged(ModelChangeEvent evt) {

		String notificationType = evt.getNotificationType();

		// Once startRefresh has disposed, the replication info of the remaining subscriptions
		// is ignored.
		if (notificationType.equals("NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED") && lockList != null){
			// After a failed change the error is already reported and no more work is started.
			if (evt.getResultStatus() == ModelConstants.RESULT_SUCCESS && !failed){
				// startRefresh disposes and reports done.
				startReplication();
			} else {
				if (evt.getResultStatus() != ModelConstants.RESULT_SUCCESS){
					String[] message = evt.getRequestFailure().getInfo();
					DmUtilities.getUIReporter().openError(Messages.REPLICATION_METHOD_TITLE, message);
				}
				dispose();
				if (!failed){
					client.done(false, null);
				}
			}
		} else if (notificationType.equals("NOTIFY_TABLE_MAPPINGS_LOADED")){
			if (evt.getResultStatus() != ModelConstants.RESULT_SUCCESS){
				String[] message = evt.getRequestFailure().getInfo();
				reportFailure(message);
			}
		}else if (notificationType.equals("NOTIFY_START_REPLICATION_REQUESTED")){ 
			if (evt.getResultStatus() == ModelConstants.RESULT_FAILED){
				String[] errorMsg = evt.getRequestFailure().getInfo();
				reportFailure(errorMsg);	
			}
			if (requestPending){
				ModelRoot.getInstance().unregisterNotification(this);
			}
			requestPending = false;
		}
	}
	@Override
	public void stateChanged(ModelChangeEvent evt) {
	}
	protected void reportFailure(String[] errorMsg){
		if (requestPending){
			DmUtilities.getUIReporter().openError(Messages.ERROR_START_REPLICATION, errorMsg);
		}	
	}
}
