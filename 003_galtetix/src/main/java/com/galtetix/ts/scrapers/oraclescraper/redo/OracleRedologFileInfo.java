package com.galtetix.ts.scrapers.oraclescraper.redo;

import java.sql.Timestamp;

/**
 * Class that encapsulates information about a single archive log or online redo log file.
 */
public class OracleRedologFileInfo
{
    /**
     * File name, this is the file name that oracle refers to. It could be an
     * ASM name or a raw device.
     */
    private String redoFileName = null;

    /**
     * Set only through setArchiveLogname; the constructor and clone leave it null.
     */
    private String archiveLogName = null;

    /**
     * Boolean to indicate whether the log file is managed by ASM
     */
    private boolean isManagedByASM = false;

    private boolean isFromExaData = false;

    /**
     * boolean to indicate whether the redo file in an archive log or online redo log
     */
    private boolean isArchived = false;

    /**
     * Flag to indicate whether the file is available, this flag is relevant
     * only for an online redo log
     */
    private boolean isAvailable = false;

    /**
     * Status of the redo log file, one of INVALID, STALE, DELETED, CURRENT,
     * ACTIVE, UNUSED, CLEARING, CLEARING_CURRENT. Status can be null for the
     * archive log.
     */
    private String status = null;

    /**
     * The Oracle RAC thread Id that corresponds to the redo/archive log, the is value of 0
     * at all other times
     */
    private int threadId = 0;

    /**
     * online redo log group member id
     */
    private int memberId = 0;

    /**
     * Oracle Sequence number for this redo/archived log file
     */
    private long sequence = 0;

    /**
     * First SCN contained in this redo/archived log file
     */
    private long firstScn = 0;

    /**
     * Last SCN contained in this redo/archived log file (could be 0 if the log
     * file is an online log file).
     */
    private long nextScn = 0;

    /**
     * File size in bytes
     */
    private long fileSize = 0;

    /**
     * The first time at which the first scn in this archived/online log file was generated
     */
    private Timestamp firstTime = null;

    /**
     * The next time at which the next scn in this archived/online log file was generated
     */
    private Timestamp nextTime = null;

    /**
     * Time when the log file was archived
     */
    private Timestamp completionTime = null;

    /**
     * Flag value that denotes the default archive destination DB_RECOVERY_FILE_DEST.
     */
    public static final String dbRecoveryFileDestFlag = "USE_DB_RECOVERY_FILE_DEST";

    /**
     * Constructor for the Oracle Redo Logfile Info.
     * @param fileName log file name
     * @param destId (archive log destination Id)
     * @param threadId thread Id
     * @param sequence sequence number of the log file
     * @param firstScn first System Change Number of the log file
     * @param firstTime time of the creation of the first scn of the log file
     * @param nextScn next System Change Number
     * @param nextTime time of the creation of the next scn of the log file
     * @param completionTime completion time of the log file, this value is valid only for the archived log files
     * @param isArchive flag indicating whether the log file is an archive log file
     * @param isAvailable flag indicating the avialability status of the file
     * @param fileSize size of the file
     * @param status status of the file (for online redo log files)
     */
    public OracleRedologFileInfo(String fileName, int destId, int threadId, long sequence, long firstScn, Timestamp firstTime,
            long nextScn, Timestamp nextTime, Timestamp completionTime, boolean isArchive, boolean isAvailable, long fileSize, String status)
    {
        this.redoFileName = fileName;
        this.threadId = threadId;
        this.sequence = sequence;
        // The destId argument is stored as memberId. clone passes memberId back in that position,
        // so the value survives a copy.
        this.memberId = destId;
        this.firstScn = firstScn;
        this.firstTime = firstTime;
        this.nextScn = nextScn;
        this.nextTime = nextTime;
        this.isArchived = isArchive;
        // A leading "+" marks an ASM disk group path. A null name leaves the flag false.
        if ( null != fileName && fileName.startsWith("+") )
        {
            isManagedByASM = true;
        }
        this.isAvailable = isAvailable;
        this.fileSize = fileSize;
        this.status = status;
        this.completionTime = completionTime;
    }

    /**
     * Getters and Setters
     * @return string
     */
    public String getRedoFileName()
    {
        return this.redoFileName;
    }

