/*
 * Reloads either table mappings or rule sets for a subscription and ends a progress task when the
 * matching load notification arrives. The constructor registers it as a model listener, and it
 * unregisters after the first successful load for its subscription. setProgressIndicator must be
 * called before reloadTableMapping or reloadRuleSets, because both report progress right away. A
 * failed load reports the request failure and leaves the command registered.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

public class RefreshTableMappingCommand
		implements
			ModelChangeListener

{
	private IProgressIndicator progressIndicator;

	private Subscription subscription = null;

	public RefreshTableMappingCommand()
	{
		ModelRoot.getInstance().registerNotification(this);
	}

	public void reloadTableMapping(Subscription subscription)
	{
		// Only the most recently requested subscription is tracked; a success for any other
		// subscription is ignored.
		this.subscription = subscription;

		progressIndicator.reportProgress(Messages.TABLE_MAPPINGS_RELOAD_TEXT);
		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
		modelBuilder.doGetTableMappings(subscription);
	}

	public void reloadRuleSets(Subscription subscription)
	{
		this.subscription = subscription;
		progressIndicator.reportProgress(Messages.RULE_RELOAD_TEXT);
		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
		modelBuilder.doGetRuleSets(subscription);
	}

	/* ModelChangeListener Members */

	public void modelChanged(ModelChangeEvent event)
	{
		String notificationType = event.getNotificationType();
		// Either reload can be ended by either notification type, and a failure is reported no
		// matter which subscription it concerns.
		if (notificationType.equals("NOTIFY_TABLE_MAPPINGS_LOADED"))
		{
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				Subscription subscription = (Subscription)event.getData();
				if (subscription == this.subscription)
				{
					ModelRoot.getInstance().unregisterNotification(this);
					progressIndicator.taskEnd();
				}
			}
			else
			{
				handleError(event);
			}
		}
		else if (notificationType.equals("NOTIFY_RULESETS_LOADED"))
		{
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				Subscription subscription = (Subscription)event.getData();
				if (subscription == this.subscription)
				{
					ModelRoot.getInstance().unregisterNotification(this);
					progressIndicator.taskEnd();
				}
			}
			else
			{
				handleError(event);
			}
		}
	}

	public void stateChanged(ModelChangeEvent event)
	{
	}

	/**
	 * @param progressIndicator The progress indicator to set.
	 */
	public void setProgressIndicator(IProgressIndicator progressIndicator)
	{
		this.progressIndicator = progressIndicator;
	}

	private void handleError(ModelChangeEvent event)
	{
		// The failure is reported as its string form; with no indicator set, the error is dropped.
		if (progressIndicator != null)
		{
			progressIndicator.reportError(event.getRequestFailure().toString());
		}
	}

}
