package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;
import com.ibm.icu.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class GetTableMappingsJob extends ModelNotificationJob {

	private String errorMessage;

	/**
	 * Creates a Job that loads the table mappings of the given subscription.
	 */
	public GetTableMappingsJob(Subscription subscription) {
		super(MessageFormat.format(Messages.JOB_LOADING_TABLE_MAPPINGS, new Object[] { subscription.getName() }),
				subscription);
	}

	/*
	 * @see org.eclipse.core.runtime.jobs.InternalJob#run(IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {

		Subscription subscription = (Subscription) this.getObject();

		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

		// Event publisher subscriptions load their properties first; the table mappings are
		// requested once NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_LOADED arrives.
		if (subscription.isEventPublisher()) {
			builder.doGetClassicEventPublisherProperties(subscription);
		}
		else {
			builder.doGetTableMappings(subscription);
		}

		// instruct the Job to wait for a notification
		return Job.ASYNC_FINISH;
	}

	/**
	 * This method is called when the job has completed. Fires the get table
	 * mappings complete notification with the result status, and the error
	 * message if loading failed.
	 *
	 * @see ModelNotificationJob#jobFinished()
	 */
	@Override
	public void jobFinished() {
		ModelRoot.getInstance().unregisterNotification(this);

		PropertyMap results = new PropertyMap();

		Integer status = ModelConstants.RESULT_SUCCESS;

		// RESULT_INFO is added only on failure, as a single-element array.
		if (errorMessage != null) {
			status = ModelConstants.RESULT_FAILED;
			results.put("RESULT_INFO", new String[]{errorMessage});
		}
		results.put("RESULT_STATUS", status);
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(this.getObject(), "NOTIFY_GET_TABLE_MAPPINGS_JOB_COMPLETE", results);
	}

	/**
	 * The job ends through one of the done() calls below; no other notification types are handled.
	 */
	@Override
	public void modelChanged(ModelChangeEvent event) {

		// if the datastore disconnects, cancel the job
		if (event.getNotificationType() == "NOTIFY_DATASTORE_DISCONNECTED") {
			if (event.getData() instanceof DataStore) {
				DataStore datastore = (DataStore) event.getData();
				Subscription subscription = (Subscription) this.getObject();

				if (subscription.getSourceDataStore() == datastore || subscription.getTargetDataStore() == datastore) {
					this.errorMessage = Messages.DATASTORE_CONNECTION_NOT_CONNECTED;
					this.done(Status.CANCEL_STATUS);
				}
			}
		}

		// if the classic event publisher properties loaded, then we need to
		// fire off
		// the service request to get the table mappings
		else if (event.getNotificationType() == "NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_LOADED") {
			if (event.getData() == this.getObject()) {
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					Subscription subscription = (Subscription) this.getObject();
					ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

					builder.doGetTableMappings(subscription);
				} else {
					this.errorMessage = event.getRequestFailure().toString();
					this.done(Status.CANCEL_STATUS);
				}
			}
		}

		// when the Get Table Mappings has completed
		else if (event.getNotificationType() == "NOTIFY_TABLE_MAPPINGS_LOADED") {

			// Only process the event if it is intended for this job
			if (event.getData() == this.getObject()) {
				// When DDL is enabled and the rule set list is still in state 0, the job stays
				// open until NOTIFY_RULESETS_LOADED.
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					// if DDL Replication is enabled and the rule sets don't exist yet,
					// then make a request to get them
					Subscription subscription = (Subscription) this.getObject();
					if (subscription.isDDLEnabled()
							&& subscription.getRuleSetList().getState() == ModelObject.UNINITIALIZED) {

						ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
						builder.doGetRuleSets(subscription);
					} else {
						this.done(Status.OK_STATUS);
					}
				}
				else {
					// The failure text comes from the RequestFailure's toString(); jobFinished
					// then reports RESULT_FAILED.
					this.errorMessage = event.getRequestFailure().toString();
					this.done(Status.CANCEL_STATUS);
				}
			}
		}
		else if (event.getNotificationType() == "NOTIFY_RULESETS_LOADED") {
			if (event.getData() == this.getObject()) {
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					this.done(Status.OK_STATUS);
				} else {
					this.errorMessage = event.getRequestFailure().toString();
					this.done(Status.CANCEL_STATUS);
				}
			}
		}
	}
}