    /**
     * Change the file name to some other value (ex to a ivo_xxx)
     * @param mappedFileName the new name for this file
     */
    public void changeToMappedFileName(String mappedFileName)
    {
        // The ASM flag is not recomputed here; it keeps the value derived from the original name.
        this.redoFileName = mappedFileName;
    }

    /**
     * @return boolean
     */
    public boolean isArchived()
    {
        return this.isArchived;
    }

    /**
     * Returns the sequence number of this file for its thread, within a incarnation and dbId
     * @return long
     */
    public long getSequence()
    {
        return this.sequence;
    }

    /**
     * @return long
     */
    public long getFirstScn()
    {
        return this.firstScn;
    }

    /**
     * @return long
     */
    public long getNextScn()
    {
        return this.nextScn;
    }

    /**
     * @return boolean
     */
    public boolean isManagedByASM()
    {
        return this.isManagedByASM;
    }

    /**
     * @return int
     */
    public int getThreadId()
    {
        return this.threadId;
    }

    /**
     * @return Timestamp
     */
    public Timestamp getFirstTime()
    {
        return this.firstTime;
    }

    /**
     * @return Timestamp
     */
    public Timestamp getNextTime()
    {
        return this.nextTime;
    }

    /**
     * Returns the redo log file member Id. This value is non-zero for an
     * online redo log
     * @return int
     */
    public int getMemberId()
    {
        return this.memberId;
    }

    /**
     * Returns the availability status of the redo log file
     * @return boolean
     */
    public boolean isAvailable()
    {
        return this.isAvailable;
    }

    /**
     * Returns the size of the redo log file
     * @return long
     */
    public long getFileSize()
    {
        return this.fileSize;
    }

    /**
     * Returns true if a valid next scn is available for this redo log file
     * @return boolean
     */
    public boolean hasNextScn()
    {
        // Zero or a negative value counts as no next SCN, which is the case for an online log
        // still being written.
        if(this.nextScn > 0)
        {
            return true;
        }
        return false;
    }

    public boolean isFromExaData()
    {
        return this.isFromExaData;
    }

    public String getStatus()
    {
        return this.status;
    }

    public Timestamp getCompletionTime()
    {
        return this.completionTime;
    }

    public static String getDbrecoveryfiledestflag()
    {
        return dbRecoveryFileDestFlag;
    }

    public String getArchiveLogName() {
        return archiveLogName;
    }

    public void setArchiveLogname(String archiveLogname) {
        this.archiveLogName = archiveLogname;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("[").append(this.redoFileName).append("]@[");
        sb.append(this.threadId).append(",");
        sb.append(this.sequence).append(",");
        sb.append(this.memberId).append(",");
        sb.append(this.firstScn).append(",");
        sb.append(this.firstTime).append(",");
        // The next SCN and next time are printed only for archived files; online logs show "-".
        sb.append((this.isArchived? this.nextScn : "-")).append(",");
        sb.append((this.isArchived? this.nextTime : "-")).append(",");
        sb.append(this.isAvailable).append(",");
        sb.append(this.fileSize).append(",");
        sb.append((null != this.completionTime ? this.completionTime : "-")).append(",");
        sb.append((null != this.status ? "'" + this.status+ "'" : "-")).append(",");
        sb.append(this.isFromExaData);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public OracleRedologFileInfo clone()
    {
        // The copy keeps the archived flag of the source. archiveLogName and
        // isFromExaData are not carried over, the ASM flag is recomputed from the current name,
        // and the Timestamp objects are shared, not copied.
        return new OracleRedologFileInfo(this.redoFileName,
                             this.memberId,
                             this.threadId,
                             this.sequence,
                             this.firstScn,
                             this.firstTime,
                             this.nextScn,
                             this.nextTime,
                             this.completionTime,
                             this.isArchived,
                             this.isAvailable,
                             this.fileSize,
                             this.status);
    }

    /**
     * Compares only the sequence number, not the thread. Files from different threads with equal
     * sequences match, and a null argument throws.
     */
    public boolean sequenceMatches(OracleRedologFileInfo other)
    {
        return this.sequence == other.sequence;
    }
}
