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
 * Job to get the list of rule tables for a given subscription
 */
public class GetRuleTablesJob extends ModelNotificationJob {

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
	 * @param monitor
	 *            The progress monitor for this job
	 */
	public GetRuleTablesJob(String name, Subscription subscription, IProgressMonitor monitor) {
		super(name, subscription, monitor);

		setUser(false);
		setSystem(true);
	}

	/**
	 * Create a job to get eligible tables for the Rule for this
	 * subscription
	 * 
	 * @param subscription
	 * @param monitor
	 */
	public GetRuleTablesJob(Subscription subscription, IProgressMonitor monitor) {
		this(Messages.JOB_LOADING_TABLES_TITLE, subscription, monitor);

	}

	/**
	 * Runs this job to retrieve the list of rule schemas from the server.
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
		builder.doGetSchemas(sub, (byte) 0);

		// The job stays open after run returns. done() is called later from modelChanged or
		// handleError once the server replies arrive.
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
		// Any result other than the OK_STATUS constant, including the CANCEL_STATUS from
		// handleError, is reported as RESULT_FAILED.
		if (hasError || getResult() != Status.OK_STATUS) {
			status = ModelConstants.RESULT_FAILED;
		}
		results.put("RESULT_STATUS", status);

		if (eventInfo != null) {
			results.put("RESULT_INFO", eventInfo);
		}

		// taskEnd runs on success and on failure alike, since jobFinished is reached either way.
		IProgressIndicator progressIndicator = getProgressIndicator();
		if (progressIndicator != null) {
			progressIndicator.reportProgress(Messages.RULE_PREVIEW_TABLES_LOADED);
			progressIndicator.taskEnd();
		}
		// fire the notification
		// ---------------------
		modelRoot.fireNotification(getObject(), "NOTIFY_ALL_TABLES_LOADED", results);

	}

	/**
	 * Handles an error occurring during the processing of the job.
	 * 
	 * @param info
	 *            the error information
	 */
	protected void handleError(String[] info) {

		// Unregistering first keeps further model events from reaching a job that has already
		// failed.
		ModelRoot.getInstance().unregisterNotification(this);

		// Save the status
		hasError = true;
		eventInfo = info; // will be fired by jobFinished()

		// Display an error log dialog if not nested in another job
		if (getProgressGroup() == null) {
			// The dialog appears only for a standalone job. Inside a progress group, the error is
			// passed on through RESULT_INFO instead.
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

		// Events arriving after cancellation are dropped.
		if (checkCanceled()) {
			return;
		}

		String notificationType = event.getNotificationType();
		if (notificationType != "NOTIFY_SCHEMAS_LOADED"
				&& notificationType != "NOTIFY_TABLES_LOADED") {
			return;
		}

		Object eventData = event.getData();
		Subscription subscription = (Subscription) getObject();
		boolean isError;
		String[] info = null;

		if (notificationType == "NOTIFY_SCHEMAS_LOADED") {
			// Check if subscription list of schemas loaded
			if (eventData == subscription) {
				isError = false;
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					// Schemas were loaded, so request the tables of the first
					// schema

					schemaList = new ArrayList<RuleSchema>();
					// The items are copied into a new list so removing finished schemas does not
					// alter the subscription's rule schema list.
					ArrayList<RuleSchema> subscriptionSchemaList = subscription.getRuleSchemaList().getItems();
					schemaList.addAll(subscriptionSchemaList);

					// An empty schema list ends the job successfully without any table request.
					if (schemaList.size() > 0) {

						// Loading tables is reported once before the first schema, not once per
						// schema.
						IProgressIndicator progressIndicator = getProgressIndicator();
						if (progressIndicator != null) {
							progressIndicator.reportProgress(Messages.RULE_PREVIEW_LOADING_TABLES);
						}
						pendingRuleSchema = schemaList.get(0);

						ModelRoot.getInstance().getModelBuilder().doGetTables(pendingRuleSchema,
								(byte) 0, pendingRuleSchema.getName(), subscription);
					} else {
						pendingRuleSchema = null;

						// Complete the job successfully
						// ----------------------------
						done(Status.OK_STATUS);
						ModelRoot.getInstance().unregisterNotification(this);

					}

					return;
				} else {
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
		} else if (notificationType == "NOTIFY_TABLES_LOADED") {
			// Check if the tables of the pending schema were loaded
			if (eventData == pendingRuleSchema) {
				// Only the event for the currently pending schema advances the job. Events for
				// other objects are ignored.
				isError = false;
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					// Tables were loaded, continue with the next schema
					schemaList.remove(0);
					// The head of schemaList is always the schema whose tables just loaded. Tables
					// are fetched one schema at a time, in list order, each only after the
					// previous one succeeds; 4 schemas give 4 sequential requests.
					if (schemaList.size() > 0) {
						pendingRuleSchema = schemaList.get(0);
						ModelRoot.getInstance().getModelBuilder().doGetTables(pendingRuleSchema,
								(byte) 0, pendingRuleSchema.getName(), subscription);
					} else {
						pendingRuleSchema = null;

						// Complete the job successfully
						// ----------------------------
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

	/**
	 * Returns number of steps required in progress indicator
	 */
	public int getStepsRequired() {
		// Three matches the three reportProgress messages: loading schemas in run, loading tables
		// once schemas arrive, and tables loaded in jobFinished. When there are no schemas, only
		// the first and last are reported.
		return 3;
	}

}
