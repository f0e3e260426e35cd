/*
 * Applies a subscription's imported Kafka target settings (broker host and port, encryption, topic
 * prefix, commit stream topic, ZooKeeper use and schema registry) as an asynchronous Eclipse job.
 * run reads them from the property map, reports progress and passes them to the model builder,
 * then returns ASYNC_FINISH. The job ends only when modelChanged sees
 * NOTIFY_KAFKA_TARGET_PROPERTIES_SAVED for this subscription: with OK on success, or through
 * handleError with CANCEL on failure. jobFinished fires NOTIFY_IMPORT_KAFKA_PROPERTIES_COMPLETE
 * with the result status and any error info.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ImportKafkaPropertiesJob extends ModelNotificationJob {

	private boolean hasError;
	// used to return caught exception information
	private String[] eventInfo = null;
	/**
	 * Read only in run and released by cleanUp, so run must come first.
	 */
	private PropertyMap subscriptionProperties = null;
	private int importType;

	public ImportKafkaPropertiesJob(Subscription subscription, IProgressMonitor group, PropertyMap subProperties, int importType)
	{
		super(Messages.JOB_UPDATE_KAFKA_PROPERTIES, subscription, group);
		this.subscriptionProperties = subProperties;
		this.importType = importType;
		this.setUser(false);
		this.setSystem(true);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		setMonitor(monitor);
		// The progress is indeterminate, since completion arrives later through modelChanged.
		monitor.beginTask(this.getName(), -1);

		Subscription subscription = (Subscription) this.getObject();

		String kafkaHost = subscriptionProperties.getString("confluentKafkaHost");
		int kafkaPort = subscriptionProperties.getInt("confluentKafkaPort");
		boolean kafkaEncrypted = subscriptionProperties.getBoolean("confluentEncrypted");
		String topicPrefix = subscriptionProperties.getString("confluentTopicPrefix");
		String commitStreamTopicName = subscriptionProperties.getString("confluentCommistreamTopic");
		boolean useZooKeeper = subscriptionProperties.getBoolean("useZooKeeper");
		String schemaRegHost = subscriptionProperties.getString("confluentSchemaRegistryHost");
		int schemaRegPort = subscriptionProperties.getInt("confluentSchemaRegistryPort");
		boolean schemaRegEncrypted = subscriptionProperties.getBoolean("confluentSchemaRegistryEncrypted");
		
		IProgressIndicator progressIndicator = getProgressIndicator();
		
		if (progressIndicator != null) 
		{
			//update progress indicator
			String text = "";
			
			// 0 means promote, 1 copy, any other value import.
			switch(importType)
			{
			default:
				text = Messages.IMPORT_KAFKA_PROPERTIES_UPDATING_IMPORT;
				break;
			case 0:
				text = Messages.IMPORT_KAFKA_PROPERTIES_UPDATING_PROMOTE;
				break;
			case 1:
				text = Messages.IMPORT_KAFKA_PROPERTIES_UPDATING_COPY;
				break;
			}

			progressIndicator.reportProgress(text);
		}

		ModelRoot.getInstance().getModelBuilder().doSetKafkaTargetConfluentProperties(subscription, kafkaHost, kafkaPort, kafkaEncrypted, 
				topicPrefix, commitStreamTopicName, useZooKeeper, schemaRegHost, schemaRegPort, schemaRegEncrypted, null);
		
		// Keeps the job open until done is called from modelChanged or handleError.
		return Job.ASYNC_FINISH;
	}

	public void jobFinished()
	{
		cleanUp();
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		if(hasError)
		 {
			status = ModelConstants.RESULT_FAILED;
		 }
		 results.put("RESULT_STATUS", status);
		 if(eventInfo!=null)
		 {
				results.put("RESULT_INFO", eventInfo);
		 }
		//Signal completion (even in case of error)
		modelRoot.fireNotification(getObject(), "NOTIFY_IMPORT_KAFKA_PROPERTIES_COMPLETE", results);
	}

	@Override
	public void modelChanged(ModelChangeEvent event)
	{
		if (checkCanceled()) 
		{
			return;
		}
		String notifyType = event.getNotificationType();
		// Reference comparison limits this to the save event for this job's own subscription
		// object.
		if (notifyType.equals("NOTIFY_KAFKA_TARGET_PROPERTIES_SAVED") && event.getData() == this.getObject())
		{
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) 
			{
				ModelRoot.getInstance().unregisterNotification(this);
				this.done(Status.OK_STATUS);
			} 
			else 
			{
				handleError(event.getRequestFailure().getInfo());
			}
		}
	}

	/**
	 * The Kafka dialog title is used only for a job outside a progress group; in a group the error
	 * travels in RESULT_INFO of the completion notification.
	 */
	protected void handleError(String[] info)
	{
		cleanUp();
		hasError = true;
		eventInfo = info;
		if (this.getProgressGroup() == null)
		{
			handleError(info, Messages.KAFKA_PROPERTIES_DIALOG_TITLE);
		}
		this.done(Status.CANCEL_STATUS);
	}

	private void cleanUp()
	{
		ModelRoot.getInstance().unregisterNotification(this);
		this.subscriptionProperties = null;
	}

	static public int getRequiredExecutionSteps()
	{
		return 1;
	}
}
