package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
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
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Deletes Subscription selected by the user, by getting table mappings
 * for each of the subscriptions into the model then sending a delete subscription
 * request for the subscriptions. Reports progress back to the progress indicator
 * passed into the command
 */

public class DeleteSubscriptionCommand extends ModelCommand 
{
	/**
	 * This is the caller's list. Entries are removed as each delete is sent.
	 */
	private ArrayList deleteList = null;
	DeleteSubscriptionListener deleteSubscriptionListener = null;
	private boolean canceled = false;
	
	IProgressIndicator progressIndicator = null;
	/**
	 * The inner listener passes this as the request owner, so requestCompleted receives the delete
	 * result.
	 */
	private DeleteSubscriptionCommand instance = null;
	/**
	 * Default constructor for creating a delete subscription command
	 * 
	 * @param deleteList - the list of the subscriptions that need to be deleted
	 * @param progress - progress indicator object to fire progress messages
	 */
	public DeleteSubscriptionCommand(ArrayList deleteList, IProgressIndicator progress)
	{
			this.deleteList = deleteList;
			this.progressIndicator = progress;
			this.deleteSubscriptionListener = new DeleteSubscriptionListener();
			
			// listen for notifications
			ModelRoot.getInstance().registerNotification(deleteSubscriptionListener);
			
			instance = this;
	}

	/** 
	 * Hand the completed delete subscription request over to the model builder
	 * 
	 * @param request the completed request
	 * @param results the results of the request
	 */	
	public void requestCompleted(Request request, PropertyMap results)
	{
		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder(); 
		modelBuilder.handleDeleteSubscription(request.getRequestObject(), results);
	}
	
	/** 
	 * Delete the next subscription
	 */	
	public void deleteNextSubscription()
	{
		// if not cancelled, delete the next 
		if(!canceled)
		{
			// we have subscriptions waiting to be deleted...
			if (deleteList.size() > 0)
			{
				// The subscription is read but not removed, so that it stays in the list while its
				// mappings load. The listener then confirms ownership by removing it.
				Subscription subscription = (Subscription)deleteList.get(0);
				ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
				
				// Acquire a lock for the Target and/or Source.
				if (subscription.isMultiUserEnabled() && !subscription.isOpenForEdit())
				{
					String sourceHandle = null;
					DataStore ds = subscription.getSourceDataStore();
					
					if (ds!=null && ds.isMultiUserEnabled())
						sourceHandle = subscription.getSourceDataStore().getDataStoreHandle();
					
					String targetHandle = null;
					ds = subscription.getTargetDataStore();
					if (ds!=null && ds.isMultiUserEnabled())
						targetHandle = subscription.getTargetDataStore().getDataStoreHandle();
					
					String userId = ModelRoot.getInstance().getAccessServer().getUsername();
					modelBuilder.doModifySubscriptionLock(subscription, sourceHandle, targetHandle, userId, (byte) 1, "", null);
				}
				// mark the subscription as being deleted
				subscription.setState(Subscription.DELETING);
				
				// inform progress that subscription is being removed
				String message = MessageFormat.format(Messages.SUBSCRIPTION_DELETE_SUBSCRIPTION_DELETED, new Object[]{subscription.getName()});
				progressIndicator.updateProgress(message);
				
				// have we already got a list of table mappings??
				int state = subscription.getTableMappingList().getState(); 
				// At state 0 the mappings are loaded first, and the delete follows from the
				// listener. At 2 or -1 the delete is sent directly. At any other state no request
				// is sent from here.
				if(state == 0)
				{
					// go get the list of table mappings for the subscription
					modelBuilder.doGetTableMappings(subscription);
				}
				else if((state == 2) || (state == -1))
				{
					// The subscription is removed before the delete is sent, so the next call
					// moves to the following entry.
					deleteList.remove(subscription);
					modelBuilder.doDeleteSubscription(subscription, instance);
				}
			}
			else
			{
				progressIndicator.updateProgress(Messages.SUBSCRIPTION_DELETE_COMPLETED_MESSAGE);
				
				if (progressIndicator != null)
					progressIndicator.taskEnd();
			}
		}
	}
	
	/** 
	 * Cancel the delete for all subscriptions
	 * leaving deleted subscription deleted and remaining subscription environments intact
	 */	
	public void cancel()
	{
		// A request already in flight still completes. Because the listener is gone, the next
		// delete is never started.
		canceled = true;
		if (deleteSubscriptionListener != null)
			ModelRoot.getInstance().unregisterNotification(deleteSubscriptionListener);
	}
	
	/** 
	 * remove listener from model root
	 */	
	public void removeListener()
	{
		if (deleteSubscriptionListener != null)
			ModelRoot.getInstance().unregisterNotification(deleteSubscriptionListener);
	}
	
	/**
	 * Inner class to respond to model change notifications
	 */
		private class DeleteSubscriptionListener implements ModelChangeListener
		{
			/**
			 * Model has changed
			 */
			public void modelChanged(ModelChangeEvent event)
			{
				String notificationType = event.getNotificationType();
				boolean hasError = false;

				if(notificationType.equals("NOTIFY_TABLE_MAPPINGS_LOADED"))
				{
					Subscription subscription = (Subscription)event.getData();
					boolean canDelete = false;
					
					if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
					{
						canDelete = true;
					}
					else
					{
						// we are not able to get the list of table mappings
						DataStore targetDataStore = subscription.getTargetDataStore();
						// A failed mappings load is tolerated only for a connected TSES target.
						if ((targetDataStore != null) && (targetDataStore.isConnected()) && (targetDataStore.isTSES()))
						{
							// currently target does not do Source tables, continue as if no errors
							canDelete = true;
						}
						else
						{
							hasError = true;
						}
					}

					// is this subscription in our list of subscriptions to be deleted???
					if (canDelete)
					{
						// remove returns false for subscriptions outside this command's list, so
						// mappings loaded by others trigger no delete.
						boolean found = deleteList.remove(subscription);
						if (found)
						{
							// Yes it is so go ahead and delete it from the Publication and model
							ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
							modelBuilder.doDeleteSubscription(subscription, instance);
						}
					}
				}
				// The notification types differ, so at most one branch runs per event.
				if(notificationType.equals("NOTIFY_SUBSCRIPTION_DELETED"))
				{
					if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
					{
						deleteNextSubscription();
					}
					else
					{
						hasError = true;
					}
				}

				if (hasError)
				{
					// if an error has occurred, reset the deleting state of the
					// subscription and report the error
					Subscription subscription = (Subscription)event.getData();
					// The state is restored only if the subscription still carries the mark set in
					// deleteNextSubscription.
					if (subscription.getState() == Subscription.DELETING)
						subscription.setState(ModelObject.READY);
					
					String[] info = event.getRequestFailure().getInfo();				
					progressIndicator.addMessage(2, info);
					
					// inform the progress indicator that a subscription has failed
					progressIndicator.updateProgress(Messages.SUBSCRIPTION_DELETE_FAILED_MESSAGE);
					
					// After any error the listener detaches. The remaining subscriptions are not
					// deleted, and taskEnd is not called from here.
					if (deleteSubscriptionListener != null)
					{
						// no longer interested in model change messages
						ModelRoot.getInstance().unregisterNotification(deleteSubscriptionListener);
						// The field is cleared so that cancel and removeListener skip the
						// unregister.
						deleteSubscriptionListener = null;
					}
				}
			}

			/**
			 * model state has changed
			 */
			public void stateChanged(ModelChangeEvent event)
			{
				// we are not interested in this thing
			}
		}

}
