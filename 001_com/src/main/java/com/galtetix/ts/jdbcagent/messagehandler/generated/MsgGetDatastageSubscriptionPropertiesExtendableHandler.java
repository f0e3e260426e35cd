/*
 * Answers a request for a source system's DataStage subscription settings by reading its stored
 * connection-info row from the metadata model, or building a default row when none exists.
 * handleMessage runs the flow: login check, lookup, fallback, mapping each nullable column to a
 * non-null string, then one key/value Properties entry per setting and a status-0 reply. The two
 * static helpers do the lookup and the default creation. createErrorReply builds the status-1
 * reply for a failed request.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDatastageSubscriptionPropertiesExtendable;
import com.galtetix.common.eamessage.generated.MsgGetDatastageSubscriptionPropertiesExtendable.Response;
import com.galtetix.common.eamessage.generated.MsgGetDatastageSubscriptionPropertiesExtendable.Response.Properties;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.metadata.model.TsSourcesModel;

import java.util.ArrayList;

public final class MsgGetDatastageSubscriptionPropertiesExtendableHandler extends MessageHandler {

	public void handleMessage(final MsgGetDatastageSubscriptionPropertiesExtendable message, final AgentExecutive agentExecutive) throws AgentException {
	// Login is checked first, so an unauthenticated request fails before any metadata is read.
	agentExecutive.ensureLoggedIn();

	MetadataModel metadataModel = agentExecutive.getMetadataModel();
	
	//Get subscription connection info
	TsDsConnectionInfo result = getDatastageSubscriptionParameters(message.getRequest().getSrcSysId(), metadataModel);
	// Without a stored row the default settings are sent; the request ends in a rollback, so the
	// default row is not kept.
	if (result == null)
		result = getDefaultDatastageSubscriptionParameters(message.getRequest().getSrcSysId(), metadataModel, 6);

	//Get Datastage Customer parameters
     CustomerDatabaseParams custDbParm = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
	
	// parms from the connection info
   	int dsThresholdRows = result.getThresholdRows();
   	int dsThresholdSeconds = result.getThresholdSeconds();
   	int dsTruncClobChars = result.getTruncateClob();
   	int dsTruncBlobBytes = result.getTruncateBlob();
   	boolean dsRecordCountInFileName = result.getRecordCount();

	// DataStage job auto start
    String dsJobPath = custDbParm.getDsJobPath();
    boolean autoStart = result.getAutoStart();
    // dsJobAutoStart has three values: 2 when the customer parameters have no job path (null or
    // empty), otherwise 1 or 0 from the row's auto-start flag; for example an empty path with
    // autoStart true still gives 2.
    int dsJobAutoStart = 2;
    if (null != dsJobPath && dsJobPath.length()>0)
    	{
    		if (autoStart)
    			dsJobAutoStart=1;  // always start job
   			else
    			dsJobAutoStart=0;  // never start job
     	}
        
    // parms from ts_ds_connections
	String projName;
	// Each nullable text column becomes "" when null, so every property value sent is non-null.
	if (!result.isProjectNameNull())
		projName = result.getProjectName();
	else
		projName="";

	String jobName;
	if (!result.isJobNameNull())
		jobName = result.getJobName();
	else
		jobName="";
	
	int connectMethod = result.getConnectionMethod();

	String connectionKey;
	if (!result.isConnectionKeyNull())
		connectionKey = result.getConnectionKey();
	else
		connectionKey="";
	
	// The timeout is sent as decimal text, or "" when the column is null.
	String timeOut;
	if (!result.isTimeOutNull())
		timeOut = Integer.toString(result.getTimeOut());
	else
		timeOut="";
	
	String webhdfsAuthType;
	// Only the Kerberos type maps to "2"; any other type, including the simple type the default
	// row sets, maps to "1".
	if (TsDsConnectionInfo.WebHdfsAuthType.AUTH_KERBEROS == result.getWebHdfsAuthType())
		webhdfsAuthType="2";
	else 
		webhdfsAuthType="1";
			
	String url="";
	if (!result.isConnectionUrlNull())
		url = result.getConnectionUrl();
	
	String user="";
	if (!result.isConnectionUserNull())
		user = result.getConnectionUser();
	
	String pwd="";
	if (!result.isConnectionPwdNull())
		pwd = result.getConnectionPwd();

	String keytab="";
	if (!result.isConnectionKeytabNull())
		keytab = result.getConnectionKeytab();
			
	// get response store
	Response response = message.getResponse(); 
	ArrayList<Properties> properties = response.getProperties(); 
	
	// These stay "" unless the connection method selects them, so the shared URL, user and
	// password columns fill the Cloudant group for method 4, the WebHDFS group for 5, and neither
	// for others such as the default 6.
	String cloudantPassword="";
	String cloudantHost="";
	String cloudantUsername="";
	String webhdfsURL="";
	String webhdfsUser="";
	String webhdfsPwd="";

	if (connectMethod == 4)  // Cloudant
		{
		  cloudantHost=url;
		  cloudantUsername=user;
		  cloudantPassword=pwd;
		}
	else if (connectMethod == 5)  // WebHDFS
		{
			webhdfsURL=url;
			webhdfsUser=user;
			webhdfsPwd=pwd;		
		}
	
		// Numbers go out as text by string concatenation and booleans as "1" or "0"; for example
		// the default threshold 100000 is sent as "100000". The entries are appended in this fixed
		// order.
		properties.add(propertyToMessage("THRESHOLD_ROWS", dsThresholdRows + ""));
		properties.add(propertyToMessage("THRESHOLD_SECONDS", dsThresholdSeconds + ""));
		properties.add(propertyToMessage("TRUNC_CLOB_CHARS", dsTruncClobChars + ""));
		properties.add(propertyToMessage("TRUNC_BLOB_BYTES", dsTruncBlobBytes + ""));
		properties.add(propertyToMessage("FILENAME_RECORD_COUNT", (dsRecordCountInFileName)?"1":"0"));
		
		properties.add(propertyToMessage("DIRECT_CONNECT_PROJECT_NAME", projName));
		properties.add(propertyToMessage("DIRECT_CONNECT_JOB_NAME", jobName));
		properties.add(propertyToMessage("CONNECTION_METHOD", connectMethod + ""));
		properties.add(propertyToMessage("DIRECT_CONNECT_CONNECTION_KEY", connectionKey));		
		properties.add(propertyToMessage("DIRECT_CONNECT_AUTO_START_DS_JOB", (autoStart)?"1":"0"));
		properties.add(propertyToMessage("DIRECT_CONNECT_TIME_OUT", timeOut));
		// This second DIRECT_CONNECT_AUTO_START_DS_JOB entry carries the three-valued
		// dsJobAutoStart, while the earlier one carries the row's raw flag, so the reply holds the
		// key twice.
		properties.add(propertyToMessage("DIRECT_CONNECT_AUTO_START_DS_JOB", dsJobAutoStart + ""));

		properties.add(propertyToMessage("CLOUDANT_PASSWORD", cloudantPassword));
		properties.add(propertyToMessage("CLOUDANT_HOST", cloudantHost));
		properties.add(propertyToMessage("CLOUDANT_USERNAME", cloudantUsername));		
		properties.add(propertyToMessage("WEB_HDFS_AUTH_TYPE", webhdfsAuthType));
		properties.add(propertyToMessage("WEB_HDFS_URL", webhdfsURL));
		properties.add(propertyToMessage("WEB_HDFS_USER", webhdfsUser));
		properties.add(propertyToMessage("WEB_HDFS_USER_PWD", webhdfsPwd));
		// The keytab is sent whatever the connection method is.
		properties.add(propertyToMessage("WEB_HDFS_KEYTAB", keytab));
	
	// Status 0 with one empty status-info entry marks success; createErrorReply uses status 1 with
	// the localized text instead.
	response.setStatus(0);
	response.getStatusInfo().add("");
	agentExecutive.sendReply(message);	      
  }
   

    // PROPERTY TO MESSAGE
  	private Response.Properties propertyToMessage(String propertyKey, String propertyValue) 
  	{
  		// Builds one key/value entry; the caller appends it to the response list.
  		Response.Properties property = new Response.Properties();
  		property.setPropertyKey(propertyKey);
  		property.setPropertyValue(propertyValue);
  		return property;
  	}

  	//get method
  	public static TsDsConnectionInfo getDatastageSubscriptionParameters(String p_SrcSysID, MetadataModel metadataModel) throws AgentException {

  		// The model must be non-null. handleMessage treats a null return from this lookup as "no
  		// stored row" and falls back to the defaults.
  		Necessity.necessity( metadataModel != null );
  		TsDsConnectionInfoModel connectInfoTbl = metadataModel.getTsDsConnectionInfoModel();
  		TsDsConnectionInfo connectionInfo = connectInfoTbl.queryBySrcSysId(p_SrcSysID);
  		return connectionInfo;
  	}

  	//get default method
  	public static TsDsConnectionInfo getDefaultDatastageSubscriptionParameters(String p_SrcSysID, MetadataModel metadataModel, int connectionMethod) throws AgentException {

  		TsDsConnectionInfoModel connectInfoTbl = metadataModel.getTsDsConnectionInfoModel();
  		TsSourcesModel tsSourcesTbl = metadataModel.getTsSourcesModel();
  		TsSources tsSources = tsSourcesTbl.queryBySrcSysId(p_SrcSysID);
  		
  		// Defaults are built only for a source system that has a TsSources row; an unknown id
  		// raises AgentException with the subscription-not-found key and the id as its argument.
  		if (null == tsSources) {
  			throw new AgentException( ResourceKey.DMMDAccessLayer_subscriptionNotFound, new Object[]{ p_SrcSysID });
  		}  		
  		
  		TsDsConnectionInfo connectionInfo = new TsDsConnectionInfo();
  		connectionInfo.setSrcsysid(p_SrcSysID);
  		connectionInfo.setConnectionMethod(6);
  		connectionInfo.setRecordCount(false);
  		// The connectionMethod argument only chooses the row threshold: 5 or 3 gives 10000000, any
  		// other value 100000. handleMessage passes 6, so it gets 100000. The stored method is
  		// always 6, whatever is passed.
  		if (connectionMethod==5 || connectionMethod==3)
  			{
  				connectionInfo.setThresholdRows(10000000);
  			}
  		else
  			{
  				connectionInfo.setThresholdRows(100000);
  			}
  		connectionInfo.setThresholdSeconds(600);
  		connectionInfo.setTruncateBlob(8000);
  		connectionInfo.setTruncateClob(8000);
  		
  		// The nullable columns are set to null explicitly, so handleMessage's null checks turn
  		// them into "".
  		connectionInfo.setJobNameNull();
  		connectionInfo.setProjectNameNull();
  		connectionInfo.setConnectionKeyNull();
  		connectionInfo.setTimeOutNull();
  		connectionInfo.setWebHdfsAuthType(TsDsConnectionInfo.WebHdfsAuthType.AUTH_SIMPLE);
  		connectionInfo.setConnectionUrlNull();
  		connectionInfo.setConnectionUserNull();
  		connectionInfo.setConnectionPwdNull();
  		connectionInfo.setConnectionKeytabNull();
  		
  		// The row is inserted through the table model before it is returned, so the caller gets
  		// the same object that was written.
  		connectInfoTbl.insert( connectionInfo );
  		return connectionInfo;
  	}  	
    
    /**
     * Create an error reply message for the specified error.
     */
    @Override
	public EaMessage createErrorReply(final String localizedError) {
        MsgGetDatastageSubscriptionPropertiesExtendable message = new MsgGetDatastageSubscriptionPropertiesExtendable();
        
        MsgGetDatastageSubscriptionPropertiesExtendable.Response response = message.getResponse(); 
        // Builds a fresh message, not the request's, with status 1 and the localized error as its
        // only status-info entry.
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        
        return message;
    }
}
