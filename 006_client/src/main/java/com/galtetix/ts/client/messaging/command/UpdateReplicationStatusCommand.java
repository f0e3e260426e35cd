/*
 * Applies one target replication status to a list of table mappings one table at a time, each
 * server reply to requestCompleted driving the next step through updateNextTableMappingStatus. A
 * table whose current and target statuses are both non-zero is first set to 0 and revisited,
 * unless a connected Java agent is moving to one of the listed statuses. It then gets the target
 * status, and its selected members get the same. Once the list is empty it reloads the
 * subscription's replication info and, in modelChanged, waits for that and any pending
 * member-status load before reporting completion and disposing.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressDetailMonitor;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.TableMember;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UpdateReplicationStatusCommand extends ModelCommand implements ModelChangeListener {

	/**
	 * Tables still to process; the head is the table being worked on, removed only when its target
	 * status request is sent.
	 */
	private ArrayList tableMappingList;
	/**
	 * Last known status per table, seeded from each table's replicationStatus property and
	 * overwritten by each successful reply; the idle decision casts these values to Integer.
	 */
	private LinkedHashMap tableMappingMap;
	private Subscription subscription;
	/**
	 * Set after any successful table reply, so a later failure still reloads the view instead of
	 * just closing.
	 */
	private boolean needsRefresh = false;
	private boolean isSubscriptionStatusLoaded = false;
	/**
	 * Starts true so completion waits only for subscription info unless a member update to a
	 * target status was sent.
	 */
	private boolean isMembersStatusLoaded = true;
	/**
	 * Marks that the head table just got its idle step, so its target step advances the bar
	 * without a second message.
	 */
	private boolean transitionAsIdle = false;

	private IProgressIndicator progress = null;
	private int progressCount = 0;
	private int progressTotal = 0;
	private int status;
	private String title;

	/**
	 * progress must be non-null when setActive runs; the later null checks cover the monitor
	 * clearing it on cancel or completion.
	 */
	public UpdateReplicationStatusCommand(int status, String title, IProgressIndicator progress) {
		super();
		this.progress = progress;
		this.status = status;
		this.title = title;
	}

	/**
	 * Expects TableMapping entries whose replicationStatus is an Integer; with an empty list the
	 * first call goes straight to the refresh step while subscription is still null.
	 */
	public void setActive(ArrayList tableMappingList) {
		this.tableMappingList = tableMappingList;
		tableMappingMap = new LinkedHashMap();
		int cnt = tableMappingList.size();
		for (int i = 0; i < cnt; i++) {
			TableMapping tableMapping = (TableMapping) tableMappingList.get(i);
			tableMappingMap.put(tableMapping, tableMapping.get("replicationStatus"));
		}
		progress.setMonitor(new ProgressMonitor(this));
		progressTotal = tableMappingList.size();

		// Two extra steps beyond the number of tables.
		progress.setMaximum(progressTotal + 2);
		progress.taskStart();

		ModelRoot modelRoot = ModelRoot.getInstance();
		// Registered before the first request so the load notifications reach modelChanged.
		modelRoot.registerNotification(this);
		updateNextTableMappingStatus(status);
	}

	private void updateNextTableMappingStatus(int status) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();

		if (tableMappingList.size() > 0) {
			progressCount++;
			TableMapping tableMapping = (TableMapping) tableMappingList.get(0);
			if (subscription == null) {
				subscription = tableMapping.getSubscription();
			}
			// Specifies whether replication status can be changed to idle status first
			boolean sendTransitionIdleStatus = true;
			DataStore datastore = subscription.getSourceDataStore();
			if (datastore != null) {
				// Skip the idle transition for a connected Java agent when moving to one of these statuses.
				if ((datastore.isConnected() && DmUtilities.isAgentJava(datastore)) &&
					(status == 1 || status == 7 ||
					 status == 8 || status == 9)) {
					sendTransitionIdleStatus = false;
				}
			}
			// For example, a table at 3 moving to 5 takes the idle step first, while a table
			// already at 0, or a target of 0, goes straight to the target.
			int currentStatus = ((Integer)tableMappingMap.get(tableMapping)).intValue();
			if (sendTransitionIdleStatus && status != 0 && currentStatus != 0) {
				if (progress != null) {
					progress.addMessage(MessageFormat.format(Messages.REPLICATION_STATUS_UPDATING_PROGRESS,
															 new Object[] {tableMapping.getSourceTableName(), new Integer(progressCount), new Integer(progressTotal)}));
					// Need this flag to ensure that this transition doesn't increment the progress count.
					// It's a hidden status update.
					transitionAsIdle = true;
					// Undoes the increment above, since the same table is visited again after the
					// idle reply; the first table's count goes 1, 0, then 1.
					progressCount--;
				}

				// Transition to idle status first.
				modelBuilder.doSetReplicationStatus(tableMapping, 0, this);
				if (tableMapping.getSelectedMemberList().size() > 0) 	{
					ArrayList memberList = tableMapping.getSelectedMemberList();
					PropertyMap[] membersMap = new PropertyMap[memberList.size()];
					for (int i = 0; i < memberList.size(); i++) {
						TableMember member = (TableMember) memberList.get(i);
						membersMap[i] = new PropertyMap();
						membersMap[i].put("memberName", member.getName());
						membersMap[i].put("memberReplicationStatus", new Integer(0));
					}
					modelBuilder.doSetMemberReplicationStatus(tableMapping, membersMap, this);
				}
				// The table stays at the head of the list, so the idle reply's call back into this
				// method revisits it.
				return;
			}
			else {
				if (progress != null) {
					if (transitionAsIdle) {
						progress.updateProgress();
						transitionAsIdle = false;
					}
					else {
						progress.reportProgress(MessageFormat.format(Messages.REPLICATION_STATUS_UPDATING_PROGRESS,
																 new Object[] {tableMapping.getSourceTableName(), new Integer(progressCount), new Integer(progressTotal)}));
					}
				}
				// Removed before the request so the reply's call moves on to the next table.
				tableMappingList.remove(tableMapping);
				modelBuilder.doSetReplicationStatus(tableMapping, status, this);
				if (tableMapping.getSelectedMemberList().size() > 0) 	{
					ArrayList memberList = tableMapping.getSelectedMemberList();
					PropertyMap[] membersMap = new PropertyMap[memberList.size()];
					for (int i = 0; i < memberList.size(); i++) {
						TableMember member = (TableMember) memberList.get(i);
						membersMap[i] = new PropertyMap();
						membersMap[i].put("memberName", member.getName());
						membersMap[i].put("memberReplicationStatus", new Integer(status));
					}
					modelBuilder.doSetMemberReplicationStatus(tableMapping, membersMap, this);
					// Makes the member reply trigger a member selection status fetch and holds
					// completion until that load is notified.
					isMembersStatusLoaded = false;
					return;
				}
			}
		}
		else {
			// All tables are done; the subscription info reload answers through modelChanged.
			if (progress != null) {
				progressCount++;
				progress.reportProgress(Messages.REPLICATION_METHOD_UPDATING_VIEW);
			}
			modelBuilder.doGetSubscriptionReplicationInfo(subscription);
		}
	}


	/**
	 * Does not unregister the listener; callers do that. Clearing tableMappingList also empties
	 * the list given to setActive, since the field holds that same list.
	 */
	private void dispose() {
		// Release references held by this command.
		subscription = null;
		progressCount = 0;
		progressTotal = 0;

		if (tableMappingMap != null) {
			tableMappingMap.clear();
			tableMappingMap = null;
		}

		if (tableMappingList != null) {
			tableMappingList.clear();
			tableMappingList = null;
		}

	}

	public void requestCompleted(Request request, PropertyMap results) {
		if (request.getRequestType() == "REQUEST_SET_REPLICATION_STATUS") {
			// A reply that arrives after a cancel has disposed the command ends it here.
			if (tableMappingMap == null) {
				ModelRoot.getInstance().unregisterNotification(this);
				return;
			}
			// The reply's status replaces the stored one, so after an idle step the next pass
			// reads it and, if it is 0, sends the target.
			if (results.get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS) {
				needsRefresh = true;
				TableMapping tableMapping = (TableMapping) request.getRequestObject();
				Object currentStatus = results.get("replicationStatus");
				tableMappingMap.put(tableMapping, currentStatus);
				updateNextTableMappingStatus(status);
			}
			else {
				handleError(results,title);
				// Tables already changed leave the view stale, so subscription info is reloaded
				// and modelChanged ends the command; with no success yet it ends here.
				if (needsRefresh) {
					ModelRoot modelRoot = ModelRoot.getInstance();
					modelRoot.registerNotification(this);
					ModelBuilder modelBuilder = modelRoot.getModelBuilder();
					modelBuilder.doGetSubscriptionReplicationInfo(subscription);
				}
				else {
					ModelRoot.getInstance().unregisterNotification(this);
					if (progress != null) {
						progress.enableCloseButton(true);
					}
					dispose();
				}
			}
		}
		else if (request.getRequestType() == "REQUEST_SET_MEMBER_REPLICATION_STATUS") {
			if (results.get("RESULT_STATUS") != ModelConstants.RESULT_SUCCESS) {
				handleError(results,title);
			}
			// Whether or not the update succeeded, member status is fetched only after a
			// target-status member update, never after an idle one.
			if (!isMembersStatusLoaded) {
				TableMapping tableMapping = (TableMapping) request.getRequestObject();
				ModelRoot.getInstance().getModelBuilder().doGetMemberSelectionReplicationStatus(tableMapping);
			}
		}
	}

	protected void handleError(PropertyMap results, String dialogTitle) {
		String[] info = (String[])results.get("RESULT_INFO");
		handleError(info, dialogTitle);
	}

	protected void handleError(String[] info, String dialogTitle) {
		// A null or empty info array becomes a single unknown-error line.
		if (info == null || info.length == 0) {
			info = new String[1];
			info[0] = Messages.UNKNOWN_ERROR;
		}
		// Each line goes to the indicator as a type 2 message; once a cancel has cleared progress,
		// an error dialog opens instead.
		if (progress != null) {
			for (int i=0; i < info.length; i++) {
				progress.addMessage(2,info[i]);
			}
		}
		else {
			DmUtilities.getUIReporter().openError(dialogTitle, info);
		}
	}

	/**
	 * Each load notification sets its flag even on failure, after reporting the error; only when
	 * both are set does the command unregister and dispose.
	 */
	public void modelChanged(ModelChangeEvent event) {
		String notificationType = event.getNotificationType();
		if (notificationType.equals("NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED")) {
			if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
				handleError(event.getRequestFailure().getInfo(), title);
			}
			isSubscriptionStatusLoaded = true;
		}
		else if (notificationType.equals("NOTIFY_MEMBER_SELECTION_REPLICATION_STATUS_LOADED")) {
			if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
				handleError(event.getRequestFailure().getInfo(), title);
			}
			isMembersStatusLoaded = true;
		}
		if (isSubscriptionStatusLoaded && isMembersStatusLoaded) {
			ModelRoot modelRoot = ModelRoot.getInstance();
			modelRoot.unregisterNotification(this);
			if (progress != null) {
				progress.reportProgress(Messages.REPLICATION_METHOD_COMPLETE);
			}
			if (progress != null) {
				progress.enableCloseButton(true);
			}
			dispose();
		}
	}

	public void stateChanged(ModelChangeEvent event) {
	}

	/**
	 * Resets the fields of the outer class when processing
	 * completes or is canceled.
	 */
	private class ProgressMonitor implements IProgressDetailMonitor {

		private UpdateReplicationStatusCommand command;

		public ProgressMonitor(UpdateReplicationStatusCommand owner) {
			command = owner;
		}

		/**
		 * Clearing progress makes later steps skip progress calls, and disposing nulls the map so
		 * a late reply only unregisters.
		 */
		public void processCanceled() {
			progress = null;
			progressCount = 0;
			progressTotal = 0;
			command.dispose();
		}

		public void processCompleted() {
			progress = null;
			progressCount = 0;
			progressTotal = 0;
			command.dispose();
		}
	}

}
