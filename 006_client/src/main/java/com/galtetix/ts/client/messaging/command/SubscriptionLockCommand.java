package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.TreeNode;
import com.galtetix.ts.client.model.AccessServer;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Locks, unlocks or aborts locks on the selected subscriptions. Requests go one at a time, all
 * source datastores first and then targets. Each successful reply sends the next request.
 */
public class SubscriptionLockCommand extends ModelCommand {

	private ArrayList lockSourceSubscriptionList;
	private ArrayList lockTargetSubscriptionList;
	private ArrayList unsavedSubscriptionsList;
	private String lockComment;
	/**
	 * The values are 1 to lock, 0 to unlock and 2 to abort. The field stays -1 until execute runs.
	 */
	private byte lockFlag = -1;
	private String subscriptionName;
	private String userName;

	public void execute(ISelection selection, byte lockFlag) {

		this.lockFlag = lockFlag;
		this.lockComment = "";
		lockSourceSubscriptionList = new ArrayList();
		lockTargetSubscriptionList = new ArrayList();
		// State is rebuilt on every execute so a reused command carries no lists or names from an
		// earlier selection.
		unsavedSubscriptionsList = new ArrayList();
		subscriptionName = null;
		userName = null;
		
		// Initialize the list of subscriptions
		initializeSubscriptionList(selection);

		// If there are valid subscriptions then continue
		if ( hasValidSubscriptions() ) {

			// Lock type 1 locks, otherwise unlock (0) or abort (2)
			if ( lockFlag == 1 ) {
				
				// Lock any subscriptions
				updateNextLock();
			}
			else {

				boolean showDialog = ModelRoot.getPreferencesProvider().getMultiuserAddEditingComments();
				boolean unlock = true;
				if (lockFlag == 2 ) {
					
					// Always set to unlock
					this.lockFlag = 0;
					// An abort is sent to the datastore as an unlock (0). The value 2 only selects
					// the confirmation dialog.
					unlock = showConfirmAbortDialog(showDialog);
				}
				else if ( lockFlag == 0 ) {
					// Ending a lock is refused while any selected subscription has unsaved table
					// mapping or rule set changes.
					if ( unsavedSubscriptionsList.size() > 0 ) {
						DmUtilities.getUIReporter().openWarning(Messages.SUBSCRIPTION_LOCK_END_WITH_UNSAVED_CHANGES_TITLE, Messages.SUBSCRIPTION_LOCK_END_WITH_UNSAVED_CHANGES_TEXT);
						unlock = false;
					}
				}

				// Continue if the unlock is confirmed
				if ( unlock ) {

					// If showing dialog then prompt for the comments dialog
					if ( showDialog ) {

						// Show the comments dialog
						PropertyMap result = DmUtilities.getUIReporter().openDialog("CommentsDialog", null, null);
						// Cancelling the comments dialog stops the whole operation before any
						// request is sent.
						if ( result.getBoolean("result") ) {
							lockComment = result.getString("comment");
							updateNextLock();
						}
					}
					else {
						// Update locks with no comment
						updateNextLock();
					}
				}
			}
		}
	}

	private void initializeSubscriptionList(ISelection selection) {

		// Get selection and validate connected status
		if ( selection instanceof StructuredSelection ) {
			StructuredSelection ssel = (StructuredSelection) selection;
			boolean include = false;
			int count = 0;
			for(Iterator it = ssel.iterator(); it.hasNext();) {
				Object object = it.next();
				if ( object instanceof TreeNode ) {
					TreeNode node = (TreeNode)object;
					Object dataObject = node.getDataObject();
					if ( dataObject instanceof Subscription ) {
						Subscription subscription = (Subscription) dataObject;
						
						// Check for unsaved changes
						include = false;
						if ( subscription.hasDirtyTableMappings() || subscription.hasDirtyRuleSets() ) {
							unsavedSubscriptionsList.add(subscription);
							
							// Set single unsaved name for message
							if ( subscriptionName == null ) {
								subscriptionName = subscription.getName();
								userName = subscription.getLockUser();
							}
							include = true;
						}
						
						// If Source Datastore is present and active then add subscription for source
						DataStore sourceDatastore = subscription.getSourceDataStore();
						if ( sourceDatastore != null && sourceDatastore.isConnected()) {
							if ( sourceDatastore.isMultiUserEnabled() ) {
								lockSourceSubscriptionList.add(subscription);
								
								// Set single name and user for message
								if ( subscriptionName == null ) {
									subscriptionName = subscription.getName();
									userName = subscription.getLockUser();
								}
								include = true;
							}
						}
						
						// Update count if including subscription
						if ( include ) {
							count++;
						}

						// If Target Datastore is present and active then add subscription for target
						DataStore targetDatastore = subscription.getTargetDataStore();
						if ( targetDatastore != null && targetDatastore.isConnected()) {
							// Targets are skipped while a describe is pending or when there is no
							// source id, because the lock request carries sourceId.
							if ( targetDatastore.isMultiUserEnabled() && !subscription.isDescribePending() ) {
								
								// Only add the subscription if it has a source id
								String id = subscription.getSourceId();
								if ( id != null ) {
									lockTargetSubscriptionList.add(subscription);
								}
							}
						}
					}
				}
			}

			// Clear subscription name if more than one selected
			if ( count > 1 ) {
				subscriptionName = null;
				userName = null;
			}
		}
	}

