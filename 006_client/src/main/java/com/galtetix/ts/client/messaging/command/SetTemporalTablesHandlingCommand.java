/*
 * Changes a subscription's temporal-table handling type through a chain of up to three
 * asynchronous requests. executeCommand stores the subscription, notes whether it has any table
 * mappings and sends the set request. Each reply arrives in requestCompleted. On success it
 * re-reads the value, stores it on the subscription and fires a loaded notification, then
 * describes the subscription only if mappings existed. A failure stops the chain and is reported
 * to the optional progress indicator.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

public class SetTemporalTablesHandlingCommand extends ModelCommand implements ModelConstants {

	private Subscription subscription;
	private IProgressIndicator progressIndicator;
	/**
	 * True when the subscription had table mappings at the start; it is cleared before the
	 * describe is sent, so a later read reply cannot trigger a second describe.
	 */
	private boolean describePending;
	
	public void setProgress(IProgressIndicator progressIndicator) {
		this.progressIndicator = progressIndicator;
	}

	/**
	 * Calls reportProgress on the indicator; like addMessage, it does nothing when no indicator is
	 * set.
	 */
	private void updateProgress(String text) {
		if ( progressIndicator != null ) {
			progressIndicator.reportProgress(text);
		}
	}

	private void addMessage(int type, String[] info) {
		if ( progressIndicator != null ) {
			progressIndicator.addMessage(type, info);
		}
	}

	public void executeCommand(Subscription subscription, byte type) {

		this.subscription = subscription;

		// Check if describe required
		describePending = subscription.getTableMappingList().getItems().size() > 0;
		
		// Save the type to the datastore
		updateProgress(Messages.SUBSCRIPTION_TEMPORAL_TABLES_UPDATING);
		ModelRoot modelRoot = ModelRoot.getInstance();
		// This command is the callback, so the reply arrives in requestCompleted with the
		// subscription as request object.
		modelRoot.getModelBuilder().doSetSubscriptionTemporalTablesHandling(subscription, type, this);
	}

	@Override
	public void requestCompleted(Request request, PropertyMap results) {
		
		// Each branch also checks the request object by identity, so replies for other
		// subscriptions are ignored.
		if ( request.getRequestType().equals("REQUEST_SET_TEMPORAL_HANDLING_TYPE") ) {
			if ( request.getRequestObject() == subscription ) {
				if ( results.isSuccess() ) {
				
					// Re-read the subscription temporal tables handling value
					ModelRoot modelRoot = ModelRoot.getInstance();
					// The stored value comes from the read reply, not from the byte passed to
					// executeCommand.
					modelRoot.getModelBuilder().doGetSubscriptionTemporalTablesHandling(subscription, this);
				}
				else {
					// Error info is taken from the request's properties; no further request is
					// sent, so the chain stops here.
					String[] info = (String[]) request.getProperties().get("RESULT_INFO");
					addMessage(2, info);
				}
			}
		}
		else if ( request.getRequestType().equals("REQUEST_GET_TEMPORAL_HANDLING_TYPE") ) {
			if ( request.getRequestObject() == subscription ) {
				if ( results.isSuccess() ) {

					// Set the temporal handling type
					Byte type = (Byte) results.get("temporalTablesHandleType");
					// Stored before the notification fires, so listeners see the new type.
					subscription.put("temporalTablesHandleType", type);

					// Notify model
					ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED", results);
					if ( describePending ) {
						
						// Describe is required after the update
						updateProgress(Messages.SUBSCRIPTION_TEMPORAL_TABLES_DESCRIBING);
						describePending = false;
						ModelRoot modelRoot = ModelRoot.getInstance();
						modelRoot.getModelBuilder().doDescribe(subscription, this);
					}
					else {
						// Operation complete
						updateProgress(Messages.SUBSCRIPTION_TEMPORAL_TABLES_UPDATE_COMPLETED);
					}
				}
				else {
					String[] info = (String[]) request.getProperties().get("RESULT_INFO");
					addMessage(2, info);
				}
			}
		}
		else if ( request.getRequestType().equals("REQUEST_DESCRIBE") ) {
			if ( request.getRequestObject() == subscription ) {
				if ( results.isSuccess() ) {
					updateProgress(Messages.SUBSCRIPTION_TEMPORAL_TABLES_UPDATE_COMPLETED);
				}
				else {
					// By this point the loaded notification has already fired, so only the message
					// is added.
					String[] info = (String[]) request.getProperties().get("RESULT_INFO");
					addMessage(2, info);
				}
			}
		}
	}
}
