/*
 * Holds the values of one connection-info record as a serializable bean, with one field, getter
 * and setter per column. Nullable columns carry a companion boolean flag. For strings the setter
 * derives the flag from whether the value is null, while for ints and booleans the setter clears
 * it and setXNull stores a placeholder 0 or false, so callers must check isXNull rather than the
 * value. The MAX_LENGTH constants record column limits, but no setter enforces them.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/** Generated Metadata Persistence Table of TS_DS_CONNECTION_INFO. */
public class TsDsConnectionInfo extends MetadataPbTable implements Serializable
{
	/**
	 * Fixed explicitly so Java serialization does not compute a version from the class structure,
	 * which would change whenever members change.
	 */
	private static final long serialVersionUID = 1L;

	public static final int SRCSYSID_MAX_LENGTH = 128;
	private String srcsysid;
	public String getSrcsysid() {return srcsysid;}
	/**
	 * The assert runs only when assertions are enabled; otherwise a null is stored as given. This
	 * column has no null flag.
	 */
	public void setSrcsysid(String srcsysid)
	{
		assert srcsysid != null;
		this.srcsysid = srcsysid;
	}

	public static final int PROJECT_NAME_MAX_LENGTH = 54;
	private String projectName;
	private boolean projectNameNull;
	public String getProjectName() {return projectName;}
	/**
	 * Passing null has the same effect as setProjectNameNull, since the flag is always derived
	 * from the value.
	 */
	public void setProjectName(String projectName)
	{
		this.projectName = projectName;
		projectNameNull = projectName == null;
	}
	public boolean isProjectNameNull() {return projectNameNull;}
	public void setProjectNameNull()
	{
		projectName = null;
		projectNameNull = true;
	}

	public static final int JOB_NAME_MAX_LENGTH = 255;
	private String jobName;
	private boolean jobNameNull;
	public String getJobName() {return jobName;}
	public void setJobName(String jobName)
	{
		this.jobName = jobName;
		jobNameNull = jobName == null;
	}
	public boolean isJobNameNull() {return jobNameNull;}
	public void setJobNameNull()
	{
		jobName = null;
		jobNameNull = true;
	}

	/**
	 * No null flag: this column cannot record NULL, and an unset instance holds 0.
	 */
	private int connectionMethod;
	public int getConnectionMethod() {return connectionMethod;}
	public void setConnectionMethod(int connectionMethod)
	{
		this.connectionMethod = connectionMethod;
	}

	public static final int CONNECTION_KEY_MAX_LENGTH = 120;
	private String connectionKey;
	private boolean connectionKeyNull;
	public String getConnectionKey() {return connectionKey;}
	public void setConnectionKey(String connectionKey)
	{
		this.connectionKey = connectionKey;
		connectionKeyNull = connectionKey == null;
	}
	public boolean isConnectionKeyNull() {return connectionKeyNull;}
	public void setConnectionKeyNull()
	{
		connectionKey = null;
		connectionKeyNull = true;
	}

	private int timeOut;
	private boolean timeOutNull;
	public int getTimeOut() {return timeOut;}
	/**
	 * Setting any value, including 0, clears the null flag; only setTimeOutNull marks it null.
	 */
	public void setTimeOut(int timeOut)
	{
		this.timeOut = timeOut;
		timeOutNull = false;
	}
	public boolean isTimeOutNull() {return timeOutNull;}
	/**
	 * getTimeOut returns 0 after this, the same as a real 0, so isTimeOutNull is the only way to
	 * tell the two apart.
	 */
	public void setTimeOutNull()
	{
		timeOut = 0;
		timeOutNull = true;
	}

	/**
	 * Same value-plus-flag rules as timeOut; an unset instance reads 0 with the flag false.
	 */
	private int thresholdRows;
	private boolean thresholdRowsNull;
	public int getThresholdRows() {return thresholdRows;}
	public void setThresholdRows(int thresholdRows)
	{
		this.thresholdRows = thresholdRows;
		thresholdRowsNull = false;
	}
	public boolean isThresholdRowsNull() {return thresholdRowsNull;}
	public void setThresholdRowsNull()
	{
		thresholdRows = 0;
		thresholdRowsNull = true;
	}

	private int thresholdSeconds;
	private boolean thresholdSecondsNull;
	public int getThresholdSeconds() {return thresholdSeconds;}
	public void setThresholdSeconds(int thresholdSeconds)
	{
		this.thresholdSeconds = thresholdSeconds;
		thresholdSecondsNull = false;
	}
	public boolean isThresholdSecondsNull() {return thresholdSecondsNull;}
	public void setThresholdSecondsNull()
	{
		thresholdSeconds = 0;
		thresholdSecondsNull = true;
	}

	private int truncateClob;
	private boolean truncateClobNull;
	public int getTruncateClob() {return truncateClob;}
	public void setTruncateClob(int truncateClob)
	{
		this.truncateClob = truncateClob;
		truncateClobNull = false;
	}
	public boolean isTruncateClobNull() {return truncateClobNull;}
	public void setTruncateClobNull()
	{
		truncateClob = 0;
		truncateClobNull = true;
	}