	private boolean hasValidSubscriptions() {

		boolean result = false;
		// The null checks matter because clearLockChanges sets both lists to null.
		if ( lockSourceSubscriptionList != null && lockSourceSubscriptionList.size() > 0 ) {
			result = true;
		}
		else if ( lockTargetSubscriptionList != null && lockTargetSubscriptionList.size() > 0 ) {
			result = true;
		}
		return result;
	}

	public void updateNextLock() {

		Subscription subscription = null;
		DataStore datastore = null;
		byte roleType = 0;
		boolean sendRequest = false;

		// The source list drains before the target list. roleType 0 marks the source datastore and
		// 1 marks the target.
		if ( lockSourceSubscriptionList.size() > 0 ) {
			
			// Get and remove subscription from the list
			subscription = (Subscription)lockSourceSubscriptionList.remove(0);
			datastore = subscription.getSourceDataStore();
			roleType = 0;
			sendRequest = true;
		}
		else if ( lockTargetSubscriptionList.size() > 0 ) {
			
			// Get and remove the subscription from the list
			subscription= (Subscription)lockTargetSubscriptionList.remove(0);
			datastore = subscription.getTargetDataStore();
			roleType = 1;
			sendRequest = true;
		}

		// Send a lock request to the datastore
		if ( sendRequest) {

			// Get information to lock
			AccessServer accessServer = ModelRoot.getInstance().getAccessServer();
			// The lock user sent is the access server login, not the subscription's current lock
			// user.
			String lockUsername = accessServer.getUsername();

			// Build the propertyMap for the modify request and send the modify request
			PropertyMap properties = new PropertyMap();
			properties.put("name", subscription.getName());
			properties.put("sourceId", subscription.getSourceId());
			properties.put("dataStoreHandle", datastore.getDataStoreHandle());
			properties.put("dataStoreType", new Byte(roleType));
			properties.put("subscriptionLockUser", lockUsername);
			properties.put("subscriptionLockType", new Byte(lockFlag));
			properties.put("subscriptionLockComment", lockComment);
			
			// Send modify request
			Request request = new Request("REQUEST_MODIFY_SUBSCRIPTION_LOCK", properties, subscription, this);
			enqueueRequest(request);
		}
		else {
			// Both lists are empty, so the sequence is finished.
			clearLockChanges();
		}
	}

	/**
	 * Returns the Yes/No answer. The single text names the subscription and its lock user, and the
	 * multi text is used when subscriptionName is null.
	 */
	private boolean showConfirmAbortDialog(boolean promptComment) {

		// Create a message with the list of subscriptions
		String confirmText;
		if ( subscriptionName == null ) {
			
			// Build multiple subscription message
			if ( promptComment ) {
				confirmText = Messages.SUBSCRIPTION_LOCK_CONFIRM_ABORT_TEXT_MULTI_COMMENT;
			}
			else {
				confirmText = Messages.SUBSCRIPTION_LOCK_CONFIRM_ABORT_TEXT_MULTI;
			}
		}
		else {
			
			// Build single subscription message
			if ( promptComment ) {
				confirmText = MessageFormat.format(Messages.SUBSCRIPTION_LOCK_CONFIRM_ABORT_TEXT_COMMENT, new Object[] {subscriptionName, userName});
			}
			else {
				confirmText = MessageFormat.format(Messages.SUBSCRIPTION_LOCK_CONFIRM_ABORT_TEXT, new Object[] {subscriptionName, userName});
			}
		}

		// Build confirmation dialog
		PropertyMap params = new PropertyMap();
		params.put("intro", Messages.SUBSCRIPTION_LOCK_CONFIRM_INTRO);
		params.put(" message", confirmText);
		params.put("isYesNo", Boolean.TRUE);
		PropertyMap resultParams = DmUtilities.getUIReporter().openDialog("SubscriptionUnlockAbortDialog", 
				Messages.SUBSCRIPTION_UNLOCK_ABORT_TITLE, params);
		return resultParams.getBoolean("result");
	}

	/**
	 * After this both lists are null, so hasValidSubscriptions reports false until execute builds
	 * new lists.
	 */
	private void clearLockChanges() {

		// Reset the lock state
		lockComment = null;
		lockSourceSubscriptionList.clear();
		lockSourceSubscriptionList = null;
		lockTargetSubscriptionList.clear();
		lockTargetSubscriptionList = null;
	}

	@Override
	public void requestCompleted(Request request, PropertyMap results) {
		if ( request.getRequestType() == "REQUEST_MODIFY_SUBSCRIPTION_LOCK" ) {

			if ( results.isSuccess() ) {

				// Continue lock sequence
				updateNextLock();
			}
			else {

				// Report any errors
				String[] info = (String[]) results.get("RESULT_INFO");
				// A failure stops the sequence, so subscriptions still in the lists are not sent.
				DmUtilities.getUIReporter().openError(Messages.SUBSCRIPTION_LOCK_CHANGE, info);
			}
		}
	}
}
