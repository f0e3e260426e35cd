package com.galtetix.ts.scrapers.oraclescraper.redo;

/**
 * This class represents a version of an Oracle session when a particular change was made in a log.
 * Over time, the session info will change because the log will contain information originating from
 * many different sessions, several of which will execute over the lifetime of the log and many of
 * which will change their configuration multiple times as the session executes (e.g., user command
 * changes).  In order to deduce the configuration of the session info when a particular change
 * is made to the log, the log must be at each different configuration from which the change originated.
 */
public class OracleRedoSessionVersion {
    
 
    private int sessionId;

    private int serialNum;

    private long audSessionId;
    
    private int threadId;

    private String userName;

    private String program;

    private String process;

    private String osUserName;

    private long versionTime = 0;
    
    private int versionSource;
        
    public OracleRedoSessionVersion(OhSessionInfo sessionInfoFromLog, long timestamp, int versionSource) {
        this.sessionId = sessionInfoFromLog.sessionId;
        this.serialNum = sessionInfoFromLog.serialNum;
        this.audSessionId = sessionInfoFromLog.audSid;
        this.threadId = sessionInfoFromLog.threadId;
        this.userName = sessionInfoFromLog.getUserName();
        this.program = sessionInfoFromLog.getProgram();
        this.process = sessionInfoFromLog.getProcess();
        this.osUserName = sessionInfoFromLog.getOsUserName();
        this.versionTime = timestamp;
        this.versionSource = versionSource;
    }
    
    public OracleRedoSessionVersion(int sessionId, int serialNum, long audSid, int threadId, 
                                    String userName, String program, String process, String osUserName, 
                                    long timestamp, int versionSource) {
        super();
        this.sessionId = sessionId;
        this.serialNum = serialNum;
        this.audSessionId = audSid;
        this.threadId = threadId;
        this.userName = userName;
        this.program = program;
        this.process = process;
        this.osUserName = osUserName;
        this.versionTime = timestamp;
        this.versionSource = versionSource;
    }
    
    /**
     * Constructs a generic session key object with the fields from which a unique key for an Oracle session 
     * can be derived.  Used to lookup sessions since these lookups require only the 
     * session key fields.
     * 
     * @param sessionId
     * @param serialNum
     * @param audSid
     * @param threadId
     */
    public OracleRedoSessionVersion(int sessionId, int serialNum, long audSid, int threadId) {
        // Time 0 and SOURCE_SELECT are fillers, since only the four key fields take part in equals
        // and hashCode.
        this(sessionId, serialNum, audSid, threadId, null, null, null, null, 0, OracleRedoSessionHistoryData.SOURCE_SELECT);        
    }

    /**
     * @return the sessionId
     */
    public int getSessionId() {
        return sessionId;
    }

    /**
     * @return the serialNum
     */
    public int getSerialNum() {
        return serialNum;
    }

    /**
     * @return the audSessionId
     */
    public long getAudSessionId() {
        return audSessionId;
    }
         
    /**
     * @return the threadId
     */
    public int getThreadId() {
        return threadId;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return the program
     */
    public String getProgram() {
        return program;
    }

    /**
     * @return the process
     */
    public String getProcess() {
        return process;
    }

    /**
     * @return the osUserName
     */
    public String getOsUserName() {
        return osUserName;
    }

    /**
     * @return the timestamp indicating when this version occured in the log
     */
    public long getTime() {
        return versionTime;
    }
    
    /**
     * @return the version source
     */
    public int getVersionSource(){
        return versionSource;
    }
    
    public String toString() {
        return sessionId + "/" + serialNum + "/" + audSessionId + "/"
            + threadId + ":" + userName + "@" + versionSource + "/" + versionTime; //$NON-NLS-1$
    }

    /**
     * @param sid
     * @param serial_num
     * @param audsid
     * @param thread_id
     * @return true if this session version key is equal to the specified key
     */
    public boolean equals(int sid, int serial_num, long audsid, int thread_id) {
        // Compares the same four key fields as equals(Object); names, time and source are ignored.
        if (getSessionId() == sid &&
            getSerialNum() == serial_num &&
            getAudSessionId() == audsid &&
            getThreadId() == thread_id) {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Must use the same four fields as equals. Adding a field to one and not the other breaks
        // HashSet lookups, such as the active-session set used when deleting old versions.
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit AUDSID into 32 bits by XORing its halves, e.g. 0x100000002 gives 1 ^ 2
        // = 3.
        result = prime * result + (int) (audSessionId ^ (audSessionId >>> 32));
        result = prime * result + serialNum;
        result = prime * result + sessionId;
        result = prime * result + threadId;
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof, so a subclass instance never equals a plain one.
        if (getClass() != obj.getClass())
            return false;
        // Versions of one session at different times compare equal, because time, names and source
        // do not count.
        final OracleRedoSessionVersion other = (OracleRedoSessionVersion) obj;
        if (audSessionId != other.audSessionId)
            return false;
        if (serialNum != other.serialNum)
            return false;
        if (sessionId != other.sessionId)
            return false;
        if (threadId != other.threadId)
            return false;
        return true;
    }
        
}
