/*
 * Applies a subscription's imported DataStage settings, including optional Cloudant and WebHDFS
 * connection values, as an asynchronous Eclipse job. run reads the values from the supplied
 * property map, picks a progress message, hands everything to the model builder and returns
 * ASYNC_FINISH. The job then stays open until modelChanged sees the matching
 * NOTIFY_DATASTAGE_PROPERTIES_SAVED event for this subscription. Success ends it with OK, and
 * failure goes through handleError, which ends it with CANCEL. jobFinished fires
 * NOTIFY_IMPORT_DATASTAGE_PROPERTIES_COMPLETE carrying RESULT_STATUS and, when set, RESULT_INFO.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ImportDataStagePropertiesJob extends ModelNotificationJob
{
	/**
	 * Set only by handleError; jobFinished turns it into RESULT_FAILED instead of RESULT_SUCCESS.
	 */
	private boolean hasError;

	// used to return caught exception information
	private String[] eventInfo = null;
	/**
	 * Source of every value run reads; cleanUp clears it, so run must happen before cleanUp.
	 */
	private PropertyMap subscriptionProperties = null;
	/**
	 * Selects the progress wording: 0 promote, 1 copy, any other value import.
	 */
	private int importType;
	
	public ImportDataStagePropertiesJob(Subscription subscription, IProgressMonitor group, PropertyMap subProperties, int importType)
	{
		super(Messages.JOB_UPDATE_DATASTAGE_PROPERTIES, subscription, group);
		this.subscriptionProperties = subProperties;
		this.importType = importType;
		this.setUser(false);
		this.setSystem(true);
	}

	protected IStatus run(IProgressMonitor monitor)
	{
		setMonitor(monitor);
		// -1 is IProgressMonitor.UNKNOWN, giving an indeterminate task because the save finishes
		// after run returns.
		monitor.beginTask(this.getName(), -1);
		
		Subscription subscription = (Subscription)this.getObject();

		//Update DataStage Properties
		int maxRows = subscriptionProperties.getInt("dataStageMaxRows");
		int maxTime = subscriptionProperties.getInt("dataStageMaxTime");
		int clobTruncate = subscriptionProperties.getInt("dataStageClobTruncate");
		int blobTruncate = subscriptionProperties.getInt("dataStageBlobTruncate");
		int recordCountInFileName = subscriptionProperties.getInt("dataStageRecordCountFileName");
		String projName = subscriptionProperties.getString("dataStageDirectConnProjectName");
		String jobName = subscriptionProperties.getString("dataStageDirectConnJobName");
		String connKey = subscriptionProperties.getString("dataStageDirectConnKey");
		int autoStart = subscriptionProperties.getInt("dataStagetDirectConnAutoStart");
		
		//Cloudant and Hadoop specific information
		String cloudantHost = "";
		String cloudantUser = "";
		String cloudantPassword = "";
		int webHDFSAuthType = -1;
		String webHDFSUrl = "";
		String webHDFSUser = "";
		String webHDFSUserPwd = "";
		String webHDFSKeytab = "";
		
		if(subscriptionProperties.containsKey("dataStageCloudantHost"))
		{
			cloudantHost = subscriptionProperties.getString("dataStageCloudantHost");
		}
		if(subscriptionProperties.containsKey("dataStageCloudantUsername"))
		{
			cloudantUser = subscriptionProperties.getString("dataStageCloudantUsername");
		}
		if(subscriptionProperties.containsKey("dataStageCloudantPassword"))
		{
			cloudantPassword = subscriptionProperties.getString("dataStageCloudantPassword");
		}
		if(subscriptionProperties.containsKey("dataStageWebHDFSAuthType"))
		{
			webHDFSAuthType = subscriptionProperties.getInt("dataStageWebHDFSAuthType");
		}
		if(subscriptionProperties.containsKey("dataStageWebHDFSUrl"))
		{
			webHDFSUrl = subscriptionProperties.getString("dataStageWebHDFSUrl");
		}
		if(subscriptionProperties.containsKey("dataStageWebHDFSUser"))
		{
			webHDFSUser = subscriptionProperties.getString("dataStageWebHDFSUser");
		}
		if(subscriptionProperties.containsKey("dataStageWebHDFSUserPassword"))
		{
			webHDFSUserPwd = subscriptionProperties.getString("dataStageWebHDFSUserPassword");
		}
		if(subscriptionProperties.containsKey("dataStageWebHDFSKeytabPath"))
		{
			webHDFSKeytab = subscriptionProperties.getString("dataStageWebHDFSKeytabPath");
		}
		
		boolean isCloudant = false;
		boolean isHadoopHDFS = false;
		
		// The target kind is inferred from which values are filled in; the Cloudant password and
		// the WebHDFS auth type and password play no part.
		if ((cloudantHost != null && cloudantHost.length() > 0) || (cloudantUser != null && cloudantUser.length() > 0) )
		{
			isCloudant = true;
		}
		if ((webHDFSUrl != null && webHDFSUrl.length() > 0) || (webHDFSUser != null && webHDFSUser.length() > 0)
				|| (webHDFSKeytab != null && webHDFSKeytab.length() > 0) )
		{
			isHadoopHDFS = true;
		}
		
		// Unless both kinds were already detected, the subscription's first table mapping decides.
		// For example, with no Cloudant or WebHDFS keys and a first mapping that is a Cloudant
		// mapping, isCloudant becomes true and the Cloudant text is chosen. A null or empty list
		// leaves both flags unchanged.
		if (!isCloudant || !isHadoopHDFS) 
		{
			ArrayList<TableMapping> mappingsList = subscription.getTableMappingList().getItems();
			if (mappingsList != null && mappingsList.size() > 0)
			{
				TableMapping mapping = mappingsList.get(0);
				if (mapping.isDataStageCloudantMapping())
				{
					isCloudant = true;
				}
				else if (mapping.isDataStageHadoopLocalHDFSMapping() || mapping.isDataStageHadoopWebHDFSMapping())
				{
					isHadoopHDFS = true;
				}
			}
		}
		
		IProgressIndicator progressIndicator = getProgressIndicator();
		
		// Without a progress indicator no text is reported, but the save below still happens.
		if (progressIndicator != null) 
		{
			//update progress indicator
			String text = "";
			
			// The default branch, though listed first, handles every importType other than 0 and
			// 1; in each branch Cloudant wording wins over Hadoop when both flags are set.
			switch(importType)
			{
			default:
				text = Messages.IMPORT_DATASTAGE_PROPERTIES_UPDATING_IMPORT;
				if (isCloudant) {
					text = Messages.IMPORT_DATASTAGE_PROPERTIES_UPDATING_IMPORT_CLOUDANT;
				} else if (isHadoopHDFS) {
					text = Messages.IMPORT_DATASTAGE_PROPERTIES_UPDATING_IMPORT_HADOOP;
				}
				break;
			case 0:
				text = Messages.IMPORT_DATASTAGE_PROPERTIES_UPDATING_PROMOTE;
				if (isCloudant) {
					text = Messages.IMPORT_DATASTAGE_PROPERTIES_UPDATING_PROMOTE_CLOUDANT;
				} else if (isHadoopHDFS) {
					text = Messages.IMPORT_DATASTAGE_PROPERTIES_UPDATING_PROMOTE_HADOOP;
				}
				break;			
			case 1:
				text = Messages.IMPORT_DATASTAGE_PROPERTIES_UPDATING_COPY;
				if (isCloudant) {
					text = Messages.IMPORT_DATASTAGE_PROPERTIES_UPDATING_COPY_CLOUDANT;
				} else if (isHadoopHDFS) {
					text = Messages.IMPORT_DATASTAGE_PROPERTIES_UPDATING_COPY_HADOOP;
				}
				break;
			}

			progressIndicator.reportProgress(text);
		}

		//Store DataStage properties
		ModelRoot.getInstance().getModelBuilder().doSetDataStageProperties
				(subscription, maxRows, maxTime, clobTruncate, blobTruncate, recordCountInFileName, 
				 projName, jobName, connKey, autoStart,
			     cloudantHost, cloudantUser, cloudantPassword,
			     webHDFSAuthType, webHDFSUrl, webHDFSUser, webHDFSUserPwd, webHDFSKeytab, null);
			    
		// The model builder call only starts the save; ASYNC_FINISH keeps the job running until
		// done is called from modelChanged or handleError.
		return Job.ASYNC_FINISH;
	}
	
	/**
	 * Calls cleanUp again so the listener is removed and the properties released before the
	 * completion notification is fired, however the job ended.
	 */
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
		 modelRoot.fireNotification(getObject(), "NOTIFY_IMPORT_DATASTAGE_PROPERTIES_COMPLETE", results);
	}
	
	public void modelChanged(ModelChangeEvent event) 
	{
		if (checkCanceled()) {
			return;
		}
		String notifyType = event.getNotificationType();
		// The data is compared by reference, so only a save event for this exact subscription
		// object ends the job.
		if (notifyType.equals("NOTIFY_DATASTAGE_PROPERTIES_SAVED") && event.getData() == this.getObject())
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
	 * Records the failure for jobFinished and ends the job with CANCEL_STATUS. The inherited
	 * two-argument handleError shows it with the DataStage title only when there is no progress
	 * group; otherwise the failure travels in the completion notification.
	 */
	protected void handleError(String[] info) 
	{
		cleanUp();
		hasError = true;
		eventInfo = info;
		if (this.getProgressGroup() == null)
		{
			handleError(info, Messages.DATASTAGE_PROPERTIES_IMPORT_TITLE);
		}
		this.done(Status.CANCEL_STATUS);
	}

	private void cleanUp()
	{
		ModelRoot.getInstance().unregisterNotification(this);
		this.subscriptionProperties = null;
	}
	
	/**
	 * Counts this job as one execution step.
	 */
	static public int getRequiredExecutionSteps()
	{
		return 1;
	}
}
