/*
 * Validates the ASM settings a client sends for Oracle redo reading and replies with a Response
 * saying whether they work. The client serializes a Request holding customer database parameters,
 * configuration mode, ASM credentials, SID, home, tnsnames file, ORCL path and an optional
 * encoding override. Handler.handleRequest opens the customer database and stores the ASM settings
 * in the process-wide TsProperties. It then detects the database encoding, opens an ASM connection
 * and checks every disk path in V$ASM_DISK_STAT. If the encoding cannot be used,
 * SetConfigInfoUserInteractions makes a nested round trip: it sends an interim Response with
 * STATUS_NEED_OVERRIDDEN_ENCODING and blocks until the client answers with another Request, before
 * the final reply is sent.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.JvmUnsupportedEncodingException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.UnmappedEncodingException;
import com.galtetix.ts.util.UnsupportedEncodingException;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Groups the request, response and handler for one custom agent message; Request.getHandler is how
 * the agent finds the Handler for a deserialized request.
 */
public class MsgValidateAsmInfo extends CustomMessage {
    
    /**
     * Status of the final reply once every check has passed; it equals the int default, so a fresh
     * Response already reports it.
     */
    public final static int STATUS_OK = 0;
    
    /**
     * Status of the interim reply that asks the client for an encoding override; the client is
     * expected to answer with a new Request carrying overrriddenUserEncodings.
     */
    public final static int STATUS_NEED_OVERRIDDEN_ENCODING = 1;

    /**
     * Built and serialized by the client; the Handler reads its private fields directly rather
     * than through accessors.
     */
    public static class Request extends CustomMessageRequest {
        private static final long serialVersionUID = 1L;
        private CustomerDatabaseParams customerDatabaseParams;
        /**
         * Only REMOTE_LOG_READING makes a non-empty asmSID mandatory; any other value, including
         * null, skips that check.
         */
        private InstanceInfo.ConfigurationMode configMode;

        private String asmUser;
        /**
         * Held as given; the handler passes it through TsEncryptor.encryptAndEncode before storing
         * it in TsProperties, as it does for asmUser.
         */
        private String asmPwd;
        
        /**
         * Used for the ASM connection and as the argument of the connection error message.
         */
        private String asmSID;
        /**
         * Also used to build the default tnsnames path when asmTnsFile is null or empty.
         */
        private String asmHome;
        private String asmTnsFile;
        /**
         * Only its presence is checked, and only when some disk path starts with "ORCL:"; its
         * value is not otherwise used here.
         */
        private String asmORCLPath; 
        
        /**
         * Read only from the Request that the client sends back during the encoding round trip,
         * not from the original request.
         */
        private OverriddenEncoding overrriddenUserEncodings;
    
        public void setCustomerDatabaseParams(CustomerDatabaseParams params) {
            customerDatabaseParams = params;
        }
    
        public void setConfigMode(InstanceInfo.ConfigurationMode mode) {
            configMode = mode;
        }
    
        public InstanceInfo.ConfigurationMode getConfigMode() {
            return configMode;
        }
        
        public void setAsmSID(String sid) {
            asmSID = sid;
        }
        
        public void setAsmHome(String home) {
            asmHome = home;
        }
        
        public void setAsmORCLPath(String path) {
            asmORCLPath = path;
        }
        
        /**
         * Returns a new Handler on each call, so handler state such as its request field is not
         * shared between messages.
         */
        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }
    
        public String getAsmUser() {
            return asmUser;
        }

        public void setAsmUser(String asmUser) {
            this.asmUser = asmUser;
        }

        public String getAsmPwd() {
            return asmPwd;
        }

        public void setAsmPwd(String asmPwd) {
            this.asmPwd = asmPwd;
        }

        public String getAsmTnsFile() {
            return asmTnsFile;
        }

        public void setAsmTnsFile(String asmTnsFile) {
            this.asmTnsFile = asmTnsFile;
        }

