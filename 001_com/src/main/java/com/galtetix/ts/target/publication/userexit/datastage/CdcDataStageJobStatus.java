package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageBookmarkFail;
import com.galtetix.ts.util.trace.Trace;

import java.net.Socket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Maintains various run time parameters for CDC - DataStage jobs
 *
 */
public class CdcDataStageJobStatus {
	
	private static final String PLAYER_FIRST_RUN = "true";
	
	/**
	 * IDLE is also what getConnectionSocketStatus reports when no connection parameters exist, or
	 * the socket is neither closed nor connected.
	 */
	private static final int DS_CONNECTION_IDLE = 0;
	private static final int DS_CONNECTION_ESTABLISHED = 1;
	private static final int DS_CONNECTION_CLOSED = 2;
	
	/**
	 * Element 0 of each value must be a Socket; getConnectionSocketStatus casts it.
	 */
	private Hashtable<String, Object[]> connectedSubscriptionsMap = new Hashtable<String, Object[]>();
	private Hashtable<String, Integer> subConnectionStatus;
	private Hashtable<String, ReplicationState> jobStatusMap = new Hashtable<String, ReplicationState>();
    private Hashtable<String, Integer> subRunInformation = new Hashtable<String, Integer>();
	private Hashtable<String, String> firstBookmarkValues= new Hashtable<String, String>();
	private Hashtable<String, Map<String,String>> firstBookmarkJournalIDValues= new Hashtable<String, Map<String,String>>();
	private Hashtable<String,String> dsFirstRunMap = new Hashtable<String, String>();
	private Hashtable<String,CdcDsMessageBookmarkFail> firstBookmarkFailResponse=new Hashtable<String,CdcDsMessageBookmarkFail>();
    private Hashtable<String, Integer> jobFailureMap = new Hashtable<String, Integer>();
    private Hashtable<String, Boolean> dsFirstJobResponseRcvdMap;
    
	CdcDataStageJobStatus()
	{
	    subConnectionStatus = new Hashtable<String, Integer>();
	    dsFirstJobResponseRcvdMap = new Hashtable<String, Boolean>();
	}
	
	/**
	 * @param subname
	 * @return ReplicationState enum
	 */
	public synchronized byte getJobStatus(String subName){
		
		ReplicationState jobStatus = jobStatusMap.get(subName);		
		
		if(null == jobStatus)
		{
			// A subscription with no recorded status reads as inactive, so removing its entry is
			// the same as marking it inactive.
			return ReplicationState.STATE_INACTIVE.byteValue();
		}
		
		return jobStatus.byteValue();
	}
	
	/**
	 * 
	 * @param subName
	 * @param jobStatus
	 */
	public synchronized void setJobStatus(String subName, ReplicationState jobStatus){		
		jobStatusMap.put(subName, jobStatus);
	}
	
	/**
   * 
   * @param subName
   * @return subRunInformation
   */
	
	public synchronized Integer getSubRunInformation(String subName){ 
	  return subRunInformation.get(subName);
	}
	
	/**
   * Status 1 replaces the current status, any other status is combined with it
   * @param subName
   * @param runStatus
   */
  
  public synchronized void setSubRunInformation(String subName, Integer runStatus){ 
    Integer newStatus; 
    Integer currStatus;
    currStatus = subRunInformation.get(subName);
    // A status of 1 replaces whatever is stored; any other value is ORed in. With 2 stored,
    // setting 4 gives 6, then setting 1 gives 1. A null runStatus throws.
    if (runStatus.intValue() == 1 ||  null == currStatus)
      newStatus = runStatus;
    else 
      newStatus = currStatus.intValue() | runStatus.intValue();
  
    subRunInformation.put(subName, newStatus);
  }
  
	
	/**
	 * 
	 * @param subName
	 * @return firstBookmarkValues
	 */
	public synchronized String getFirstBookmarkValues(String subName){
	    
	    if (Trace.isOn()) {
	            Trace.trace("Getting first bookmark values returning " + firstBookmarkValues.get(subName));
	        }
		return firstBookmarkValues.get(subName);
	}	
	
	/**
	 * 
	 * @param subName
	 * @param bookmarkValue
	 */
	public synchronized void setFirstBookmarkValues(String subName, String bookmarkValue){
	    if (Trace.isOn()) {
            Trace.traceAlways("Setting first bookmark values to " + bookmarkValue);
        }
		firstBookmarkValues.put(subName, bookmarkValue);
	}
	
	
	/**
	 * 
	 * @param subName
	 * @return conParms[]
	 */
	public synchronized Object[] getConnectionParamsForSubscription(String subName){	
		return connectedSubscriptionsMap.get(subName);
	}
	
	public synchronized void setFirstBookmarkJournalIDValuesJournalIDs(String subName, String journalID){
		Map<String,String> journalIDs=firstBookmarkJournalIDValues.get(subName);
		if(journalIDs==null){
			journalIDs= new HashMap<String,String>();
			firstBookmarkJournalIDValues.put(subName, journalIDs);
		}
		// Used as a set: each journal ID maps to itself.
		journalIDs.put(journalID, journalID);
	}
	
