package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RuleSchema;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Job to get the list of rule log preview tables for a given subscription
 */
public class GetRuleLogPreviewTablesJob extends ModelNotificationJob {

	private String[] eventInfo;

	private boolean hasError = false;
	private ArrayList<RuleSchema> schemaList;
	private RuleSchema pendingRuleSchema;

	/**
	 * Create a job to get eligible tables for the Rule for the given
	 * sub-scription
	 * 
	 * @param name
	 *            The name of this job
	 * @param subscription
	 *            the subscription
	 */
	public GetRuleLogPreviewTablesJob(String name, Subscription subscription) {
		super(name, subscription);

		// A system job that is not user-initiated runs without its own progress dialog in the
		// Eclipse job UI.
		setUser(false);
		setSystem(true);
	}

	/**
	 * Create a job to get eligible tables for the Rule for this log subscription
	 * 
	 * @param subscription
	 * 
	 */
	public GetRuleLogPreviewTablesJob(Subscription subscription) {
		this(Messages.JOB_LOADING_TABLES_TITLE, subscription);

	}

	/**
	 * Runs this job to retrieve the list of rule log preview schemas from the
	 * server.
	 * 
	 * @param monitor
	 */
	protected IStatus run(IProgressMonitor monitor) {
		// set monitor instance variable
		setMonitor(monitor);
		// set up the progress monitor for this job
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);

		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
		Subscription sub = (Subscription) getObject();

		IProgressIndicator progressIndicator = getProgressIndicator();
		if (progressIndicator != null) {
			progressIndicator.reportProgress(Messages.RULE_PREVIEW_LOADING_SCHEMAS);
		}

		// load rule schemas for the subscription; tables follow per schema
		// --------------------------------------------
		builder.doGetSchemas(sub, (byte) 1);

		// The job does not end when run returns. It ends later through done(), called from
		// modelChanged once the last schema's tables load, or from handleError.
		return ASYNC_FINISH;
	}

	/**
	 * Fires the job results notification.
	 */
	public void jobFinished() {
		ModelRoot modelRoot = ModelRoot.getInstance();

		// set up status properties for notification
		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		// Any result other than the OK_STATUS constant counts as failure, including the
		// CANCEL_STATUS set by handleError.
		if (hasError || getResult() != Status.OK_STATUS) {
			status = ModelConstants.RESULT_FAILED;
		}
		results.put("RESULT_STATUS", status);

		if (eventInfo != null) {
			results.put("RESULT_INFO", eventInfo);
		}

		// fire the notification
		// ---------------------
		modelRoot.fireNotification(getObject(), "NOTIFY_LOGPREVIEW_ALL_TABLES_LOADED", results);

	}

	/**
	 * Handles an error occurring during the processing of the job.
	 * 
	 * @param info
	 *            the error information
	 */
	protected void handleError(String[] info) {
		// The listener is removed first so no further model events reach this job after a failure.
		ModelRoot.getInstance().unregisterNotification(this);

		// Save the status
		hasError = true;
		eventInfo = info; // will be fired by jobFinished()

		// Display an error log dialog if not nested in another job
		if (getProgressGroup() == null) {
			// The error dialog is shown only when the job runs alone. In a progress group, the
			// error reaches the caller through RESULT_INFO.
			super.handleError(info, Messages.ERROR_PREVIEW_RULE_TABLES);
		}

		// Complete the job
		// ----------------
		this.done(Status.CANCEL_STATUS);
	}

	/**
	 * Implementation of ModelListener.modelChanged()
	 * 
	 * @param event
	 */
	public void modelChanged(ModelChangeEvent event) {

		// Events that arrive after cancellation are ignored.
		if (checkCanceled()) {
			return;
		}

		String notificationType = event.getNotificationType();
		if (notificationType != "NOTIFY_LOGPREVIEW_SCHEMAS_LOADED"
				&& notificationType != "NOTIFY_LOGPREVIEW_TABLES_LOADED") {
			return;
		}

		Object eventData = event.getData();
		Subscription subscription = (Subscription) getObject();
		boolean isError;
		String[] info = null;

		if (notificationType == "NOTIFY_LOGPREVIEW_SCHEMAS_LOADED") {
			// Check if subscription list of schemas loaded
			if (eventData == subscription) {
				isError = false;
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					// Schemas were loaded, so request the tables of the first
					// schema

					schemaList = new ArrayList<RuleSchema>();
					// The items are copied into a new list, so removing processed schemas leaves
					// the subscription's own schema list unchanged.
					ArrayList<RuleSchema> subscriptionSchemaList = subscription.getRuleLogPreviewSchemaList().getItems();
					schemaList.addAll(subscriptionSchemaList);

					// With no schemas, no table request is sent and the job completes successfully
					// at once.
					if (schemaList.size() > 0) {
						pendingRuleSchema = schemaList.get(0);

						ModelRoot.getInstance().getModelBuilder().doGetTables(pendingRuleSchema,
								(byte) 1, pendingRuleSchema.getName(), subscription);
					} else {
						pendingRuleSchema = null;
						done(Status.OK_STATUS);
						ModelRoot.getInstance().unregisterNotification(this);

					}

					return;
				} else {
					// No schema is pending once the schema load has failed.
					pendingRuleSchema = null;
					// Some other failure occurred. Get the failure detail from
					// message result
					info = event.getRequestFailure().getInfo();
					isError = true;

				}

				// If an error occurred, handle it
				if (isError) {
					handleError(info);
				}
			}
		} else if (notificationType == "NOTIFY_LOGPREVIEW_TABLES_LOADED") {
			// Check if the tables of the pending schema were loaded
			if (eventData == pendingRuleSchema) {
				// Only the event for the schema currently being requested moves the job forward.
				// Events for any other object are ignored.
				isError = false;
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					// Tables were loaded, continue with the next schema
					schemaList.remove(0);
					// The head of schemaList is always the schema just loaded, so remove(0) drops
					// it. Tables are requested one schema at a time, each only after the previous
					// one succeeds; with 3 schemas there are 3 doGetTables calls in sequence.
					if (schemaList.size() > 0) {
						pendingRuleSchema = schemaList.get(0);
						ModelRoot.getInstance().getModelBuilder().doGetTables(pendingRuleSchema,
								(byte) 1, pendingRuleSchema.getName(), subscription);
					} else {
						pendingRuleSchema = null;
						// Complete the job successfully
						done(Status.OK_STATUS);
						ModelRoot.getInstance().unregisterNotification(this);

					}

				} else {

					pendingRuleSchema = null;
					// Some other failure occurred. Get the failure detail from
					// Message result
					info = event.getRequestFailure().getInfo();
					isError = true;
				}

				// If an error occurred, handle it
				if (isError) {
					handleError(info);
				}
			}
		}
	}

}