        public void setOverrriddenUserEncoding(OverriddenEncoding overrriddenUserEncodings) {
            this.overrriddenUserEncodings = overrriddenUserEncodings;
        }
    }

    public static class Response implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Set true as soon as the ASM connection is obtained, so it can be true in a failed reply,
         * for example when a disk path check fails.
         */
        private boolean asmLoginValid = false;
        /**
         * Set true only after every disk row has been checked; any failed row sets it false before
         * the reply.
         */
        private boolean asmORCLPathValid = false;

        private boolean success;
        
        /**
         * Stays null on success and in replies built by getErrorReplyMessage.
         */
        private LocalizableString errorMessage = null;
        private int status;
        /**
         * Filled only in the interim reply, so the client can see which default database charset
         * could not be used.
         */
        private UnsupportedCharset unsupportedDefaultDatabaseCharset;

        public boolean isSuccessful() {
            return success;
        }

        public LocalizableString getErrorMessage() {
            return errorMessage;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * Despite the plural name, it stores a single localized message.
         */
        public void setErrorMessages(LocalizableString errorMessage) {
            this.errorMessage = errorMessage;
        }

        public boolean isAsmLoginValid() {
            return asmLoginValid;
        }

        public void setAsmLoginValid(boolean asmLoginValid) {
            this.asmLoginValid = asmLoginValid;
        }
    
        public boolean isAsmORCLPathValid() {
            return asmORCLPathValid;
        }

        public void setAsmORCLPathValid(boolean asmORCLPathValid) {
            this.asmORCLPathValid = asmORCLPathValid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
        
        public void setUnsupportedDefaultDatabaseCharset(UnsupportedCharset charset) {
            this.unsupportedDefaultDatabaseCharset = charset;
        }
        public UnsupportedCharset getUnsupportedDefaultDatabaseCharset() {
            return unsupportedDefaultDatabaseCharset;
        }
    }

    public static class Handler extends CustomMessageHandler {
        /**
         * Overwritten by each handleRequest call; the nested round trip returns its Request
         * directly and does not touch this field.
         */
        private Request request;

        /**
         * Answers MetadataManager's callbacks during encoding handling: it declines migration,
         * target table override and schema creation, and it asks the client only about the
         * encoding override.
         */
        private static final class SetConfigInfoUserInteractions implements MetadataManager.UserInteractions {
            private final MsgTsjavaTools message;
            private final AgentExecutive agentExecutive;
            
            private SetConfigInfoUserInteractions(MsgTsjavaTools message, AgentExecutive agentExecutive) {
                this.message = message;
                this.agentExecutive = agentExecutive;
            }

            @Override
            public boolean migrateV5() {
                return false;
            }

            @Override
            public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo) {
                return false;
            }

            @Override
            public boolean createSchema(String missingSchema) {
                return false;
            }

            /**
             * Sends the given response as a reply, then reads the next message on the same agent
             * stream. A message of another type fails with NecessityException, a shutdown request
             * or any other object type ends the wait with an exception, and Agent and IO failures
             * are rethrown as unchecked RuntimeExceptions.
             */
            private Request requestUserConfirmation(AgentExecutive agentExecutive, Response response) {
                try {
                    agentExecutive.sendReply(message, response);
                    final EaMessageHeader messageHeader = agentExecutive.readMessageHeader();
                    final MsgTsjavaTools msgTsjavaTools = new MsgTsjavaTools();
                    // Compares against a fresh MsgTsjavaTools only to get that type's message id.
                    if (messageHeader.getMessageId() != msgTsjavaTools.getMessageId()) {
                        throw new NecessityException(messageHeader.getMessageId());
                    }
                    msgTsjavaTools.readRequestBinary(agentExecutive.getRequestStream(), agentExecutive.getVersionAndFeatures());
                    final byte[] serializedRequestBytes = msgTsjavaTools.getRequest().getSerializedObject();
                    final Object serializedRequest;
                    try {
                        final ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedRequestBytes));
                        // Limits deserialization to the classes TSUtils.MESSAGE_CLASS_FILTER
                        // allows before readObject runs.
                        ois.setObjectInputFilter(TSUtils.MESSAGE_CLASS_FILTER);
                        serializedRequest = ois.readObject();
                    } catch (final IOException e) {
                        throw new AgentException(e);
                    } catch (final ClassNotFoundException e) {
                        throw new NecessityException(e);
                    }
                    
                    if (serializedRequest instanceof Request) {
                        return (Request) serializedRequest;
                    }
                    else if (serializedRequest instanceof MsgShutdownTS.Request) {
                        throw new RuntimeException("Client is shutting down");
                    }
                    else {
                        throw new NecessityException(serializedRequest.getClass().getName());
                    }
                }
                catch (final AgentException ae) {
                    throw new RuntimeException("Agent protocol failure", ae);
                }
                catch (final IOException e) {
                    throw new RuntimeException ("Agent protocol failure", e);
                }
            }
  
            /**
             * Sends an interim reply with status 1 and the default database charset, then returns
             * the override the client sent back, which is null if the client left it unset. The
             * national charset argument is not forwarded.
             */
            @Override
            public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset,
                                                            UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
                Response response = new Response();
                response.setStatus(STATUS_NEED_OVERRIDDEN_ENCODING);
                response.setUnsupportedDefaultDatabaseCharset(unsupportedDefaultDatabaseCharset);
                final Request request = requestUserConfirmation(agentExecutive, response);
                return request.overrriddenUserEncodings;
            }
        }
        

        /**
         * Flow: authenticate, check the SID in remote mode, store ASM properties, detect the
         * encoding, let MetadataManager resolve any override, connect to ASM, check disk paths,
         * then reply. Each failure branch sends its own reply and returns, and finally releases
         * the resources on every path.
         */
        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObject, AgentExecutive agentExecutive)
            throws AgentException {
            
            // Runs before the cast, so an unauthenticated caller never has the request inspected.
            agentExecutive.ensureAuthenticated();

            // A requestObject that is not a Request fails here with ClassCastException, which no
            // catch below handles.
            request = (Request) requestObject;
            Response response = new Response();
            final CustomerDatabaseParams customerDatabaseParams = request.customerDatabaseParams;
            // Checked only when assertions are enabled; otherwise a null parameter reaches
            // openCustomerDatabaseConnection.
            assert (customerDatabaseParams != null);
            // Only column 3, PATH, is read below.
            final String sqlDiskInfo =
                "SELECT GROUP_NUMBER, DISK_NUMBER, PATH FROM V$ASM_DISK_STAT";

            Connection dbConnection = null;
            Statement stmt = null;
            ResultSet rs = null;
            
            final String asmSid = request.asmSID;
            
            UnsupportedEncodingException defaultDatabaseException = null;
            // Never assigned in this method, so handleEncodingOverride receives null for the
            // national charset.
            UnsupportedEncodingException defaultNationalDatabaseException = null;
            OracleRedoASMDbConnection asmConn = null;
            try {
                dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                        customerDatabaseParams,
                        "VALIDATE ASM INFO");
                // This statement, on the customer database, runs the disk query unless an ASM
                // native connection replaces it below.
                stmt = dbConnection.createStatement();
                
                // The early return still runs finally, which closes the statement and connection
                // opened just above.
                if (InstanceInfo.ConfigurationMode.REMOTE_LOG_READING == request.configMode) {
                    if (null == asmSid || asmSid.length() < 1) {
                        response.setSuccess(false);
                        response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidateAsmInfo_AsmSIDError));
                        agentExecutive.sendReply(message, response);
                        return;
                    }
                }
                
                // These writes change global properties before validation succeeds, and nothing
                // here reverts them when a later check fails.
                TsProperties.setOracleAsmHome(request.asmHome);
                TsProperties.setOracleAsmUser(TsEncryptor.encryptAndEncode(request.asmUser));
                TsProperties.setOracleAsmPassword(TsEncryptor.encryptAndEncode(request.asmPwd));
        
                String tnsFile = request.asmTnsFile;
                // Example: asmTnsFile empty and asmHome "/u01/grid" on Unix give
                // "/u01/grid/network/admin/tnsnames.ora"; if both are empty or null, tnsFile stays
                // as given and the property is left unchanged.
                if (null != tnsFile && tnsFile.length() > 0) {
                    TsProperties.setOracleAsmTnsnamesFile(tnsFile);
                } 
                else if (request.asmHome != null) {
                    // If no file is specified, default to <ASM home>/network/admin/tnsnames.ora
                    tnsFile = request.asmHome + File.separator + "network"
                        + File.separator + "admin" + File.separator + "tnsnames.ora";
                    TsProperties.setOracleAsmTnsnamesFile(tnsFile);
                }
                
                // Assumes the active environment is the Oracle redo one; any other type throws
                // ClassCastException here.
                TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
                ArrayList<LocalizableString> warnings = new ArrayList<LocalizableString>();
                try {
                    // Problems that do not stop detection are collected in warnings and passed to
                    // handleEncodingOverride with it.
                    String dbEncoding = oraEnv.getDbEncoding(customerDatabaseParams, warnings);
                    TsProperties.setDetectedDatabaseDefaultEncoding(dbEncoding);
                }
                catch (final TsPropertyException e) {
                    throw new NecessityException("Encoding Detection can only provide valid encodings. "
                                                 + "Otherwise the code should throw "
                                                 + UnmappedEncodingException.class.getSimpleName() + " or "
                                                 + JvmUnsupportedEncodingException.class.getSimpleName(),
                                                 e);
                }
                catch (final UnmappedEncodingException e) {
                    // The exception is kept, not thrown, so handleEncodingOverride can decide
                    // whether the client's override resolves it.
                    defaultDatabaseException = e;
                }
                catch (final JvmUnsupportedEncodingException e) {
                    defaultDatabaseException = e;
                }
                
                // A false result becomes a failed reply that reuses the ASM connection error
                // message with the SID.
                if (!MetadataManager.handleEncodingOverride(defaultDatabaseException, defaultNationalDatabaseException,
                                new SetConfigInfoUserInteractions(message, agentExecutive),
                                oraEnv, warnings, customerDatabaseParams)) {
                    response.setSuccess(false);
                    response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidateAsmInfo_AsmConnectionError, new String[]{ asmSid }));
                    agentExecutive.sendReply(message, response);
                    return;
                }
                
                OracleRedoNativeApi redoApi = new OracleRedoNativeApi(null);
                // A null result means the ASM login failed, which is reported with the same
                // connection error message.
                asmConn = OracleRedoASMDbConnection.getAsmDbConnection(customerDatabaseParams, tnsFile, asmSid, redoApi);
                if (null == asmConn) {
                    response.setSuccess(false);
                    response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidateAsmInfo_AsmConnectionError, new String[]{ asmSid }));
        		    agentExecutive.sendReply(message, response);
                    return;
                }
                else {
                    response.setAsmLoginValid(true);
                }
                
                // When a native connection exists, the disk query runs against the ASM instance;
                // the old statement is closed first so it is not lost when stmt is reassigned.
                Connection tempAsmCon = asmConn.getNativeConnection();
                if (null != tempAsmCon) { 
                    DbUtils.closeStatement(stmt);
                    stmt = tempAsmCon.createStatement();
                }
                // With no native connection, the query runs on the customer database statement
                // from above.
                rs = stmt.executeQuery(sqlDiskInfo);
                
                // Stops at the first bad row. Example: rows "/dev/sdb1" then "ORCL:DISK1" with an
                // empty asmORCLPath fail on the second row with ORCLPathError, while asmLoginValid
                // stays true.
                while (rs.next()) {
                    String path = rs.getString(3);
                    if (null == path || path.length() <= 0) {
                        response.setAsmORCLPathValid(false);
                        response.setSuccess(false);
                        response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidateAsmInfo_DiskPathError));
                        agentExecutive.sendReply(message, response);
                        return;
                    }
                    else if (path.startsWith("ORCL:")) {
                        // ORCL: disk paths require an ORCL path to be given
                        if ((null == request.asmORCLPath) || request.asmORCLPath.length() < 1) { 
                            response.setAsmORCLPathValid(false);
                            response.setSuccess(false);
                            response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidateAsmInfo_ORCLPathError));
                            agentExecutive.sendReply(message, response);
                            return;
                        }                    
                    }
                }
                // Reached after all rows pass; an empty result also counts as valid.
                response.setAsmORCLPathValid(true);
            } catch (SQLException ex) {
                Trace.traceAlways(ex);
                /* The Oracle libraries may cause an UnsatisfiedLinkError, which is traced separately. */
                if (ex.getCause() != null && ex.toString().indexOf("java.lang.UnsatisfiedLinkError") >=0) {
                	Trace.traceAlways("Error! java.lang.UnsatisfiedLinkError occurred. Please make sure your instance bit version and your library path are compatible.");
                }
                response.setSuccess(false);
                // Wrapping in AgentException is how the SQL error gets a localizable message for
                // the reply.
                response.setErrorMessages(new AgentException(ex).getLocalizableMessage());
                agentExecutive.sendReply(message, response);
                
                return;
    
            } catch (EnvironmentUserException ex) {
                Trace.traceAlways(ex);
                response.setSuccess(false);
                response.setErrorMessages(ex.getLocalizableMessage());
                agentExecutive.sendReply(message, response);
                return;
            } catch (TsPropertyException ex) {
                Trace.traceAlways(ex);
                response.setSuccess(false);
                response.setErrorMessages(ex.getLocalizableMessage());
                agentExecutive.sendReply(message, response);
                return;
            } catch (ForcefulTerminationException ex) {
                Trace.traceAlways(ex);
                response.setSuccess(false);
                response.setErrorMessages(ex.getLocalizableMessage());
                agentExecutive.sendReply(message, response);
                return;
            } catch (CustomerDatabaseException ex) {
                Trace.traceAlways(ex);
                response.setSuccess(false);
                response.setErrorMessages(ex.getLocalizableMessage());
                agentExecutive.sendReply(message, response);
                return;
            } finally {
                // Runs after any early reply as well: closes result set, statement and customer
                // connection in that order, then cleans up the ASM connection if one was opened.
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
                DbUtils.closeConnection(dbConnection);

                if (null != asmConn) {
                    asmConn.dbCleanup();
                }
            }
    
            // Reached only when no branch returned early.
            response.setSuccess(true);
            response.setStatus(STATUS_OK);
            agentExecutive.sendReply(message, response);
        }
    
        @Override
        public Serializable getErrorReplyMessage(String localizedErrorDetail) {
            Response response = new Response();
            response.setSuccess(false);
            return response;
        }
    }
}
