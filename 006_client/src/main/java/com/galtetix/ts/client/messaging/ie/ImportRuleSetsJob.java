package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RuleSet;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;
import com.ibm.icu.text.MessageFormat;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job to import rule sets into subscription (based on Eclipse job)
 *
 */
public class ImportRuleSetsJob extends ModelNotificationJob {
	/**
	 * One map per imported rule set. Each must carry "ruleSetName", which is matched against the
	 * existing rule sets. cleanUp releases it.
	 */
	private PropertyMap[] properties = null;
	private int importType;
    private boolean keepExistingRuleSets;
	private boolean hasError;
	private String[] eventInfo = null;

    // existing rule sets still to be deleted before the imported ones are added
    private ArrayList ruleSetsToDelete;
    /**
     * True only between the refresh requested in run and its NOTIFY_RULESETS_LOADED. That event
     * then starts the import instead of finishing the job.
     */
    private boolean initialLoadingRules = false;

	/**
	 * Runs as a system job that is not user-initiated. The import process learns the outcome from
	 * the notification sent in jobFinished.
	 */
	public ImportRuleSetsJob(Subscription subscription,
			IProgressMonitor progressGroup, PropertyMap[] properties,
			int importType,
            boolean keepExistingRuleSets) {
		super(Messages.JOB_UPDATE_RULE_SETS, subscription, progressGroup);
		this.properties = properties;
		this.importType = importType;
        this.keepExistingRuleSets = keepExistingRuleSets;

		setUser(false);
		setSystem(true);
	}	

	/**
	 * Updates the rule sets in a subscription
	 */
	protected IStatus run(IProgressMonitor monitor) {
		setMonitor(monitor);
		// -1 is IProgressMonitor.UNKNOWN, so progress is shown as indeterminate.
		monitor.beginTask(getName(), -1);

		Subscription subscription = (Subscription)getObject();
		
		IProgressIndicator progressIndicator = getProgressIndicator();
		if (progressIndicator != null) {
			String text = ""; //$NON-NLS-1$
			// 0 reports the promote message, 1 the copy message, and any other value the generic
			// import message.
			switch (importType) {
				case 0:
					text = Messages.IMPORT_RULE_SETS_UPDATING_PROMOTE;
					break;
				case 1:
					text = Messages.IMPORT_RULE_SETS_UPDATING_COPY;
					break;
				default:
					text = Messages.IMPORT_RULE_SETS_UPDATING_IMPORT;
			}
			progressIndicator.reportProgress(text);
		}

        int rulesState = subscription.getRuleSetList().getState();
		if ( rulesState == 0 ) {
            // rule sets were not loaded yet, we have to call REFRESH first
            if (progressIndicator != null) {
                String message = MessageFormat.format(
                        Messages.RULE_MAPPINGS_PROGRESS,
                        (Object[])new String[]{subscription.getName()});
                progressIndicator.reportProgress(message);
            }
            // Set before the request so that the resulting NOTIFY_RULESETS_LOADED is handled as
            // the initial load. modelChanged then repeats the branch below.
            initialLoadingRules = true;
			ModelRoot.getInstance().getModelBuilder().doGetRuleSets(subscription);

        } else {

            // RULE_SETS is already loaded, now we can update the rule sets
            ArrayList existingRuleSets = subscription.getRuleSetList().getItems();

            // The same decision is repeated in modelChanged for the initial-load case, so keep
            // both in step.
            if ( existingRuleSets.size() == 0 ) {
                // no previous rule sets
                ModelRoot.getInstance().getModelBuilder().doAddRuleSets(subscription, properties);

            } else {
                // Only existing rule sets whose names match an imported one are deleted before the
                // add. For example, existing A, B, C and imported B, D delete only B.
                if ( keepExistingRuleSets ) {
                    ArrayList deleteRuleSetsList = getRuleSetsToDelete(subscription, properties);

                    if ( deleteRuleSetsList.size() > 0 ) {
                        // there are some old rule sets to delete, we need to delete them
                        // before creating new ones.
                        ruleSetsToDelete = deleteRuleSetsList;
                        doDeleteExistingRuleSets();

                    } else {
                        // there are only new rule sets in the import file, so
                        // there's no reason to clean up the subscription
                        ModelRoot.getInstance().getModelBuilder().doAddRuleSets(subscription, properties);
                    }

                } else {
                    // don't preserve antything of existing subscription rules.
                    // First clean up existing rules, and later add rule sets
                    // based on the promote subscription.
                    ruleSetsToDelete = existingRuleSets;
                    doDeleteExistingRuleSets();

                }
            }

		}

		// ASYNC_FINISH keeps the job running after run returns. It ends only when done() is called
		// from modelChanged or handleError.
		return Job.ASYNC_FINISH;
	}

