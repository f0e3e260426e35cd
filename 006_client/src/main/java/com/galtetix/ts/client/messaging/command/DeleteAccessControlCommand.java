/*
 * Deletes the selected access controls of either a datastore or a user, first disconnecting any
 * datastores the caller handed over, then reloading the access control list and firing a
 * completion notification. The command registers itself as a model listener when built and moves
 * one step per notification: each successful disconnect starts the next disconnect or the delete,
 * the delete result starts the reload, and the reload result finishes. Callers set the connected
 * datastores, progress indicator and reload flag before calling delete, because delete reads the
 * list at once. A failure reports its errors, fires a failed completion and unregisters the
 * listener.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.AccessDataStore;
import com.galtetix.ts.client.model.AccessUser;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

public class DeleteAccessControlCommand implements ModelChangeListener 
{
	private IProgressIndicator progress;

	private AccessDataStore datastore;
	private AccessUser user;
	private boolean reloadDataStores = false;
	/**
	 * True only while a disconnect sent by this command is outstanding, so disconnect
	 * notifications from other sources are ignored.
	 */
	private boolean disconnectPending = false;
	/**
	 * Guards the reload step the same way, so access control notifications are only taken as this
	 * command's result after it has asked for them.
	 */
	private boolean refreshPending = false;
	/**
	 * Items are removed from the front as disconnects are sent, so the list passed in by the
	 * caller is emptied as the command proceeds.
	 */
	private ArrayList connectedDatastores;
	private ArrayList selectedAccessControls;
	

	/**
	 * From here on every model notification reaches this command; dispose is the only place it
	 * unregisters.
	 */
	public DeleteAccessControlCommand(){
		ModelRoot.getInstance().registerNotification(this);
	}

	public void delete(AccessDataStore datastore, AccessUser user, ArrayList selectedAccessControls){
		this.datastore = datastore;
		this.user = user;
		this.selectedAccessControls = selectedAccessControls;

		if(connectedDatastores != null && connectedDatastores.size() > 0)
			sendDisconnectDatastore();
		else
			sendDeleteAccessControls();
	}

	private void sendDisconnectDatastore(){
		// Both callers check that the list is not empty before calling this.
		DataStore dataStore = (DataStore)connectedDatastores.remove(0);

		if(progress != null){
			String text = MessageFormat.format(Messages.DELETE_ACCESS_CONTROL_DISCONNECTING, new Object[]{dataStore.getName()});
			progress.reportProgress(text);
		}

		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
		disconnectPending = true;
		builder.doDisconnectFromDataStore(dataStore);
	}
	
	private void sendDeleteAccessControls(){
		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

		if(progress != null)
			progress.reportProgress(Messages.DELETE_ACCESS_CONTROL_DELETING);

		// If both a datastore and a user are set, the datastore wins and the user is ignored for
		// the delete.
		if(datastore != null)
			builder.doDeleteAccessControl(datastore, selectedAccessControls);
		else
			builder.doDeleteAccessControl(user, selectedAccessControls);
	}

	public void setReloadDataStores(boolean value){
		this.reloadDataStores = value;
	}

	public void setConnectedDatastores(ArrayList connectedDatastores){
		this.connectedDatastores = connectedDatastores;
	}

	//***************************************************************************
	//Implementation of the ModelChangeListener interface
	//***************************************************************************
	@Override
	public void modelChanged(ModelChangeEvent e) {
		String requestType = e.getNotificationType();
		if(requestType.equals("NOTIFY_DATASTORE_DISCONNECTED") && disconnectPending){
			disconnectPending = false;
			if(e.getResultStatus() == ModelConstants.RESULT_SUCCESS){
				// Datastores are disconnected one at a time; only after the last one succeeds does
				// the delete request go out.
				if(connectedDatastores.size() > 0)
					sendDisconnectDatastore();
				else
					sendDeleteAccessControls();
			}else{
				handleError(e.getRequestFailure().getInfo());
			}
		}else if(requestType.equals("NOTIFY_ACCESS_CONTROL_DELETED")){
			if(e.getResultStatus() == ModelConstants.RESULT_SUCCESS){
				ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

				if(progress != null)
					progress.reportProgress(Messages.DELETE_ACCESS_CONTROL_REFRESHING);

				refreshPending = true;
				// The reload result arrives as either a by-datastore or a by-user notification,
				// which the next branch accepts.
				builder.doGetAccessControl(user, datastore);
			}else{
				handleError(e.getRequestFailure().getInfo());
			}
		}else if(refreshPending && (requestType.equals("NOTIFY_GET_ACCESS_CONTROL_BY_DATASTORE") ||
				 requestType.equals("NOTIFY_GET_ACCESS_CONTROL_BY_USER"))){
			refreshPending = false;
			
			// Fired before dispose because it needs datastore or user to pick the notification's
			// source object.
			fireCompletedNotification(true);
			if(progress != null){
				progress.reportProgress(Messages.DELETE_ACCESS_CONTROL_DELETED);
				// The datastore list reload only happens when a progress indicator is set.
				if(reloadDataStores)
						ModelRoot.getInstance().getModelBuilder().doGetDataStores();
			}
			
			dispose();
		}
	}

	@Override
	public void stateChanged(ModelChangeEvent e) {
	}

	//***************************************************************************
	//Private methods
	//***************************************************************************
	private void handleError(String[] info){
		// Without a progress indicator the errors go to a dialog; with one, each line goes to
		// reportError, and a null info reports nothing.
		if(progress == null)
			DmUtilities.getUIReporter().openError(Messages.DELETE_ACCESS_TITLE, info);
		
		if(info != null && progress != null){
			for(int i=0; i<info.length; i++){
				progress.reportError(info[i]);
			}
		}
		
		fireCompletedNotification(false);
		// Called after the notification, for the same reason as on success.
		dispose();
	}

	private void dispose(){
		datastore = null;
		user = null;
		ModelRoot.getInstance().unregisterNotification(this);
	}

	private void fireCompletedNotification(boolean success){
		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		if(success == false)
			status = ModelConstants.RESULT_FAILED;
			
		results.put("RESULT_STATUS", status);
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		if(datastore != null)
			modelRoot.fireNotification(datastore, "NOTIFY_DELETE_ACCESS_CONTROL_COMPLETE", results);
		else
			modelRoot.fireNotification(user, "NOTIFY_DELETE_ACCESS_CONTROL_COMPLETE", results);
	}
	
	/**
	 * Return the number of steps that will be executed upon successful completion.
	 * This can be used to set the defaults for a progress indicator, for example.
	 * 
	 * @return the number of steps to be executed, including one per
	 *                    connected datastore to disconnect.
	 */
	public int getRequiredExecutionSteps() {
		// For example, two connected datastores give 3 + 2 = 5 steps; since the list shrinks
		// during disconnects, call this before delete.
		int steps = 3;// delete, get and complete
		if (connectedDatastores != null) {
			steps += connectedDatastores.size();
		}
		return steps;
	}
	
	/**
	 * Set a progress indicator to use. If the progress
	 * indicator is not set when using the command, errors
	 * are shown in an error dialog.
	 * 
	 * @param progress the object to report progress to
	 */
	public void setProgress(IProgressIndicator progress) {
		this.progress = progress;
	}
}
