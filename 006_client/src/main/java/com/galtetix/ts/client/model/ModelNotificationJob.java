package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * A job that listens to model notifications while it is scheduled. If a
 * datastore the job's object depends on starts retrying its connection, the
 * job reports an error and is cancelled.<br>
 * When we schedule a monitored job, we register it by calling
 * {@link ModelRoot#registerNotification}. Before we remove its listener, we
 * call {@link ModelRoot#unregisterNotification}, in order to cleanup any
 * dangling jobs.
 */

public abstract class ModelNotificationJob extends Job implements IJobChangeListener, ModelChangeListener {
	private Object object;
	private IProgressMonitor monitor = null;
	private String groupFamilyName = null;
	private IProgressMonitor progressGroup = null;
	private IProgressIndicator progressIndicator = null;
	private boolean asyncFinish = true;
	private static final int ERROR = 1;
	private String[] errInfo;

	/**
	 * ModelNotificationJob Constructor
	 * 
	 * @param name
	 *            String name of job.
	 * @param object
	 *            Object the job works on.
	 * @param group
	 *            IProgressMonitor the progress group the job belongs to.
	 */
	public ModelNotificationJob(String name, Object object, IProgressMonitor group) {
		this(name, object);
		if (group != null) {
			this.progressGroup = group;
			// Joins the progress group with -1 ticks.
			setProgressGroup(progressGroup, -1);
			// Every job in the same group shares this family name, so checkCanceled can cancel all
			// of them at once.
			setGroupFamilyName(progressGroup.toString());
		}
	}

	public ModelNotificationJob(String name, Object object) {
		super(name);
		this.object = object;
		// The job listens to its own lifecycle: scheduled() registers it with ModelRoot and done()
		// cleans it up.
		addJobChangeListener(this);
		setUser(false);
		// A system job is not shown in the progress views by default.
		setSystem(true);
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Return family.
	 */
	public boolean belongsTo(Object family) {
		// Belongs to the shared model job family, and also to its group's family when it was built
		// with a group.
		boolean result = false;
		if (ModelRoot.getIdJobFamily().equals(family)
				|| (groupFamilyName != null && groupFamilyName.equals(family))) {
			result = true;
		}
		return result;
	}

	/***********************************************************************
	 * Override this method to provide additional dispose activities. This
	 * method is called when the job is done, before the base clean-up.
	 **********************************************************************/
	public void dispose() {
	}

	/**
	 * Runs after the subclass dispose(). Once object is cleared, getObject returns null and
	 * stateChanged no longer matches any datastore.
	 */
	private void baseDispose() {
		// unregister from model root
		ModelRoot.getInstance().unregisterNotification(this);
		// remove job change listener
		this.removeJobChangeListener(this);
		monitor = null;
		groupFamilyName = null;
		progressGroup = null;
		object = null;
	}

	/**
	 * Subclasses override this method to specify this item's run behavior.
	 * 
	 * @param monitor
	 *            IProgressMonitor to report progress to, and to query for
	 *            cancellation.
	 * @return the result of running this item
	 */
	protected IStatus run(IProgressMonitor monitor) {
		return Status.OK_STATUS;
	}

	/***********************************************************************
	 * Used to catch notification the job is about to run
	 **********************************************************************/
	public void aboutToRun(IJobChangeEvent event) {
	}

	/***********************************************************************
	 * Used to catch notification the job has woken up
	 **********************************************************************/
	public void awake(IJobChangeEvent event) {
	}

	/***********************************************************************
	 * Used to catch notification the job is done
	 **********************************************************************/
	public final void done(IJobChangeEvent event) {
		// Outside standalone mode, the finish work is posted to the display thread. jobFinished
		// and dispose then run on the UI thread after done() has returned.
		if (asyncFinish) {
			if (!Trace.isStandalone()) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						jobFinished();
						dispose();
						baseDispose();
					}
				});
			} else {
				jobFinished();
				dispose();
				baseDispose();
			}
		} else {
			// A synchronous finish skips jobFinished and only cleans up.
			dispose();
			baseDispose();
		}
	}

	/**
	 * Override this method to provide processing when the job finishes. The
	 * method is queued on the display thread, or run directly when standalone,
	 * and is only called when the job finishes asynchronously.
	 */
	public void jobFinished() { // NOPMD
	}

	/***********************************************************************
	 * Used to catch notification the job is running
	 **********************************************************************/
	public void running(IJobChangeEvent event) {
	}

	/***********************************************************************
	 * Used to catch notification the job has been scheduled
	 **********************************************************************/
	public void scheduled(IJobChangeEvent event) {
		// register for model notifications
		ModelRoot.getInstance().registerNotification(this);
	}

	/***********************************************************************
	 * Used to catch notification the job is sleeping
	 **********************************************************************/
	public void sleeping(IJobChangeEvent event) {
	}

	/***********************************************************************
	 * ModelChangeListener method implementation
	 **********************************************************************/
	public void modelChanged(ModelChangeEvent event) {
	}

	/***********************************************************************
	 * Complete this instance of the job if the source component is retrying
	 **********************************************************************/
	public void stateChanged(ModelChangeEvent event) {
		Object eventObject = event.getSource();

		if (eventObject instanceof DataStore) { // NOPMD
			DataStore eventDatastore = (DataStore) eventObject;
			// Only a datastore that is retrying its connection affects jobs.
			if (eventDatastore.isRetryingConnection()) {
				boolean jobAffected = false;
				// abort the job if the event datastore impacts the object
				if (object instanceof DataStore) { // NOPMD
					jobAffected = object == eventDatastore;
				} else if (object instanceof Subscription) {
					Subscription subscription = (Subscription) object;
					if (subscription.getSourceDataStore() == eventDatastore
							|| subscription.getTargetDataStore() == eventDatastore) {
						jobAffected = true;
					}
				} else if (object instanceof TableMapping || object instanceof RuleTable) {
					// The mapping or rule table must have a subscription here, or the comparison
					// below throws NullPointerException.
					Subscription subscription = null;
					if (object instanceof TableMapping) {
						subscription = ((TableMapping) object).getSubscription();
					} else {
						subscription = ((RuleTable) object).getSubscription();
					}
					// check if this subscription targets or sources this
					// datastore
					if (subscription.getSourceDataStore() == eventDatastore
							|| subscription.getTargetDataStore() == eventDatastore) {
						jobAffected = true;
					}
				} else if (object instanceof CatalogTable) {
					DataStore datastore = ((CatalogTable) object).getDataStore();
					if (datastore == eventDatastore) {
						jobAffected = true;
					}
				}
				// if the job is affected, abort it
				if (jobAffected) {
					// The datastore name fills the first placeholder of the message.
					String errorMessage = MessageFormat.format(Messages.DATASTORE_CONNECTION_LOST_JOB_NOT_COMPLETED,
							new Object[] { eventDatastore.getName() });
					handleError(new String[] { errorMessage }, getName());

					// unregister so we don't get an additional done callback.
					ModelRoot.getInstance().unregisterNotification(this);
					// Marks the job finished with a cancel status. The done notification that
					// follows runs the cleanup in done(IJobChangeEvent).
					done(Status.CANCEL_STATUS);
				}
			}
		}
	}

	/**
	 * This method reports an error of the job.
	 * 
	 * @param info
	 *            The String array of error information.
	 * @param dialogTitle
	 *            The String title of the dialog to show.
	 * @return none
	 */
	protected void handleError(String[] info, String dialogTitle) {
		handleError(info, dialogTitle, ERROR);
	}

	/**
	 * This method reports an error of the job.
	 * 
	 * @param info
	 *            The String array of error information.
	 * @param dialogTitle
	 *            The String title of the dialog to show.
	 * @param messageType
	 *            Message type for error
	 * @return none
	 */
	protected void handleError(String[] info, String dialogTitle, int messageType) {
		// A null, empty or all-blank array becomes a single generic message, so errInfo is never
		// left blank.
		if (info == null || info.length == 0 || !hasErrorMessage(info)) {
			info = new String[1];
			info[0] = Messages.UNKNOWN_ERROR;
		}
		// Without a progress indicator, the error goes to a dialog. With one, each line goes to
		// the indicator and no dialog is shown.
		if (progressIndicator == null) {
			DmUtilities.getUIReporter().openError(dialogTitle, info, messageType);
		}
		// When jobs are associated with a progress indicator, the errors
		// are reported to it instead of being shown in a dialog.
		if (progressIndicator != null) {
			for (int i = 0; i < info.length; i++) {
				progressIndicator.reportError(info[i]);
			}
		}

		// Kept for getErrorInfo. Each call replaces it, and it stays null until the first error.
		errInfo = info;
	}

	/**
	 * This helper method checks if the given String array contains valid error
	 * message.
	 * 
	 * @param info
	 *            The String array of error information.
	 * @return true if any entry is not blank.
	 */
	private boolean hasErrorMessage(String[] info) {
		boolean hasErrorMessage = false;
		for (int i = 0; i < info.length; i++) {
			// Blank means null, empty or only whitespace.
			if (info[i] != null && info[i].trim().length() > 0) {
				hasErrorMessage = true;
				break;
			}
		}
		return hasErrorMessage;
	}

	/**
	 * This method sets the progress monitor for this item to use during its
	 * execution
	 * 
	 * @param monitor
	 *            IProgressMonitor to set.
	 * @return none
	 */
	protected void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * This method checks if the task is set for cancellation
	 * 
	 * @param none
	 * @return boolean true if the job is to be canceled.
	 */
	protected boolean checkCanceled() {
		boolean canceled = false;
		// Cancellation is detected only after setMonitor has been called; otherwise this always
		// returns false.
		if (monitor != null && monitor.isCanceled()) {
			// Cancelling the family also stops the other jobs in this group, including ones not
			// yet run.
			if (groupFamilyName != null) {
				// to cancel subsequent jobs
				Job.getJobManager().cancel(groupFamilyName);
			}
			progressGroupDone();
			monitor.done();

			canceled = true;
			// unregister from model root
			ModelRoot.getInstance().unregisterNotification(this);
			
			done(Status.CANCEL_STATUS);
		}
		return canceled;
	}

	/**
	 * This method sets the jobs family name.
	 * 
	 * @param name
	 *            String to set as the family name
	 * @return none
	 */
	private void setGroupFamilyName(String name) {
		groupFamilyName = name;
	}

	/**
	 * This method returns the progress group for the task.
	 * 
	 * @param none
	 * @return IProgressMonitor assigned to the job.
	 */
	protected IProgressMonitor getProgressGroup() {
		return progressGroup;
	}

	/**
	 * This method calls done() on the job's progress group.
	 * 
	 * @param none
	 * @return none
	 */
	protected void progressGroupDone() {
		if (progressGroup != null)
			progressGroup.done();
	}

	/**
	 * This method sets the progress indicator of the job.
	 * 
	 * @param progressIndicator
	 *            IProgressIndicator to set as the progress indicator for this
	 *            job.
	 * @return none
	 */
	public void setProgressIndicator(IProgressIndicator progressIndicator) {
		this.progressIndicator = progressIndicator;
	}

	/**
	 * This method returns the progress indicator of the job.
	 * 
	 * @param none
	 * @return IProgressIndicator assigned to this job.
	 */
	public IProgressIndicator getProgressIndicator() {
		return (progressIndicator);
	}

	/**
	 * Flag whether to finish asynchronously or synchronously
	 * 
	 * @param finish
	 */
	public void setAsyncFinish(boolean finish) {
		// Read in done(), so it must be set before the job finishes to take effect.
		asyncFinish = finish;
	}

	/**
	 * Return error information
	 * 
	 * @return String
	 */
	public String[] getErrorInfo() {
		return errInfo;
	}
}