    /**
     * For a given set of new properties that describes rule sets to be created,
     * this method returns a list of rule sets that if exist in the given subscription (having
     * same name as one of the new rule sets) needs to be deleted prior to
     * creating new rule sets. For example, if promote subscription have rule sets: A, B, and C
     * and import file contains the following rule sets: B and D
     * this method will return list with rule set B object. D is a new rule set
     * so no need to delete anything.
     *
     * @param subscription existing subscription
     * @param newRuleSetsProperties properties describing new rule sets (defined in the properties file)
     * @return list of existing rule sets to delete prior to creating new rule sets
     */
    private ArrayList<String> getRuleSetsToDelete(Subscription subscription, PropertyMap[] newRuleSetsProperties) {
        // Holds the RuleSet objects found by name. It is empty when no imported name exists yet,
        // and the caller then adds directly.
        ArrayList list = new ArrayList();
        for (int i = 0; i < newRuleSetsProperties.length; i++) {
            PropertyMap map = newRuleSetsProperties[i];
            String ruleSetName = map.getString("ruleSetName");
            RuleSet rule = subscription.getRuleSet(ruleSetName);
            if ( rule != null ) {
                list.add(rule);
            }
        }
        return list;
    }

    /**
     * Deletes one rule set per call and relies on NOTIFY_DELETE_RULESET_COMPLETED to call it
     * again, so deletions run strictly in sequence. With [B, C]: B is deleted, then C, and the
     * third call runs doAddRuleSets. A failed delete goes to handleError, and the remaining
     * entries are not processed.
     */
    private void doDeleteExistingRuleSets() {
        if ( ruleSetsToDelete.size() > 0 ) {
            // delete the next pending rule set; its completion notification
            // continues with the remaining ones
            RuleSet rule = (RuleSet)ruleSetsToDelete.remove(0);
            ModelRoot.getInstance().getModelBuilder().doDeleteRuleSet(rule);

        } else {
            // now when all rule sets were removed, import rule sets from the file
            Subscription subscription = (Subscription)getObject();
            ModelRoot.getInstance().getModelBuilder().doAddRuleSets(subscription, properties);
        }
    }

    /**
	 * Unregisters the job from ModelRoot
	 * And it sends back an modelChanged notification to "notify" import process
	 * that the job has been finished.
	 */
	public void jobFinished() {
		cleanUp();
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		if (hasError) {
			status = ModelConstants.RESULT_FAILED;
		}
		results.put("RESULT_STATUS", status);
		if (eventInfo != null) {
			results.put("RESULT_INFO", eventInfo);
		}
		modelRoot.fireNotification(getObject(), "NOTIFY_IMPORT_RULE_SETS_COMPLETE", results);
	}
	
