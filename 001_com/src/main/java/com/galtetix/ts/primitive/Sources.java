package com.galtetix.ts.primitive;

import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;

/**
 * Plain holder for per-source subscription settings. Setters store values as given, without
 * validation. Numbers default to 0, flags to false and references to null until set.
 */
public class Sources implements com.galtetix.ts.primitive.SourcesIF {
    /**
     * the source id for a particular table
     */
    private int m_SrcID;

    /**
     * SourceSystemID
     */
    private String m_SrcSysID;

    /**
     * SourceSystemDescription
     */
    private String m_SrcSysDesc;

    /**
     * SN
     */
    private String m_SerialNum;

    /**
     * SourceSystemType
     */
    private String m_SrcSysType;

    /**
     * the apply type for a particular table or group
     */
    private String m_ApplyType;

    /**
     * If dataStage is used, number of rows before a commit happens
     */
    private int dsThreshRows;

    /**
     * If dataStage is used, number of seconds before a commit happens
     */
    private int dsThreshSeconds;

    /**
     * If dataStage is used, maximum number of characters for CLOB columns.
     */
    private int dsTruncClobChars;

    /**
     * If dataStage is used, maximum number of bytes for BLOB columns.
     */
    private int dsTruncBlobBytes;

    /**
     * If dataStage is used, indicates whether the record count will be written
     * in the filename of the flat file or not.
     */
    private boolean dsRecordCountInFileName;


    /**
     * User specified data exit routine
     */
    private String userExitRoutine;

    /**
     * User specified data exit parameter
     */
    private String userExitParameter;

    /**
     * Indicates the subscription state.
     */
    private SubscriptionState subscriptionState;


    /**
     * Temporal type from TS_SOURCES
     */
    private TsSources.Temporaltype temporalType;

    /**
     * The TARGETDBNAME configuration parameter from TS_SOURCES table metadata.
     */

    private String targetdbname;

    private boolean containsColumnOrganizedTables;

    private boolean containsReplicationMaintainedMQT;


    /**
     * Null until setTemporalType is called.
     */
    public TsSources.Temporaltype getTemporalType() {
        return this.temporalType;
    }

    public void setTemporalType(TsSources.Temporaltype temporalType) {
        this.temporalType = temporalType;
    }

    @Override
    public java.lang.String getSerialNum() {
        return this.m_SerialNum;
    }

    @Override
    public int getSrcID() {
        return this.m_SrcID;
    }

    @Override
    public java.lang.String getSrcSysDesc() {
        return this.m_SrcSysDesc;
    }

    @Override
    public java.lang.String getSrcSysID() {
        return this.m_SrcSysID;
    }

    @Override
    public java.lang.String getSrcSysType() {
        return this.m_SrcSysType;
    }

    @Override
    public void setSerialNum(java.lang.String aString) {
        this.m_SerialNum = aString;
    }

    @Override
    public void setSrcID(int anInt) {
        this.m_SrcID = anInt;
    }

    @Override
    public void setSrcSysDesc(java.lang.String aString) {
        this.m_SrcSysDesc = aString;
    }

    @Override
    public void setSrcSysID(java.lang.String aString) {
        this.m_SrcSysID = aString;
    }

    @Override
    public void setSrcSysType(java.lang.String aString) {
        this.m_SrcSysType = aString;
    }

    public final void setApplyType(String applyType) {
        this.m_ApplyType = applyType;
    }

    /**
     * The apply type is stored as text and parsed on each call. Example: "1" gives 1, while null,
     * "", " 1" and "abc" all fail to parse and give 2.
     */
    public final int getApplyType() {
        int applyType;
        try {
            applyType = Integer.parseInt(this.m_ApplyType);
        } catch (NumberFormatException numExc) {
            // This fallback also covers an apply type that was never set.
            applyType = 2;
        }
        return applyType;
    }

    public void setDsThreshRows(int dsThreshRowsIn) {
        this.dsThreshRows = dsThreshRowsIn;
    }

    public void setDsThreshSeconds(int dsThreshSecondsIn) {
        this.dsThreshSeconds = dsThreshSecondsIn;
    }

    public int getDsThreshRows() {
        return this.dsThreshRows;
    }

    public int getDsThreshSeconds() {
        return this.dsThreshSeconds;
    }

    public void setDsTruncClobChars(int dsTruncClobCharsIn) {
        this.dsTruncClobChars = dsTruncClobCharsIn;
    }

    public void setDsTruncBlobBytes(int dsTruncBlobBytesIn) {
        this.dsTruncBlobBytes = dsTruncBlobBytesIn;
    }

    /**
     * Sets the flag read by getDsRecordCountInFileName, although the setter's name is shorter.
     */
    public void setDsRecordCount(boolean dsRecordCountInFileNameIn) {
        this.dsRecordCountInFileName = dsRecordCountInFileNameIn;
    }

    public int getDsTruncClobChars() {
        return this.dsTruncClobChars;
    }

    public int getDsTruncBlobBytes() {
        return this.dsTruncBlobBytes;
    }

    public boolean getDsRecordCountInFileName() {
        return this.dsRecordCountInFileName;
    }


    public void setExitRoutine(String exitRoutine) {
        this.userExitRoutine = exitRoutine;
    }

    public String getExitRoutine() {
        return userExitRoutine;
    }

    public void setExitParameter(String exitParameter) {
        this.userExitParameter = exitParameter;
    }

    public String getExitParameter() {
        return userExitParameter;
    }

    public SubscriptionState getSubscriptionState() {
        return this.subscriptionState;
    }

    public void setSubscriptionState(SubscriptionState subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    /**
     * default is false.
     */
    public boolean isMbcsAutomappingEnabled() {
        // Also false when no subscription state has been set, since null never equals
        // MBCS_AUTOMAPPING.
        return this.subscriptionState == SubscriptionState.MBCS_AUTOMAPPING;
    }

    /**
     * Stored as given. Null or empty values are not checked here.
     */
    public void setTargetdbname(String targetdbname) {
        this.targetdbname = targetdbname;
    }

    public String getTargetdbname() {
        return targetdbname;
    }


    public boolean containsColumnOrganizedTables() {
        return this.containsColumnOrganizedTables;
    }

    /**
     * Only stores the flag. Nothing in this class derives it from the tables.
     */
    public void setContainsColumnOrganizedTables(boolean containsColumnOrganizedTables) {
        this.containsColumnOrganizedTables = containsColumnOrganizedTables;
    }

    public boolean containsReplicationMaintainedMQT() {
        return this.containsReplicationMaintainedMQT;
    }

    public void setContainsReplicationMaintainedMQT(boolean containsReplicationMaintainedMQT) {
        this.containsReplicationMaintainedMQT = containsReplicationMaintainedMQT;

    }

}
