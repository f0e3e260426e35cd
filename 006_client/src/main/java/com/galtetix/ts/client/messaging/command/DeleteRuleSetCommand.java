package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.RuleSet;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;
import com.ibm.icu.text.MessageFormat;

import java.util.ArrayList;

/**
 * Deletes rule sets one at a time. Each delete-completed notification starts the next delete, and
 * the rule sets are reloaded at the end. The listener stays registered until that reload reports.
 */
public class DeleteRuleSetCommand implements ModelChangeListener {
	
     private IProgressIndicator progressIndicator;	//the progress indicator
     
     private ArrayList deleteLst;				//the list of rulese to delete
      
    /** Constructor */
    public DeleteRuleSetCommand(ArrayList deleteLst) {
    	// The caller's list is kept as given and is consumed by the deletes.
    	this.deleteLst = deleteLst;
    	// listen for notifications
        ModelRoot.getInstance().registerNotification(this);        
    }


	
	/**
	 * do the actual work delete the next rule in the list
	 * the listener is then re-called and processing will
	 * continue
	 */
	public void doDeleteNextRuleSet() {
		// The list must not be empty here, and setProgressIndicator must have been called first.
		RuleSet ruleSet = (RuleSet) deleteLst.remove(0);
		String text = MessageFormat.format(Messages.RULE_SET_DELETE_PROGERSS_TEXT, new Object[]{ruleSet.getName()});
		this.progressIndicator.reportProgress(text);
		ModelRoot.getInstance().getModelBuilder().doDeleteRuleSet(ruleSet);
	}
	
	    /**
	     * Reget the rule sets for the parent
	     * @param parent 
	     */
	    private void reloadRuleSets(Subscription parent) {
			this.progressIndicator.reportProgress(Messages.RULE_MAPPINGS_RELOAD_PROGRESS_TEXT);
	        ModelRoot.getInstance().getModelBuilder().doGetRuleSets(parent);
	    }
	

	/**
	 * ModelChangedListener implement call back when the model changes
	 * @param event ModelChangeEvent
	 */
	public void modelChanged(ModelChangeEvent event) {
		String notificationType = event.getNotificationType();
		
		// A rule set has been deleted.
		if(notificationType.equals("NOTIFY_DELETE_RULESET_COMPLETED")) {
			Object eventData = event.getData();
			// Any Subscription event advances the chain. The event is not checked against the
			// subscription owning these rule sets.
			if(eventData instanceof Subscription) {
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					if(deleteLst.size() > 0)
						doDeleteNextRuleSet();
					else {
						reloadRuleSets( (Subscription) eventData );
					}
				}
				else {
					// A failure stops the remaining deletes but still reloads, and the unprocessed
					// rule sets are left in the list.
					progressIndicator.addMessage(2, event.getRequestFailure().failureInfo);
					reloadRuleSets( (Subscription) eventData );			
				}
			}			
		} else if (notificationType.equals("NOTIFY_RULESETS_LOADED")) {
			Object eventData = event.getData();
			if(eventData instanceof Subscription) {
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					// The command ends on the first rule set load for any subscription.
					completeAction(Messages.MULTIPLE_JOB_PROGRESS_DIALOG_COMPLETED);
				}
				else {
					completeActionWithError(event.getRequestFailure().failureInfo);
				}
			}
		}
	}

	/**
	 * ModelChangedListener implement call back when the model state (busy) changes
	 * @param event ModelChangeEvent
	 */
	public void stateChanged(ModelChangeEvent event) {
		// Do nothing
	}

	
	/**
	 * complete the delete action
	 */
	private void completeAction(String message) {
		progressIndicator.reportProgress(message);
		progressIndicator.taskEnd();
		// no longer interested in model change messages     	
		ModelRoot.getInstance().unregisterNotification(this);
	}
	
	
	/**
	 * complete the delete action with an error
	 */
	private void completeActionWithError(String [] info) {
		progressIndicator.addMessage(2, info);
		progressIndicator.taskEnd();
		// no longer interested in model change messages     	
		ModelRoot.getInstance().unregisterNotification(this);
	}
	
	/**
	 * Set the progress indicator
	 * @param progressIndicator
	 */
	public void setProgressIndicator(IProgressIndicator progressIndicator) {
		this.progressIndicator = progressIndicator;
	}

}