	/**
	 * Reacts to the model notifications concerning this job's subscription
	 * and drives the next step of the import
	 */
	public void modelChanged(ModelChangeEvent event) {		
		// Once checkCanceled reports true, no further request is issued for this event.
		if (checkCanceled()) {
			return;
		}
		String notifyType = event.getNotificationType();
		if (notifyType.equals("NOTIFY_ADD_RULESET_COMPLETED")) {
			// Only events for this job's own subscription object advance the import; all others
			// are ignored.
			if (event.getData() == getObject()) {
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					ModelRoot modelRoot = ModelRoot.getInstance();
					Subscription sub = (Subscription)getObject();
					// After adding, a pending describe on a subscription without mappings runs
					// first, and NOTIFY_DESCRIBE_COMPLETED then reloads the rule sets. Either path
					// ends in NOTIFY_RULESETS_LOADED with the flag cleared, which finishes the
					// job.
					if (sub.isDescribePending() && !sub.containsMappings()) {
						// create the mappings
						modelRoot.getModelBuilder().doDescribe(sub);
					} else {
						modelRoot.getModelBuilder().doGetRuleSets((Subscription)getObject());
					}
					
				} else {
					handleError(event.getRequestFailure().getInfo());
				}
			}
		} else if (notifyType.equals("NOTIFY_DELETE_RULESET_COMPLETED")) {
            if (event.getData() == getObject()) {
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                    doDeleteExistingRuleSets();
                } else {
                    handleError(event.getRequestFailure().getInfo());
                }
            }
		} else if (notifyType.equals("NOTIFY_DESCRIBE_COMPLETED")) {
			if (event.getData() == getObject()) {
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					ModelRoot.getInstance().getModelBuilder().doGetRuleSets((Subscription)getObject());
					
				} else {
					handleError(event.getRequestFailure().getInfo());
				}
			}
		} else if (notifyType.equals("NOTIFY_RULESETS_LOADED")) {
			if (event.getData() == getObject()) {
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                    // The flag separates the load requested in run from the final reload after
                    // adding. If it were not cleared, the final reload would start the import
                    // again.
                    if ( initialLoadingRules ) {
                        initialLoadingRules = false;

                        Subscription subscription = (Subscription)getObject();

                        // rules sets were already loaded, now we can update the rule sets
                        ArrayList existingRuleSets = subscription.getRuleSetList().getItems();

                        if ( existingRuleSets.size() == 0 ) {
                            // no previous rule sets
                            ModelRoot.getInstance().getModelBuilder().doAddRuleSets(subscription, properties);
                        } else {
                            if ( keepExistingRuleSets ) {
                                ArrayList deleteRuleSetsList = getRuleSetsToDelete(subscription, properties);

                                if ( deleteRuleSetsList.size() > 0 ) {
                                    // there are some old rule sets to delete, we need to delete them
                                    // before creating new ones.
                                    ruleSetsToDelete = deleteRuleSetsList;
                                    doDeleteExistingRuleSets();

                                } else {
                                    // there are only new rule sets in the import file, so
                                    // there's no reason to clean up the subscription
                                    ModelRoot.getInstance().getModelBuilder().doAddRuleSets(subscription, properties);
                                }

                            } else {
                                // don't preserve antything of existing subscription rules.
                                // First clean up existing rules, and later add rule sets
                                // based on the promote subscription.
                                ruleSetsToDelete = existingRuleSets;
                                doDeleteExistingRuleSets();
                            }
                        }
                    } else {
                        // job successfully finished
					    ModelRoot.getInstance().unregisterNotification(this);
					    done(Status.OK_STATUS);
                    }
					
				} else {
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}
	}

	/**
	 * Records the server message, reports it when no progress group is used,
	 * then finishes the job with cancel
	 * @param info server message
	 */
	protected void handleError(String[] info) {
		cleanUp();
		hasError = true;

		// tracing
		if (Trace.isTraceEnabled()) {
			IEUtil.traceImportError(info);
		}

		eventInfo = info;
		if (getProgressGroup() == null) {
			// This is the two-argument overload, not a recursive call. It is used only when no
			// progress group collects the error.
			handleError(info, Messages.ERROR_RULE_SETS_IMPORT_TITLE);
		}
		done(Status.CANCEL_STATUS);
	}
	
	private void cleanUp() {
		ModelRoot.getInstance().unregisterNotification(this);
		// Because properties is released here, no import step may run after cleanUp.
		properties = null;
	}

	/**
	 * Returns the number of execution steps required by this job.
	 * Used by progress monitor.
	 * @return this return an fixed value = 1
	 */
    public static int getRequiredExecutionSteps() {
		return 1;
	}
}
