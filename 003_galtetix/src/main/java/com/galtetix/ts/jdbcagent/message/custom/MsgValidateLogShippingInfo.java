/*
 * Validates log shipping settings sent by a client. It checks that the archived log directory is a
 * readable directory and that the file name pattern, without its extension, is made only of
 * %-codes and contains %s, %t and %r. When standby parameters are given, it checks that a native
 * bequeath connection to the physical standby can be opened. For that check it stores encrypted
 * standby credentials in TsProperties and records the database encoding, and it closes a
 * successful connection at once. The reply reports each check and succeeds only when path, pattern
 * and connection are all valid.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.oracle.OhBequeathDbQueryStruct;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgValidateLogShippingInfo extends CustomMessage
{
    /**
     * The handler reads these fields directly. physicalStandbyOraTnsName is the value written into
     * the SID buffer.
     */
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;
        private CustomerDatabaseParams customerDatabaseParams;
        private String fileNamePattern;
        private String archivedLogDirectory;
        private String physicalStandbyDbInstallDir;
        private String physicalStandbyOraTnsName;
        private String physicalStandbyDbUser;
        private String physicalStandbyDbPassword;
        
        public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams)
        {
        	this.customerDatabaseParams = customerDatabaseParams;
        }
        public void setArchivedLogDirectory(String logDir)
        {
        	archivedLogDirectory = logDir;
        }
        public void setFileNamePattern(String pattern)
        {
        	fileNamePattern = pattern;
        }
        
        public void setPhysicalStandbyDbInstallDir(String dbInstallDir)
        {
        	physicalStandbyDbInstallDir = dbInstallDir;
        }
        public void setPhysicalStandbyOraTnsName(String name)
        {
        	physicalStandbyOraTnsName = name;
        }
        public void setPhysicalStandbyDbUser(String user)
        {
        	physicalStandbyDbUser = user;
        }
        public void setPhysicalStandbyDbPassword(String password)
        {
        	physicalStandbyDbPassword = password;
        }
        
        @Override
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }

    /**
     * All validity flags start false and are set true only by the handler's matching check.
     */
    public static class Response implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private boolean fileNamePatternValid = false;
        private boolean archviedLogPathValid = false;
        private boolean physicalStandbyValid = false;
        
        private boolean success;
        private LocalizableString errorMessage = null;
        public boolean isSuccessful()
        {
            return success;
        }
        public LocalizableString getErrorMessage()
        {
            return errorMessage;
        }
        public void setSuccess(boolean success)
        {
            this.success = success;
        }
        public void setErrorMessages(LocalizableString error)
        {
            errorMessage = error;
        }
		public boolean isFileNamePatternValid()
		{
			return fileNamePatternValid;
		}
		public void setFileNamePatternValid(boolean valid)
		{
			fileNamePatternValid = valid;
		}
		public boolean isArchviedLogPathValid()
		{
			return archviedLogPathValid;
		}
		public void setArchviedLogPathValid(boolean valid)
		{
			archviedLogPathValid = valid;
		}
		public boolean isPhysicalStandbyConnectionValid()
		{
			return physicalStandbyValid;
		}
		public void setPhysicalStandbyConnectionValid(boolean valid)
		{
			physicalStandbyValid = valid;
		}
    }

    public static class Handler extends CustomMessageHandler
    {

        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object reqObj,
            AgentExecutive agent) throws AgentException
        {
            agent.ensureAuthenticated();
            request = (Request) reqObj;
            Response response = new Response();
            boolean filePathValid = false;    
        	boolean fileNamePatternValid = false;
        	boolean sbOracleHomeValid = true;
        	boolean sbConnectionValid = false;
            String fileDirectory = request.archivedLogDirectory;
            String namePattern = request.fileNamePattern;
            String sbOracleSid = request.physicalStandbyOraTnsName;
            String sbOracleHome = request.physicalStandbyDbInstallDir;
            String sbUsername = request.physicalStandbyDbUser;
            String sbPassword = request.physicalStandbyDbPassword;
                                    
            // namePattern must be non-null here. Only the text after the last dot is cut, and only
            // when idx > 0: "arch_%t_%s_%r.arc" becomes "arch_%t_%s_%r", while ".arc" is kept
            // whole.
            int idx = namePattern.lastIndexOf(".");
            String fileNamePatternWithoutExtension;
            if(idx > 0)
            	fileNamePatternWithoutExtension = namePattern.substring(0,idx);
            else
            	fileNamePatternWithoutExtension  = namePattern;
            
    		File filePath = new File(fileDirectory);
    		// The directory must exist, be a directory and be readable; a plain file or an
    		// unreadable directory leaves the path invalid.
    		if(filePath.isDirectory() && filePath.exists() && filePath.canRead())
    		{
    			filePathValid = true;
    			response.setArchviedLogPathValid(true);
    		}
    		if(null != fileNamePatternWithoutExtension && fileNamePatternWithoutExtension.length()>0)
    		{
    			int sequenceIndex;
    			int threadIndex;
    			int resetIndex;
    			// The whole string must be one or more groups, each holding exactly one % followed
    			// by s, S, t, T, a, d or r. "arch_%t_%s_%r" matches, while "arch_%x" and "%%s" do
    			// not.
    			Pattern pattern = Pattern.compile("([^%]*%[sStTadr][^%]*)+");
    			Matcher matcher = pattern.matcher(fileNamePatternWithoutExtension);
    			if(matcher.matches())
    			{
    				// Beyond the regex, lowercase %s, %t and %r must all appear. "log_%S_%T_%r"
    				// matches the regex but has no %s, so it is rejected.
    				sequenceIndex = fileNamePatternWithoutExtension.indexOf("%s");
    				threadIndex = fileNamePatternWithoutExtension.indexOf("%t");
    				resetIndex = fileNamePatternWithoutExtension.indexOf("%r");
    				if((sequenceIndex > -1) && (threadIndex > -1) && (resetIndex > -1))
    				{
    					fileNamePatternValid = true;
    					response.setFileNamePatternValid(true);
    				}
    			}
    		}
    		if(null != sbOracleHome)
        	{
    			// The home's validity comes from TsOracleConfig and is computed only when a home
    			// is given.
    			TsOracleConfig oracleConfig = new TsOracleConfig(sbOracleHome);
    			sbOracleHomeValid  = oracleConfig.isValid();
        	}
            
    		//if sb params are not provided, the standby connection check is skipped
            if((null == sbUsername) && ( null == sbPassword) && (null == sbOracleHome))
            	sbConnectionValid = true;
            else
            {
            	// The connection is attempted when any one of user, password or home is non-null.
            	OracleRedoNativeApi nativeApi = null;            	
            	ByteBuffer oracleSIDBuffer = null;
            	ByteBuffer oracleHomeBuffer = null;
            	OhBequeathDbQueryStruct queryData = null;
                try
    			{
                	// The credentials are encrypted, encoded and stored before the connection
                	// attempt, so they remain stored even if the connect fails.
                	TsProperties.setOraclePhysicalStandbyUserName( TsEncryptor.encryptAndEncode(sbUsername));
            		TsProperties.setOraclePhysicalStandbyPassword(TsEncryptor.encryptAndEncode(sbPassword));
    				// 65 direct bytes hold the SID. The home buffer allows three bytes per
    				// character plus one, so a null home throws at length() and the catch leaves
    				// the connection invalid.
    				oracleSIDBuffer = ByteBuffer.allocateDirect(65);
    	            oracleSIDBuffer.rewind();
    	            ByteBufferUtility.putString(oracleSIDBuffer, sbOracleSid);
                    oracleHomeBuffer = ByteBuffer.allocateDirect(sbOracleHome.length() * 3 + 1);
                    oracleHomeBuffer.rewind();
                    ByteBufferUtility.putString(oracleHomeBuffer, sbOracleHome);
    				queryData = new OhBequeathDbQueryStruct();
    				final CustomerDatabaseParams customerDatabaseParams = request.customerDatabaseParams;
    				final TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment
                            .getEnvironment();
        			final ArrayList<LocalizableString> warnings = new ArrayList<LocalizableString>();        				
        			final String dbEncoding = oraEnv.getDbEncoding(customerDatabaseParams, warnings);
        			// The encoding is recorded under the customer database name in
        			// MetadataManager, so null customer parameters throw here and end the check
        			// through the catch.
        			MetadataManager.getMetadataManager().setDetectedDatabaseDefaultEncoding(customerDatabaseParams.getName(), dbEncoding);
    				nativeApi = new OracleRedoNativeApi(null);
    				// On true the connection is closed at once. On false the native error text
    				// from queryData is put into the reply and traced.
    				sbConnectionValid = nativeApi.getBequeathDbConnection(oracleSIDBuffer, oracleHomeBuffer, queryData.getDataBuffer(), queryData.getAlignmentOffset());
    				if(sbConnectionValid)
    					nativeApi.bequeathDbDisconnect(queryData.getDataBuffer(), queryData.getAlignmentOffset());
    				else
    				{
    					response.setErrorMessages( new LocalizableString(ResourceKey.failed_to_connect_standby, queryData.getErrorMsg()));
    					Trace.traceAlways(queryData.getErrorMsg());
    				}
    			}catch(Exception exp)
    			{
    				// Exceptions are only traced and no error message is set. sbConnectionValid
    				// stays false unless the connect had already returned true before the failure.
    				Trace.traceAlways(exp);
    			}
            }
            response.setPhysicalStandbyConnectionValid(sbConnectionValid);
            // All three checks must pass; the separate home validity from TsOracleConfig does not
            // take part in this result.
            if((true == filePathValid) && (true == fileNamePatternValid) && (true == sbConnectionValid))
            {
            	response.setSuccess(true);
            }
            else
            	response.setSuccess(false);
            agent.sendReply(message,  response);
        }

       

        @Override
        public Serializable getErrorReplyMessage(String errorMsg)
        {
            Response response = new Response();
            response.setSuccess(false);
            return response;
        }

    }
}
