/*
 * Answers an agent request about how an Oracle customer database uses ASM. The handler opens a
 * connection from the request's CustomerDatabaseParams and asks TsOracleRedoEnvironment whether
 * ASM credentials are needed. It then counts v$asm_disk_stat disks whose path starts with ORCL:
 * and checks whether the source is Exadata. When such disks exist and the request is in LOCAL
 * configuration mode on Linux, it also runs the oracleasm status script to derive a disks
 * directory. Every outcome goes into one Response sent through AgentExecutive.sendReply, and SQL
 * or environment failures produce a reply with success false rather than an exception.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class MsgGetAsmInfo extends CustomMessage {

    /**
     * Levels of need for ASM credentials; the handler maps the integer codes 0, 1 and 2 from
     * TsOracleRedoEnvironment.asmCredentialsRequired onto these in declaration order.
     */
    public enum ASM_USAGE_REQUIREMENTS {
        ASM_INFO_NOT_NEEDED,
        ASM_INFO_OPTIONAL,
        ASM_INFO_REQUIRED
    }


    /**
     * Caller-supplied parameters that the handler reads directly, so setCustomerDatabaseParams
     * must be called before sending; a null configMode never equals LOCAL, so the oracleasm lookup
     * is skipped.
     */
    public static class Request extends CustomMessageRequest {
        private static final long serialVersionUID = 1L;

        private CustomerDatabaseParams customerDatabaseParams;
        private InstanceInfo.ConfigurationMode configMode;

        public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams) {
            this.customerDatabaseParams = customerDatabaseParams;
        }

        @Override
        public CustomMessageHandler getHandler() {
            // Each call gets its own Handler and therefore its own request field.
            return new Handler();
        }

        public void setConfigMode(InstanceInfo.ConfigurationMode configMode) {
            this.configMode = configMode;
        }
    }

    /**
     * On a failure reply, fields set before the failure keep their values and the rest keep these
     * defaults: NOT_NEEDED, false and null.
     */
    public static class Response implements Serializable {
        private static final long serialVersionUID = 1L;

        // The default asm credentials requirement
        private ASM_USAGE_REQUIREMENTS asmCredentialsRequired = ASM_USAGE_REQUIREMENTS.ASM_INFO_NOT_NEEDED;

        /**
         * True when at least one ASM disk path begins with ORCL:, even if asmOrclPath stays null
         * because the lookup was skipped or found nothing.
         */
        private boolean asmOrclPathNeeded = false;
        private boolean isExaDataSource = false;
        private String asmOrclPath = null;

        private boolean success;
        private LocalizableString errorMessage = null;

        public boolean isSuccessful() {
            return success;
        }

        public LocalizableString getErrorMessage() {
            return errorMessage;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setErrorMessages(LocalizableString errorMessage) {
            this.errorMessage = errorMessage;
        }

        public ASM_USAGE_REQUIREMENTS getASMRequirement() {
            return asmCredentialsRequired;
        }

        public void setASMRequirement(ASM_USAGE_REQUIREMENTS asmCredentialsRequiered) {
            this.asmCredentialsRequired = asmCredentialsRequiered;
        }

        /**
         * Get the oracleasm disks path.
         */
        public String getAsmOrclPath() {
            return asmOrclPath;
        }

        /**
         * Set the oracleasm disks path.
         *
         * @param asmOrclPath
         */
        public void setAsmOrclPath(String asmOrclPath) {
            this.asmOrclPath = asmOrclPath;
        }

        /**
         * Whether the oracleasm disks path is needed
         */
        public boolean isAsmOrclPathNeeded() {
            return asmOrclPathNeeded;
        }

        public void setAsmOrclPathNeeded(boolean asmOrclPathNeeded) {
            this.asmOrclPathNeeded = asmOrclPathNeeded;
        }

        public boolean isExaDataSource() {
            return isExaDataSource;
        }

        public void setExaDataSource(boolean isExaDataSource) {
            this.isExaDataSource = isExaDataSource;
        }
    }

    public static class Handler extends CustomMessageHandler {
        private Request request;
        @Override
        public void handleRequest(MsgTsjavaTools message,
                                  Object requestObj,
                                  AgentExecutive agentExecutive) throws AgentException {
            // Runs before the request is cast or any connection is opened.
            agentExecutive.ensureAuthenticated();
            int asmInfoRequirement = 0;
            request = (Request) requestObj;
            // Counts ASM disks whose path begins with ORCL:; a count above zero marks the
            // oracleasm path as needed.
            String CHECK_ORCL_PATH = "SELECT count(1)   FROM v$asm_disk_stat  WHERE path LIKE 'ORCL:%'";
            Response response = new Response();
            CustomerDatabaseParams customerDatabaseParams = request.customerDatabaseParams;
            // Checked only when assertions are enabled; otherwise a null parameter object fails on
            // the next line with a NullPointerException, which neither catch clause handles.
            assert customerDatabaseParams != null;
            boolean archiveOnlyMode = customerDatabaseParams.getArchiveOnlyMode();
            Connection dbConnection = null;
            Statement stmt = null;
            ResultSet rs = null;

            try {
                dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "GET ASM INFO");
                // Returns an int code rather than the enum, which the switch below translates.
                asmInfoRequirement = TsOracleRedoEnvironment.asmCredentialsRequired(dbConnection, archiveOnlyMode);

                // Set the ASM requirement in the response
                switch (asmInfoRequirement) {
                    case 0:
                        response.setASMRequirement(ASM_USAGE_REQUIREMENTS.ASM_INFO_NOT_NEEDED);
                        break;
                    case 1:
                        response.setASMRequirement(ASM_USAGE_REQUIREMENTS.ASM_INFO_OPTIONAL);
                        break;
                    case 2:
                        response.setASMRequirement(ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED);
                        break;
                    // Any code outside 0 to 2, such as 3 or -1, is treated as required, so an
                    // unexpected value still leads to credentials being requested.
                    default:
                        response.setASMRequirement(ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED);
                }

                stmt = dbConnection.createStatement();
                rs = stmt.executeQuery(CHECK_ORCL_PATH);
                int rowCount = 0;
                // count(1) yields a single row, so the loop leaves rowCount at that count; with no
                // rows it stays 0 and the path is marked not needed.
                while (rs.next()) {
                    rowCount = rs.getInt(1);
                }
                if (rowCount > 0) {
                    response.setAsmOrclPathNeeded(true);
                    // Only a LOCAL configuration on Linux probes the local oracleasm script;
                    // otherwise asmOrclPath stays null even though the path is flagged as needed.
                    if (InstanceInfo.ConfigurationMode.LOCAL == request.configMode && TSUtils.isLinux()) {
                        String orclPath = getAsmOrclPath();
                        if ((null != orclPath) && (orclPath.length() > 0)) {
                            // If the ASM orcl path is not a empty string, set it in response
                            response.setAsmOrclPath(orclPath);
                        }
                    }
                } else {
                    response.setAsmOrclPathNeeded(false);
                }

                // Check if it's ExaDataSource?
                if (TsOracleRedoEnvironment.isExaDataSource(dbConnection)) {
                    response.setExaDataSource(true);
                } else {
                    response.setExaDataSource(false);
                }
            } catch (SQLException e) {
                Trace.traceAlways(e);
                // The extra trace line appears only when the exception has a cause and its string
                // form mentions UnsatisfiedLinkError, meaning a native library could not be
                // loaded.
                if (e.getCause() != null && e.toString().indexOf("java.lang.UnsatisfiedLinkError") >= 0) {
                    Trace.traceAlways("Error! java.lang.UnsatisfiedLinkError occurred. Please make sure your instance bit version and your library path are compatible.");
                }
                response.setSuccess(false);
                // The SQLException is wrapped in an AgentException only to obtain a localizable
                // message; nothing is thrown.
                response.setErrorMessages(new AgentException(e).getLocalizableMessage());
                // Replying and returning here keeps the success reply below from being sent; the
                // finally block still runs.
                agentExecutive.sendReply(message, response);
                return;
            } catch (EnvironmentUserException e) {
                // Covers failures from opening the connection as well as the exception
                // getAsmOrclPath declares, so a failed oracleasm run also fails the whole reply,
                // carrying the exception's own localizable message.
                Trace.traceAlways(e);
                response.setSuccess(false);
                response.setErrorMessages(e.getLocalizableMessage());
                agentExecutive.sendReply(message, response);
                return;
            } finally {
                // Closes in reverse order of opening; any of the three may still be null when an
                // earlier step failed.
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
                DbUtils.closeConnection(dbConnection);
            }

            // Reached only when the try block finished without a caught exception.
            response.setSuccess(true);
            agentExecutive.sendReply(message, response);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            // The localizedError argument is not stored, so this reply has success false, a null
            // error message and the default ASM fields.
            Response response = new Response();
            response.setSuccess(false);
            return response;
        }

        /**
         * Returns the oracleasm disks path, taken from the third field of the second line
         * of the output of the oracleasm status command with "disks" appended.
         *
         * @return the disks path, or null if it cannot be determined
         */
        private String getAsmOrclPath() throws EnvironmentUserException {
            // Fixed location of the oracleasm init script; when it is absent or not executable,
            // the method returns null without running anything.
            String asmCmd = "/etc/init.d/oracleasm";
            String asmOrclPath = null;
            if (!TSUtils.isLinux()) {
                // Only call this function on linux, since only linux has oracleasm
                return null;
            }
            File file = null;
            ArrayList<String> output = null;
            file = new File(asmCmd);
            if (!file.exists() || !file.canExecute()) {
                // The file does not exist or is not executable
                return null;
            }

            String[] cmd = {asmCmd, "status"};
            output = TSUtils.runUnixCommand(cmd);

            // Only output of exactly two lines is parsed; any other line count yields null.
            if (output.size() == 2) {
                // Splits the second line on runs of whitespace; a leading space produces an empty
                // first token, which shifts every field by one.
                String[] toParse = output.get(1).split("\\s+");
                if (toParse.length > 3) {
                    // Needs more than three tokens and takes the third, so tokens [x, y,
                    // /some/dir, z] give /some/dir/disks with a Unix separator; three or fewer
                    // tokens leave the result null.
                    asmOrclPath = toParse[2].concat(File.separator + "disks");
                }
            }

            return asmOrclPath;
        }
    }
}