	public synchronized void removeFirstBookmarkJournalIDValuesJournalIDs(String subName, String journalID){
		Map<String,String> journalIDs=firstBookmarkJournalIDValues.get(subName);
		if(journalIDs==null)return;
		journalIDs.remove(journalID);
	}
	
	public synchronized Map<String,String> getFirstBookmarkJournalIDValues(String subName){
		return firstBookmarkJournalIDValues.get(subName);
	}
	
	/**
	 * Check whether the DS job got started
	 * @param subName
	 * @return true if DS job is started for the first time
	 */
	public synchronized boolean isDSPlayerFirstRun(String subName) {
		
		// "First run" means the subscription is absent from the map. Once addSubToFirstRunMap is
		// called this returns false until the entry is removed.
		if(dsFirstRunMap.get(subName) == null)
		{
			return true;
		}
		
		return false;
	}
	
	public synchronized void addSubToFirstRunMap(String subName)
	{
		dsFirstRunMap.put(subName, PLAYER_FIRST_RUN);
		
	}
	
	public synchronized void removeSubFromFirstRunMap(String subName)
	{
		dsFirstRunMap.remove(subName);		
	}
	
	public synchronized CdcDsMessageBookmarkFail getFirstBookmarkFailResponse(String subName){
		return firstBookmarkFailResponse.get(subName);
	}
	
	public synchronized void setFirstBookmarkFailResponse(String subName,CdcDsMessageBookmarkFail failResponse){
		firstBookmarkFailResponse.put(subName, failResponse);
	}
	
	public synchronized void removeFirstBookmarkFailResponse(String subname){
		firstBookmarkFailResponse.remove(subname);
	}
	
	/**
	 * Set the dsFirstJobResponseRcvdMap for a subscription
	 * @param subname
	 * @param isResponseRcvd
	 */
	public synchronized void setDsFirstJobResponseRcvd(String subname,Boolean isResponseRcvd)
	{
		dsFirstJobResponseRcvdMap.put(subname, isResponseRcvd);		
	}
	
	/**
	 * 
	 * @param subname
	 * @return true if DS responded to subscription first job start
	 */
	public synchronized Boolean getDsFirstJobResponseRcvd(String subname)
	{
		return dsFirstJobResponseRcvdMap.get(subname);		
	}
	
	/**
	 * 
	 * @param subname
	 * @return jobFailure code
	 */
	public synchronized Integer getJobFailureMap(String subName) {
		return jobFailureMap.get(subName);
	}
	
	public synchronized void setJobFailureMap(String subName,Integer failure){
		
		jobFailureMap.put(subName, failure);
	}
	
	/**
	 * check if the job is failed
	 * @param subName
	 * @return true if job is failed
	 */
	public synchronized boolean isJobFailed(String subName) {
		
		return jobFailureMap.containsKey(subName);
	}
	
	
	/**
	 * 
	 * @param subName
	 */
	public synchronized void removeJobFailure(String subName){
		
		jobFailureMap.remove(subName);		
	}
	
	
	/**
	 * Set initial connection status for subscription
	 * Called before initiating any connection thread
	 * @param subName
	 */
	public synchronized void initializeSubConnectionStatus(String subName)
	{
		//Remove to make sure it is idle - just in case
		subConnectionStatus.remove(subName);
		
		// The entry was just removed, so this is always true and the status always becomes IDLE.
		if(null == subConnectionStatus.get(subName))
		{	
			subConnectionStatus.put(subName, DS_CONNECTION_IDLE);
		}
	}	

