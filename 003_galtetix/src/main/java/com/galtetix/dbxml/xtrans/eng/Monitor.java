package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.prefs.Preferences;

/**
 * Monitor keeps message and operation counters and periodically writes them
 * to the statistics database. A single instance is shared through getInstance().
 */

public class Monitor {

/**
 * Used by the updater thread and by direct callers, always inside synchronized updateStats.
 */
private PreparedStatement preparedStmt;
Preferences prefs;

// intervals at which to update the stats (in milliseconds), e.g. 5000ms = 5sec
private int updateInterval = 5000;

	
private long totalMsg;
private long totalInsert;
private long totalDelete;
private long totalUpdate;   
private long elapsedTime;
private long startTime;

private boolean statsUpdated = false;
private String instanceName = null;

/**
 * Monitor singleton.
 */
private static Monitor monitorSingleton;


public static StatsEventsServer Server = new StatsEventsServer();   // static event Server instance


/**
 * This inner class implements threads started by init() to update the Database.
 */
private class UpdateStatistics implements Runnable {
	/**
	 * Writes the statistics every updateInterval milliseconds.
	 */
	public void run() {
		// Runs for the life of the process. An interrupt only prints a trace and the loop goes on.
		for(;;) {
		    updateStats();
		    try {
			    Thread.sleep(updateInterval);
			} catch (InterruptedException e) {
			    e.printStackTrace();
			}
		}
	}
}
    /**
     * Initializes the monitor
     * intiates the timer; updateStats creates the prepared statement on its first run
     *
     */
    
    public void init() {
        // Each call to init starts one more updater thread.
        UpdateStatistics updateStat = new UpdateStatistics();
        Thread updateTimeThread = new Thread(updateStat,"updateElapsedTime");
        updateTimeThread.start();
        
        // The counters and start time are reset here, so elapsed time counts from init.
        resetStat();
    }
    
    /**
     * Hide the constructor, singleton!
     */
    private Monitor()
    {	
    }
    
    /**
     * Get the singleton instance of Monitor.
     */
    public static synchronized Monitor getInstance()
    {
    	if(monitorSingleton == null)
    		monitorSingleton = new Monitor();
    	return monitorSingleton;
    }
    
    
    /**
     * Reset all the statistics.
     *
     */
    public synchronized void resetStat()
    {	
     	totalMsg = 0;
    	totalInsert = 0;
    	totalDelete = 0;
    	totalUpdate = 0;   
    	elapsedTime = 0;
    	statsUpdated = false;
    	startTime = System.currentTimeMillis();
    }
    
    /**
     * Increase totalDelete by 1.
     *
     */
    public synchronized void incrTotalDelete()
    {
        this.totalDelete += 1;
    }
    
    /**
     * Increase totalInsert by 1.
     *
     */
    public synchronized void incrTotalInsert()
    {
        this.totalInsert += 1;
    }
    
    /**
     * Increase totalMsg by 1.
     *
     */
    public synchronized void incrTotalMsg()
    {   	
        this.totalMsg += 1;
    }
    
    /**
     * Increase totalUpdate by 1.
     *
     */
    public synchronized void incrTotalUpdate()
    {
        this.totalUpdate += 1;
    }
    
    /**
     * put stats into Database
     *
     */

    public synchronized void updateStats()
    {   
    	int totalMsgs = (Server.getTotalMessage(instanceName));
    	
        // The server reports no messages for this instance although stats were
        // already written: start counting again.
        if(statsUpdated == true && totalMsgs == 0 && totalMsg != 0){
            // Nothing is written this round; the zeroed counters go out on the next tick.
            resetStat();
            return;
        }
        
    	String stats[] = createStats();

		try {
            if (preparedStmt == null)
                preparedStmt = Server.createPrepareStatement("update statistics set value=? where name=?");
            // stats[i] is written to the row named STATS_NAME[i][0], so createStats must produce
            // values in the same order as STATS_NAME.
            for (int i=0; i<stats.length;i++) {
                preparedStmt.setString(1,stats[i]);
                preparedStmt.setString(2,MonitorSetting.STATS_NAME[i][0]);
                preparedStmt.executeUpdate();
            }
            // statsUpdated becomes true only after a non-zero message count has been written, so
            // the reset check above cannot fire before any messages arrive.
            if(totalMsg != 0){
                statsUpdated = true;
            }
        } catch ( SQLException e ) {
			// On failure statsUpdated keeps its value, and the next tick writes all rows again.
			e.printStackTrace();
        }
    	
    }

   // create stats messages for printing 
   private synchronized String[] createStats() {
       NumberFormat formatter = new DecimalFormat("0.000"); 

       // update elapsedTime
       final int MILLISEC_IN_SEC=1000;
       // Whole seconds, truncated: 2500 ms gives 2. For example, 10 messages in 4 s show as
       // "2.500".
       elapsedTime = (System.currentTimeMillis() - startTime) / MILLISEC_IN_SEC; 

       ArrayList stats = new ArrayList();         
       // stats name[0]: Total Messages
       stats.add(String.valueOf(totalMsg));
       
       // stats name[1]: msgs/sec
       double msgPerSec = 0;
       // In the first second elapsedTime is 0, and the rate is reported as 0.
       if(elapsedTime != 0)
           msgPerSec = (double)totalMsg/(double)elapsedTime;
       stats.add(formatter.format(msgPerSec)); 

       // stats name[2]: Total Operations
       long totalOps = totalInsert + totalDelete + totalUpdate;
       stats.add(String.valueOf(totalOps));
       
       // stats name[3]: Avg. Operations/Msg
       double opsPerMsg = 0;
       if(totalMsg!=0)        
           opsPerMsg = (double)totalOps/(double)totalMsg;
       
       stats.add(formatter.format(opsPerMsg));
       
       // stats name[4]: Total Insert
       stats.add(String.valueOf(totalInsert));

       // stats name[5]: Total Update
       stats.add(String.valueOf(totalUpdate));
       
       // stats name[6]: Total Delete
       stats.add(String.valueOf(totalDelete));

       return (String[]) stats.toArray(new String[stats.size()]);
   }    
   //Set the instance whose messages are counted
   public void setInstanceName(String instanceName){
       this.instanceName = instanceName;
   }    
   //Load the driver and start the monitor for the given instance
   public static void initialize(String instanceName) throws DBXMLException {
       // The driver is loaded before the instance name is checked.
       StatsEventsServer.loadDriver();
       if(instanceName == null || instanceName.length() == 0)
           throw new DBXMLException(new LocalizableString(ResourceKey.Monitor_NoInstanceName));
       Monitor mon = getInstance();
       mon.setInstanceName(instanceName);
       mon.init();
   }
   //Set the stats update interval.
   public void setUpdateInterval(int updateInterval){
       // Takes effect after the updater's current sleep ends.
       this.updateInterval = updateInterval;
   }
   
}
