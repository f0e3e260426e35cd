/*
 * Runs a subscription export as a background job that finishes asynchronously. run only schedules
 * a job that fetches the subscription details, and the work continues in modelChanged as
 * notifications arrive. If DDL is enabled and the rule sets are not yet loaded, it requests them
 * and waits for the rule-set notification before writing. The output is DSX or XML, chosen by the
 * file extension, and can be limited to chosen table mappings or rule sets. jobFinished fires a
 * completion notification and passes the result to an optional post-export handler.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.messaging.ie.datastage.flatfile.CreateDSXFile;
import com.galtetix.ts.client.messaging.job.GetSubscriptionDetailsForExportJob;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RuleSet;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.ibm.icu.text.MessageFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ExportSubscriptionJob extends ModelNotificationJob {
	
	/**
	 * Kind of export, set by whichever selection setter was called last; jobFinished uses it to
	 * choose the handler callback.
	 */
	private static final int EXPORT_SUBSCRIPTION = 1;
	private static final int EXPORT_TABLE_MAPPINGS = 2;
	private static final int EXPORT_RULE_SETS = 3;
	
	/**
	 * When true, no file is written here; the job only loads the details.
	 */
	private boolean showPromotionWizard = false;
	
	/**
	 * Set only by the constructor that takes a file; the other constructors leave it null.
	 */
	private File outputFile;
	private int promotionType = 0;
	private boolean skipFileExport = false;
	private TableMapping[] mappingsToExport = null;
	private RuleSet[] ruleSetsToExport = null;
	private int exportType = EXPORT_SUBSCRIPTION;
	
	private GetSubscriptionDetailsForExportJob job;
	
	private IPostExportJobHandler postJobHandler = null;
	
	/**
	 * Also switches the export type. exportSubscription checks mappings before rule sets, so the
	 * mappings take precedence if both are set.
	 */
	public void setMappingsToExport(TableMapping[] mappings){
		mappingsToExport = mappings;
		exportType = EXPORT_TABLE_MAPPINGS;
	}
	public void setRuleSetsToExport(RuleSet[] rules){
		ruleSetsToExport = rules;
		exportType = EXPORT_RULE_SETS;
	}
	
	public ExportSubscriptionJob( 
			Subscription subscription, 			
			IProgressMonitor group, 
			boolean promotionWizard, 
			File outFile ) {
		
		this( com.galtetix.ts.client.resources.Messages.JOB_EXPORT_SUBSCRIPTIONS, subscription, group, promotionWizard );
		outputFile = outFile;
	}

	public ExportSubscriptionJob(
			String name, 
			Subscription subscription, 			
			IProgressMonitor group, 
			boolean promotionWizard ) {
		// As a system job that the user did not start, it is kept out of the usual progress views.
		super( name, subscription, group );
		showPromotionWizard = promotionWizard;
		setUser( false );
		setSystem(true);
	}

	public ExportSubscriptionJob(
			String name, 
			Subscription subscription, 			
			IProgressMonitor group, 
			boolean promotionWizard,
			boolean skipFileExport ) {
		// The export name, subscription and progress group are set as in the other constructors;
		// outputFile stays null.
		this( name, subscription, group, promotionWizard );
		this.skipFileExport = skipFileExport;
	}
	
	/**
	 * Only starts the detail fetch; returning ASYNC_FINISH keeps this job running until done is
	 * called from modelChanged or handleError.
	 */
	protected IStatus run(IProgressMonitor monitor) {
		setMonitor( monitor );
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);

		Subscription subscription = (Subscription) getObject();
		job = new GetSubscriptionDetailsForExportJob( subscription, getProgressGroup() );
		// An empty mapping array is treated like no selection, and the detail fetch is not
		// limited.
		if(null!=mappingsToExport&&mappingsToExport.length>0){
			job.setMappingsToExport(mappingsToExport);
		}
		job.setProgressIndicator( getProgressIndicator() );
		job.schedule();

		return Job.ASYNC_FINISH;
	}
	
	public void dispose() {
		if (job != null) {
			job.dispose();
			job = null;
		}
	}
	
	/**
	 * Reacts only to events for this job's own subscription and does nothing once the job is
	 * cancelled.
	 */
	public void modelChanged(ModelChangeEvent event) {
		if (!checkCanceled()) {
			String notificationType = event.getNotificationType();
			
			if (notificationType.equals("NOTIFY_GET_SUBSCRIPTION_DETAILS_FOR_EXPORT_COMPLETE")) {
				Subscription subscription = (Subscription) this.getObject();
				if (((Subscription) event.getData()).equals(subscription)) {
					if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
						// do the rule sets still have to be loaded?
						
						int rulesState = subscription.getRuleSetList().getState();
						// Rule sets are requested only when DDL is enabled and the rule set list
						// state is 0. For example, a DDL-enabled subscription in state 0 takes the
						// else branch and waits for NOTIFY_RULESETS_LOADED.
						boolean needRequestRuleSet = subscription.isDDLEnabled()
														&& rulesState == 0;
						if (!needRequestRuleSet) {
							boolean canFinish = true;	// stays true unless writing the export file fails
							// With the promotion wizard or skipFileExport set, nothing is written
							// and the job simply ends with OK.
							if( !showPromotionWizard && !skipFileExport ) {
								canFinish = exportSubscription(subscription);
							}
				
							IProgressIndicator progressIndicator = this.getProgressIndicator();
							// The completion message is skipped when writing the file failed,
							// since that failure was already reported through handleError.
							if (progressIndicator != null && canFinish) { 
								progressIndicator.reportProgress(com.galtetix.ts.client.resources.Messages.EXPORT_SUBSCRIPTION_EXPORT_COMPLETED);
								progressIndicator.taskEnd();
							}
					
							done(Status.OK_STATUS);
						} else {
							// get rule sets and then restart export...
							IProgressIndicator progressIndicator = getProgressIndicator();
							if (progressIndicator != null) {
								String message = MessageFormat.format(
										com.galtetix.ts.client.resources.Messages.RULE_MAPPINGS_PROGRESS, 
										new Object[]{subscription.getName()});
								progressIndicator.reportProgress(message);
							}
							// Does not finish the job; the export resumes when
							// NOTIFY_RULESETS_LOADED arrives for this subscription.
							ModelRoot.getInstance().getModelBuilder().doGetRuleSets(subscription);
						}
					} else {
						// A failed detail fetch ends the job through handleError with the server's
						// failure info.
						String[] info = event.getRequestFailure().getInfo();
						handleError(info, com.galtetix.ts.client.resources.Messages.ERROR_EXPORT_SUBSCRIPTION_TITLE);
					}
				}				
			}
			else if(notificationType.equals("NOTIFY_RULESETS_LOADED")){
				// Second stage of the DDL path: the details are already loaded, so once the rule
				// sets arrive the file is written just as in the first branch.
				Subscription subscription = (Subscription) this.getObject();
				if (((Subscription) event.getData()).equals(subscription)) {
					if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
						boolean canFinish = true;	// stays true unless writing the export file fails
						if( !showPromotionWizard && !skipFileExport ) {
							canFinish = exportSubscription(subscription);
						}
			
						IProgressIndicator progressIndicator = this.getProgressIndicator();
						if (progressIndicator != null && canFinish) { 
							progressIndicator.reportProgress(com.galtetix.ts.client.resources.Messages.EXPORT_SUBSCRIPTION_EXPORT_COMPLETED);
							progressIndicator.taskEnd();
						}
				
						done(Status.OK_STATUS);
						
					} else {
						String[] info = event.getRequestFailure().getInfo();
						handleError(info, com.galtetix.ts.client.resources.Messages.ERROR_EXPORT_SUBSCRIPTION_TITLE);
					}
				}				
			}
		}
	}
	
	/**
	 * Creates missing parent folders and an empty file if needed, then checks that the file is
	 * writable. A read-only file or an IOException goes through handleError, which ends the job
	 * with CANCEL, and the method returns false.
	 */
	private boolean createOutputFile() {
		boolean result = true;
		try {
			File parentDir = outputFile.getParentFile();
			if (parentDir != null && !parentDir.exists()) {
				parentDir.mkdirs();
			}
			if (!outputFile.exists()) {
				outputFile.createNewFile();
			}
			if (!outputFile.canWrite()) {
				String[] info = new String[] {
					MessageFormat.format(
						com.galtetix.ts.client.resources.Messages.ERROR_SAVE_FILE_READONLY, new Object[]{outputFile.getName()})};
				handleError(info, com.galtetix.ts.client.resources.Messages.ERROR_EXPORT_SUBSCRIPTION_TITLE);
				result = false;
			}
		} catch (IOException e) {
			if (Trace.isTraceEnabled()) {
				Trace.trace(Trace.ERROR, e.getMessage(), null, e);
			}
			String[] info = new String[] {com.galtetix.ts.client.resources.Messages.ERROR_SAVE_FILE_MESSAGE + e.toString()};
			handleError(info, com.galtetix.ts.client.resources.Messages.ERROR_EXPORT_SUBSCRIPTION_TITLE);
			result = false;
		}

		return result;
	}
	
	/**
	 * Unregisters first so no further notifications reach this job, then reports the error and
	 * ends the job with CANCEL.
	 */
	protected void handleError(String[] info, String dialogTitle) {
		ModelRoot.getInstance().unregisterNotification(this);
		super.handleError(info, dialogTitle);
		done(Status.CANCEL_STATUS);
	}
	
	/**
	 * Success means the result is exactly Status.OK_STATUS. The completion notification always
	 * carries RESULT_STATUS, and on failure it also carries RESULT_INFO when error info exists.
	 */
	public void jobFinished() {
		progressGroupDone();
		boolean success = (getResult() == Status.OK_STATUS);

		ModelRoot modelRoot = ModelRoot.getInstance();
		// After this, later model events no longer reach modelChanged.
		modelRoot.unregisterNotification(this);

		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;

		if (!success) {
			status = ModelConstants.RESULT_FAILED;

			String[] info = getErrorInfo();
			if (info != null) {
				results.put("RESULT_INFO", info);
			}
		}

		results.put("RESULT_STATUS", status);

		modelRoot.fireNotification(
			getObject(), 
			"NOTIFY_EXPORT_SUBSCRIPTION_COMPLETE", 
			results);
			
		// The handler is called only after success and is cleared afterwards, so it fires at most
		// once.
		if(success) {
			Subscription subscription = (Subscription)getObject();
			if(postJobHandler != null) {
				if(exportType == EXPORT_SUBSCRIPTION) {
					postJobHandler.exportSubscriptionFinished(subscription, promotionType);
				}else if(exportType == EXPORT_TABLE_MAPPINGS) {
					postJobHandler.exportTableMappingsFinished(subscription, promotionType, mappingsToExport);
				}else if(exportType == EXPORT_RULE_SETS) {
					postJobHandler.exportRuleSetsFinished(subscription, promotionType, ruleSetsToExport);
				}
				postJobHandler = null;//one-off use for this reference
			}
		}
	}

	/**
	 * Adds 2 steps to the detail job's count; for example, if the detail job needs 5 steps for the
	 * mappings, this returns 7.
	 */
	public static int getRequiredExecutionSteps(int numMappings) {
		int requiredSteps = 2;
		requiredSteps += GetSubscriptionDetailsForExportJob.getRequiredExecutionSteps(numMappings);
		return requiredSteps;
	}
	
	public void setPromotionType( int type ) {
		this.promotionType = type;
	}

	/**
	 * Returns false only when the output file could not be created or is not writable; in that
	 * case nothing is written.
	 */
	private boolean exportSubscription(Subscription subscription) {
		boolean canFinish = true;
		IProgressIndicator progressIndicator = getProgressIndicator();
		Exporter exporter = new Exporter();
		
		// The DSX path ignores any selected mappings or rule sets and writes the whole
		// subscription.
		if( isDsxFile() ) {
			if( progressIndicator != null ) {
				progressIndicator.reportProgress(com.galtetix.ts.client.resources.Messages.EXPORT_SUBSCRIPTION_WRITE_DSX);
			}
			canFinish = createOutputFile();
			if( canFinish ) {
				CreateDSXFile dsxExporter = new CreateDSXFile();
				dsxExporter.exportSubscriptionToFile( subscription, outputFile );
			}
		}
		else {			
			if( progressIndicator != null ) {
				progressIndicator.reportProgress(com.galtetix.ts.client.resources.Messages.EXPORT_SUBSCRIPTION_WRITE_XML);
			}
			// if mappings to be exported are specified
			if(mappingsToExport!=null){
				ArrayList mappingsToExportList = new ArrayList(mappingsToExport.length);
				ModelObjectList tableMappingList = subscription.getTableMappingList();				
				ArrayList tableMappingArrayList = tableMappingList.getItems();
				// Each requested mapping is replaced by the subscription's own instance: the equal
				// one if present, otherwise the first similar one. A mapping with neither is
				// dropped.
				for(int i=0;i<mappingsToExport.length;i++){
					// use the mapping itself if the subscription contains it
					if(tableMappingArrayList.contains(mappingsToExport[i])){
						mappingsToExportList.add(mappingsToExport[i]);						
					// otherwise take the first similar table mapping of the subscription
					}else{
						for(int j=0;j<tableMappingArrayList.size();j++){
							TableMapping currentMapping = (TableMapping) tableMappingArrayList.get(j);
							if(currentMapping.isTableMappingSimilar(mappingsToExport[i])){
								mappingsToExportList.add(currentMapping);
								break;
							}
						}
					}
				}
				exporter.setSelectedTableMappings(mappingsToExportList);
				
			// if rules to be exported are specified
			}else if(ruleSetsToExport!=null){
				// The rule sets are passed on as given, without checking them against the
				// subscription.
				ArrayList ruleSetList = new ArrayList();
				for(int i=0;i<ruleSetsToExport.length;i++){
					ruleSetList.add(ruleSetsToExport[i]);
				}
				exporter.setSelectedRuleSets(ruleSetList);
			}
			
			// The file is created only after the selection is built; if creation fails, no XML is
			// written.
			canFinish = createOutputFile();
			if( canFinish ) {
				exporter.exportSubscriptionToXMLFile(subscription, outputFile, progressIndicator);
			}
		}
		return canFinish;
	}

	/**
	 * Case-insensitive check of the last four characters. For example, "out.DSX" counts as DSX,
	 * while "dsx" (too short) and "out.xml" do not.
	 */
	private boolean isDsxFile() {
		boolean isDsx = false;
		String fileName = outputFile.getName();
		int length = fileName.length();
		if( length >= 4 ) {
			if( fileName.substring(length - 4, length).equalsIgnoreCase(".dsx") ) {
				isDsx = true;
			}
		}
		
		return isDsx;
	}
	
	/**
	 * The handler is used by jobFinished once after a successful export, then dropped.
	 */
	public void setPostJobHandler(IPostExportJobHandler postHandler) {
		postJobHandler = postHandler;
	}
}