	private int truncateBlob;
	private boolean truncateBlobNull;
	public int getTruncateBlob() {return truncateBlob;}
	public void setTruncateBlob(int truncateBlob)
	{
		this.truncateBlob = truncateBlob;
		truncateBlobNull = false;
	}
	public boolean isTruncateBlobNull() {return truncateBlobNull;}
	public void setTruncateBlobNull()
	{
		truncateBlob = 0;
		truncateBlobNull = true;
	}

	/**
	 * Nullable boolean: setRecordCountNull stores false, so a false from getRecordCount may mean
	 * NULL until isRecordCountNull is checked.
	 */
	private boolean recordCount;
	private boolean recordCountNull;
	public boolean getRecordCount() {return recordCount;}
	public void setRecordCount(boolean recordCount)
	{
		this.recordCount = recordCount;
		recordCountNull = false;
	}
	public boolean isRecordCountNull() {return recordCountNull;}
	public void setRecordCountNull()
	{
		recordCount = false;
		recordCountNull = true;
	}

	/**
	 * No null flag; an unset instance holds false.
	 */
	private boolean autoStart;
	public boolean getAutoStart() {return autoStart;}
	public void setAutoStart(boolean autoStart)
	{
		this.autoStart = autoStart;
	}

	/** Simple or Kerberos authentication method of Hadoop. */
	public static enum WebHdfsAuthType
	{
		/**
		 * Each constant carries an int code; getValue and fromValue convert between the constant
		 * and its code.
		 */
		AUTH_SIMPLE(1),
		AUTH_KERBEROS(2);

		private final int value;
		private WebHdfsAuthType(int value)
		{
			this.value = value;
		}

		protected int getValue()
		{
			return value;
		}

		/**
		 * Scans all constants for a matching code, so fromValue(2) yields AUTH_KERBEROS. Any
		 * unmatched code, such as 0 or 3, throws a RuntimeException whose message is that number.
		 */
		protected static WebHdfsAuthType fromValue(int value)
		{
			for (WebHdfsAuthType e : WebHdfsAuthType.values()) {
				if (e.getValue() == value)
					return e;
			}
			throw new RuntimeException(String.valueOf(value));
		}
	}

	/**
	 * No null flag; the reference is null until set, and the setter accepts null.
	 */
	private WebHdfsAuthType webHdfsAuthType;
	public WebHdfsAuthType getWebHdfsAuthType() {return webHdfsAuthType;}
	public void setWebHdfsAuthType(WebHdfsAuthType webHdfsAuthType)
	{
		this.webHdfsAuthType = webHdfsAuthType;
	}

	public static final int CONNECTION_URL_MAX_LENGTH = 255;
	private String connectionUrl;
	private boolean connectionUrlNull;
	public String getConnectionUrl() {return connectionUrl;}
	public void setConnectionUrl(String connectionUrl)
	{
		this.connectionUrl = connectionUrl;
		connectionUrlNull = connectionUrl == null;
	}
	public boolean isConnectionUrlNull() {return connectionUrlNull;}
	public void setConnectionUrlNull()
	{
		connectionUrl = null;
		connectionUrlNull = true;
	}

	public static final int CONNECTION_USER_MAX_LENGTH = 255;
	private String connectionUser;
	private boolean connectionUserNull;
	public String getConnectionUser() {return connectionUser;}
	public void setConnectionUser(String connectionUser)
	{
		this.connectionUser = connectionUser;
		connectionUserNull = connectionUser == null;
	}
	public boolean isConnectionUserNull() {return connectionUserNull;}
	public void setConnectionUserNull()
	{
		connectionUser = null;
		connectionUserNull = true;
	}

	public static final int CONNECTION_PWD_MAX_LENGTH = 255;
	private String connectionPwd;
	private boolean connectionPwdNull;
	public String getConnectionPwd() {return connectionPwd;}
	public void setConnectionPwd(String connectionPwd)
	{
		this.connectionPwd = connectionPwd;
		connectionPwdNull = connectionPwd == null;
	}
	public boolean isConnectionPwdNull() {return connectionPwdNull;}
	public void setConnectionPwdNull()
	{
		connectionPwd = null;
		connectionPwdNull = true;
	}

	/**
	 * Like the other connection strings, passing null to the setter marks the column null.
	 */
	public static final int CONNECTION_KEYTAB_MAX_LENGTH = 255;
	private String connectionKeytab;
	private boolean connectionKeytabNull;
	public String getConnectionKeytab() {return connectionKeytab;}
	public void setConnectionKeytab(String connectionKeytab)
	{
		this.connectionKeytab = connectionKeytab;
		connectionKeytabNull = connectionKeytab == null;
	}
	public boolean isConnectionKeytabNull() {return connectionKeytabNull;}
	public void setConnectionKeytabNull()
	{
		connectionKeytab = null;
		connectionKeytabNull = true;
	}

}
