package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.messaging.common.IProgressDetailMonitor;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.TableMapping;

/**
 * interface implemented by controllers of the assignment process
 * to provide a progress indicator 
 *
 */
public interface IAssignProgress {
	/**
	 * Returns a progress indicator with the specified description,
	 * maximum number of steps, and an optional detail monitor.  
	 * @param name The title of the process being viewed.
	 * @param description The context text to show on the progress bar.
	 * @param maxSteps The maximum number of steps in the assignment process.
	 * @param detailMonitor The optional detail monitor.
	 */
	public IProgressIndicator getProgressIndicator(String name, String description, int maxSteps, IProgressDetailMonitor detailMonitor);

	/**
	 * @return boolean Whether the task was started or not.
	 */
	public boolean isTaskStarted();
	  
	/**
	 * called when the data store is disconnected.
	 */
	public void dataStoreDisconnected();
	
	/**
	 * called by the assignment process when the assignment has completed.
	 * @param mapping The table mapping being assigned.
	 * @param success True, if the mapping was successfully assign. False, if some errors occurred.
	 */
	public void assignmentCompleted(TableMapping mapping, boolean success);
	
	/**
	 * called by the assignment process when it has been canceled. 
	 */
	public void assignmentCanceled();
}
