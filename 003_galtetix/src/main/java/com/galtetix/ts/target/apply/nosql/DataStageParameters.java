/*
 * Holds one immutable bundle of settings: row and second thresholds, CLOB and BLOB truncation
 * values, record-count and auto-start flags, a connection method, project and job names, a
 * connection key, and a WebHDFS group made up of timeout, URL, user, password, keytab and auth
 * type. Every field is final and is set once by the constructor. Each getter returns its field
 * exactly as stored. No value is checked or defaulted, so nulls and zero or negative numbers pass
 * straight through to callers.
 */
package com.galtetix.ts.target.apply.nosql;

import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;

public class DataStageParameters
{
    private final int thresholdRows;
    private final int thresholdSeconds;
    private final int truncateClob;
    private final int truncateBlob;
    private final boolean recordCount;
    private final boolean autoStart;
    private final int connectionMethod; //stores the connection option chosen by the user
    private final String projectName;
    private final String jobName;
    private final String connectionKey;

	//webhdfs parameters
    private final int timeOut;								
    private final String connectionUrl;
    private final String user;
    /**
     * Kept as a plain String and returned unchanged by getPassword, so every holder of this object
     * can read it.
     */
    private final String password;
    private final String connectionKeytab;
    private final TsDsConnectionInfo.WebHdfsAuthType webHdfsAuthType;	
    

public int getThresholdRows() 
{
    return thresholdRows;
}

public int getThresholdSeconds() 
{
    return thresholdSeconds;
}

public int getTruncateClob() 
{
    return truncateClob;
}

public int getTruncateBlob() 
{
    return truncateBlob;
}

public boolean isRecordCount() 
{
    return recordCount;
}

public boolean isAutoStart() 
{
    return autoStart;
}

public int getConnectionMethod() 
{
    return connectionMethod;
}

public String getProjectName() 
{
    return projectName;
}

public String getJobName() 
{
    return jobName;
}

public String getConnectionKey() 
{
    return connectionKey;
}

public int getTimeOut() 
{
    return timeOut;
}

public String getConnectionUrl() 
{
    return connectionUrl;
}

public String getUser() 
{
    return user;
}

public String getPassword() 
{
    return password;
}

public String getConnectionKeytab() 
{
    return connectionKeytab;
}

public TsDsConnectionInfo.WebHdfsAuthType getWebHdfsAuthType() 
{
    return webHdfsAuthType;
}

/**
 * Arguments are assigned in declaration order with no checks. Several neighbours share a type,
 * such as truncateClob and truncateBlob (both int) or projectName and jobName (both String), so
 * swapping two of them still compiles and silently stores the wrong values.
 */
public DataStageParameters(int thresholdRows, int thresholdSeconds, int truncateClob, int truncateBlob,
                           boolean recordCount, boolean autoStart,int connectionMethod, String projectName,
                           String jobName,String connectionKey,int timeOut, String connectionUrl, String user, String password,
                           String connectionKeytab, TsDsConnectionInfo.WebHdfsAuthType webHdfsAuthType) 
{
    this.thresholdRows = thresholdRows;
    this.thresholdSeconds = thresholdSeconds;
    this.truncateClob = truncateClob;
    this.truncateBlob = truncateBlob;
    this.recordCount = recordCount;
    this.autoStart = autoStart;
    this.connectionMethod= connectionMethod;
    this.projectName=projectName;
    this.jobName=jobName;
    this.connectionKey=connectionKey;
    this.timeOut=timeOut;
    this.connectionUrl=connectionUrl;
    this.user=user;
    this.password=password;
    this.connectionKeytab=connectionKeytab;
    this.webHdfsAuthType=webHdfsAuthType;
}
}
