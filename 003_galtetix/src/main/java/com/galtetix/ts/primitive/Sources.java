/*
 * Mutable settings for one replication source: its identity and system description, apply type,
 * data-staging thresholds and truncation limits, user exit routine and parameter, subscription
 * state, temporal type, target database name and two table-content flags. Values are stored as
 * given. The apply type is kept as a string and parsed on each read. MBCS auto-mapping is derived
 * from the subscription state rather than stored.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;

public class Sources
    implements SourcesIF
{
    private int m_SrcID;
    private String m_SrcSysID;
    private String m_SrcSysDesc;
    private String m_SerialNum;
    private String m_SrcSysType;
    /**
     * Kept as text; getApplyType turns it into a number on each call.
     */
    private String m_ApplyType;

    //DataStaging fields
    private int dsThreshRows;
    private int dsThreshSeconds;
    private int dsTruncClobChars;
    private int dsTruncBlobBytes;
    private boolean dsRecordCountInFileName;

    //UserExit fields
    private String userExitRoutine;
    private  String userExitParameter;

    /**
     * The only input to isMbcsAutomappingEnabled; there is no separate flag for auto-mapping.
     */
    private SubscriptionState subscriptionState;

	/**
	 * Unset reference fields such as temporalType and targetdbname read back as null, and the int
	 * and boolean fields default to 0 and false.
	 */
	private TsSources.Temporaltype temporalType;
    private String targetdbname;
    private boolean containsColumnOrganizedTables;
    private boolean containsReplicationMaintainedMQT;

	public TsSources.Temporaltype getTemporalType() {
		return temporalType;
	}

	public void setTemporalType(TsSources.Temporaltype temporalType) {
		this.temporalType = temporalType;
	}

    public String getSerialNum()
    {
        return m_SerialNum;
    }

    public int getSrcID()
    {
        return m_SrcID;
    }

    public String getSrcSysDesc()
    {
        return m_SrcSysDesc;
    }

    public String getSrcSysID()
    {
        return m_SrcSysID;
    }

    public String getSrcSysType()
    {
        return m_SrcSysType;
    }

    public void setSerialNum(String serialNum)
    {
        m_SerialNum = serialNum;
    }

    public void setSrcID(int srcId)
    {
        m_SrcID = srcId;
    }

    public void setSrcSysDesc(String srcSysDesc)
    {
        m_SrcSysDesc = srcSysDesc;
    }

    public void setSrcSysID(String srcSysId)
    {
        m_SrcSysID = srcSysId;
    }

    public void setSrcSysType(String srcSysType)
    {
        m_SrcSysType = srcSysType;
    }

    /**
     * Both apply-type accessors are final, so subclasses cannot change how the value is stored or
     * parsed.
     */
    public final void setApplyType(String applyType)
    {
        m_ApplyType = applyType;
    }

    /**
     * Parses the stored text as a decimal int. Any text that fails to parse, including null when
     * the value was never set, yields 2; e.g. "1" gives 1, while "x" or " 1" give 2.
     */
    public final int getApplyType()
    {
        int applyType;
        try
        {
            applyType = Integer.valueOf(m_ApplyType).intValue();
        }
        catch (NumberFormatException numExc)
        {
            applyType = 2;
        }
        return applyType;
    }
    
    public void setDsThreshRows(int dsThreshRowsIn)
    {
        dsThreshRows = dsThreshRowsIn;
    }
    public void setDsThreshSeconds(int dsThreshSecondsIn)
    {
        dsThreshSeconds = dsThreshSecondsIn;
    }
    public int getDsThreshRows()
    {
        return dsThreshRows;
    }
    public int getDsThreshSeconds()
    {
        return dsThreshSeconds;
    }

    public void setDsTruncClobChars(int dsTruncClobCharsIn)
    {
        dsTruncClobChars = dsTruncClobCharsIn;
    }
    public void setDsTruncBlobBytes(int dsTruncBlobBytesIn)
    {
        dsTruncBlobBytes = dsTruncBlobBytesIn;
    }
    /**
     * Sets the value that getDsRecordCountInFileName reads back.
     */
    public void setDsRecordCount(boolean dsRecordCountInFileNameIn)
    {
        dsRecordCountInFileName = dsRecordCountInFileNameIn;
    }
    public int getDsTruncClobChars()
    {
        return dsTruncClobChars;
    }
    public int getDsTruncBlobBytes()
    {
        return dsTruncBlobBytes;
    }
    public boolean getDsRecordCountInFileName()
    {
        return dsRecordCountInFileName;
    }

    public void setExitRoutine(String exitRoutine) {
        userExitRoutine = exitRoutine;
    }

    public String getExitRoutine() {
        return userExitRoutine;
    }

    public void setExitParameter(String exitParameter) {
        userExitParameter = exitParameter;
    }

    public String getExitParameter() {
        return userExitParameter;
    }

    public SubscriptionState getSubscriptionState() {
        return subscriptionState;
    }

    public void setSubscriptionState(SubscriptionState subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    /**
     * True only when the state is MBCS_AUTOMAPPING; any other state, or null when unset, gives
     * false.
     */
    public boolean isMbcsAutomappingEnabled(){

        return subscriptionState == SubscriptionState.MBCS_AUTOMAPPING;
    }

	public void setTargetdbname(String targetdbname) {
		this.targetdbname = targetdbname;
	}

	public String getTargetdbname() {
		return targetdbname;
	}

    public boolean containsColumnOrganizedTables() {
        return this.containsColumnOrganizedTables;
    }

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
