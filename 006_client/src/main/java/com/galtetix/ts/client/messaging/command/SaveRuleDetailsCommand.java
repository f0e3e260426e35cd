/*
 * Saves edited rule-set properties and then refreshes the owning subscription through two
 * asynchronous requests. applyChanges records the rule set, its subscription and the properties,
 * then enqueues a modify request with this command as callback. requestCompleted handles that
 * reply and, on success, requests a describe of the subscription. The describe reply ends the
 * chain with a model notification and a call to the client. Progress and errors go to an optional
 * indicator.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.RuleSet;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

public class SaveRuleDetailsCommand extends ModelCommand {

	/**
	 * Replies are matched to this command by comparing the request object against this rule set by
	 * identity.
	 */
	private RuleSet ruleSet;
	/**
	 * Captured at apply time so the later describe reply can be matched by identity.
	 */
	private Subscription subscription;
	private PropertyMap saveRuleSetProperties;
	/**
	 * Optional; while it is null the private helpers below skip all reporting.
	 */
	private IProgressIndicator progressIndicator;

	public void setProgress(IProgressIndicator progressIndicator) {
		this.progressIndicator = progressIndicator;
	}

	private void updateProgress(String text) {
		if ( progressIndicator != null ) {
			progressIndicator.updateProgress(text);
		}
	}

	private void addMessage(int type, String[] info) {
		if ( progressIndicator != null ) {
			progressIndicator.addMessage(type, info);
		}
	}

	private void setErrorContext(String context) {
		if ( progressIndicator != null ) {
			progressIndicator.setErrorContext(context);
		}
	}

	/**
	 * Call this before any reply can arrive, because requestCompleted compares request objects
	 * against the fields set here; ruleSet must be non-null since its subscription is read at
	 * once.
	 */
	public void applyChanges(RuleSet ruleSet, PropertyMap ruleSetProperties) {

		this.ruleSet = ruleSet;
		this.subscription = ruleSet.getSubscription();
		saveRuleSetProperties = ruleSetProperties;

		updateProgress(Messages.SAVE_RULE_SET_PROGRESS);
		sendSaveRuleSetChanges();
	}

	private void sendSaveRuleSetChanges() {

		// Create and send request REQUEST_MODIFY_RULESET
		ModelRoot modelRoot = ModelRoot.getInstance();
		// The properties map travels with the request, and its "ruleSetList" entry is read back
		// from it on success.
		Request request = new Request("REQUEST_MODIFY_RULESET", saveRuleSetProperties, ruleSet, this);
		modelRoot.enqueueRequest(request);
	}

	@Override
	public void requestCompleted(Request request, PropertyMap results) {

		// Replies of other types, or for other objects, fall through and are ignored.
		if ( request.getRequestType().equals("REQUEST_MODIFY_RULESET") ) {
			if ( request.getRequestObject() == ruleSet ) {
				if ( results.isSuccess() ) {

					// Clear the snapshot model
					ruleSet.setSnapshotModel(null);

					// Update the rule set with the saved values
					PropertyMap[] ruleSetProperties = (PropertyMap[])request.getProperties().get("ruleSetList");
					// Only the first map is applied, so the list must hold at least one entry.
					ruleSet.update(ruleSetProperties[0]);

					// Describe the subscription
					updateProgress(Messages.MAPPING_DETAILS_APPLY_DESCRIBE);
					// The describe reply comes back into requestCompleted under REQUEST_DESCRIBE,
					// with the subscription as request object.
					ModelRoot.getInstance().getModelBuilder().doDescribe(subscription, this);

				}
				else {
					// Failure details are read from the request's properties, not from results.
					String[] info = (String[]) request.getProperties().get("RESULT_INFO");
					String context = request.getProperties().getString("RESULT_CONTEXT");
					if ( context != null ) {
						setErrorContext(context);
					}
					// No describe is sent after a failed modify, so the chain stops here.
					addMessage(2, info);
				}
			}
		}
		else if ( request.getRequestType().equals("REQUEST_DESCRIBE") ) {
			if ( request.getRequestObject() == subscription ) {

				// Report the describe result
				if ( results.isSuccess() ) {
					updateProgress(Messages.SAVE_CHANGES_RULE_SET_COMPLETE);
				}
				else {
					String[] info = (String[]) request.getProperties().get("RESULT_INFO");
					String context = request.getProperties().getString("RESULT_CONTEXT");
					if ( context != null ) {
						setErrorContext(context);
					}
					addMessage(2, info);
				}

				// Notify the results and return any additional information
				ModelRoot.getInstance().fireNotification(ruleSet, "NOTIFY_MODIFY_RULESET_COMPLETED", results);
				if ( client != null ) {
					client.done(true, results);
				}
			}
		}
	}
}