	/**
	 * Returns true, if subscription connection is established 
	 * or DataStage side connection is established successfully
	 * 
	 * if DS connection is closed ConnectionEstablished flag is reset
	 * 
	 * @param subName
	 * @return true if DS job is still connected, else false
	 */
	public synchronized boolean isSubConnectionEstablished(String subName) 
	{
		Integer status = subConnectionStatus.get(subName);
		if(null == status)
		{
			return false;
		}
		
		if(status == DS_CONNECTION_ESTABLISHED)
		{
		   // A stored ESTABLISHED is checked against the live socket. If the socket was closed or
		   // shut down, the status is demoted to CLOSED for good.
		   if(DS_CONNECTION_CLOSED == getConnectionSocketStatus(subName))
		   {
			   subConnectionStatus.put(subName, DS_CONNECTION_CLOSED);
			   return false;
		   }	   
		   return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 
	 * @param subName
	 * @return true if the DS connection is closed, else false
	 */
	public synchronized boolean isSubConnectionClosed(String subName)
	{
		Integer status = subConnectionStatus.get(subName);
		
		if(null == status)
		{
			return false;
		}
	
		if(status.intValue() == DS_CONNECTION_CLOSED)
		{
			return true;
		}
		
		// Even an IDLE status is changed to CLOSED here if a stored socket turns out closed.
		if(DS_CONNECTION_CLOSED == getConnectionSocketStatus(subName))
		{
			subConnectionStatus.put(subName, DS_CONNECTION_CLOSED);
			return true;
		}
		
		return false; 		
	}
	
	/**
	 * 
	 * @param subName
	 * @return connection status of the DS-Subscription socket
	 */
	private int getConnectionSocketStatus(String subName)
	{
		Object[] connParm = getConnectionParamsForSubscription(subName);
		int status = DS_CONNECTION_IDLE;
		if(null != connParm)
		{
			Socket socket = (Socket)connParm[0];		
			// The closed and shutdown checks must come first: Socket.isConnected stays true after
			// a connected socket is closed.
			if(socket.isClosed() || socket.isInputShutdown() || socket.isOutputShutdown())
			{
				status = DS_CONNECTION_CLOSED;
			}
			else if(socket.isConnected())
			{
				status = DS_CONNECTION_ESTABLISHED;				
			}
		}
		
		return status;
	}
	
	/**
	 * Not synchronized itself; it is only called from synchronized methods of this instance.
	 */
	private void removeConnectionParamsForSubscription(String subName){
		connectedSubscriptionsMap.remove(subName);
		jobStatusMap.remove(subName);		
	}
	
	/**
	 * function to remove resources specific to DS job
	 * @param subName
	 */
	private void dsJobTerminate(String subName) 
	{
		removeConnectionParamsForSubscription(subName);		
    	// Put back as INACTIVE right after removal, so getJobStatus reports inactive either way.
    	jobStatusMap.put(subName,ReplicationState.STATE_INACTIVE);
    	dsFirstRunMap.remove(subName);
    	subConnectionStatus.put(subName, DS_CONNECTION_CLOSED);
	}

	
	public synchronized void closeDsJob(String subName) {
	    
	    dsFirstRunMap.remove(subName);
	    firstBookmarkFailResponse.remove(subName);
	    removeConnectionParamsForSubscription(subName);
	    // Leaves jobFailureMap untouched, so an earlier failure code survives the close.
	    subConnectionStatus.put(subName, DS_CONNECTION_CLOSED);		
	}	
	
	
	/**
	 * Set job connection parameters
	 * @param subName
	 * @param connectionInfo
	 */
	public static synchronized void dsJobConnected(String subName,Object[] connectionInfo)
	{		
		CdcDsStageThread.dsJobStatus.connectedSubscriptionsMap.put(subName,connectionInfo);
		CdcDsStageThread.dsJobStatus.subConnectionStatus.put(subName, DS_CONNECTION_ESTABLISHED);
		
	}

	
	
	/**
	 * Connection failed - no resource allocation at CDC side
	 * @param subName
	 */
	public synchronized void dsJobconnectionFailureAbort(String subName)
	{
		//No connectionInformation information was set
		subConnectionStatus.remove(subName);		
		// Failure codes written by this class: 0 auto-start failure, 1 terminated in failure, 2
		// connection or job failure, 3 to 5 bookmark failures.
		jobFailureMap.put(subName, 2);
		
	}
	
	/**
	 * Job has terminated Normal
	 * @param subName
	 */
	public synchronized void jobTerminateNormal(String subName)
	{
		dsJobTerminate(subName);		
	}

	/**
	 * Job has terminated in Failure
	 * @param subName
	 */
	public synchronized void jobTerminateFailure(String subName)
	{
		dsJobTerminate(subName);
		jobFailureMap.put(subName, 1);		
	}
	
	
	public synchronized void dsJobFailure(String subName)
	{		
		subConnectionStatus.put(subName, DS_CONNECTION_CLOSED);
		jobStatusMap.put(subName, ReplicationState.STATE_INACTIVE);
		jobFailureMap.put(subName, 2);		
		dsFirstRunMap.remove(subName);
	}

	/**
	 * Sets the failure code for a bookmark related failure
	 * @param subName
	 * @param statusCode contains the status code
	 */
	public synchronized void dsJobBookmarkFailure(String subName, int statusCode)
	{
	    subConnectionStatus.put(subName, DS_CONNECTION_CLOSED);
	    dsFirstRunMap.remove(subName);
	    
	    // Bookmark status 2 is stored as 3, 1 as 4, and 3 as 5. Any other status still closes the
	    // connection but records no failure.
	    if(statusCode == 2){
		jobFailureMap.put(subName, 3);
	    }else if(statusCode == 1){
	        jobFailureMap.put(subName, 4);
	    }else if(statusCode == 3){
	        jobFailureMap.put(subName, 5);
	    }
	}

	 public synchronized void dsJobAutoStartFailure(String subName)
	    {
	        // Code 0 still counts as failed, because isJobFailed tests only whether the key is
	        // present.
	        jobFailureMap.put(subName, 0);        
	        jobStatusMap.put(subName, ReplicationState.STATE_INACTIVE); 
	    }
	
	
}
