/*
 * Stores the connection properties held in a subscription's TsDsConnectionInfo row, taken from a
 * request that sends them as key/value pairs. handleMessage folds the pairs into a map and derives
 * typed values: the record count flag, connection method, auto start, WebHDFS auth type, endpoint
 * credentials, thresholds and timeout. It passes these to setDatastageSubscriptionParameters and
 * commits. That static method is shared with the non-extendable handler; it inserts a row for a
 * subscription that has none and otherwise changes only fields that differ, issuing one update.
 * Success replies carry status 0, and createErrorReply gives status 1 with the localized error.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetDatastageSubscriptionPropertiesExtendable;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;

import java.util.HashMap;
import java.util.Objects;

public final class MsgSetDatastageSubscriptionPropertiesExtendableHandler extends MessageHandler {

    public void handleMessage(MsgSetDatastageSubscriptionPropertiesExtendable message, AgentExecutive agentExecutive)
            throws AgentException {

        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        MsgSetDatastageSubscriptionPropertiesExtendable.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        String subscriptionName = request.getSrcsysId();
        boolean recordCountInFileName = false;

        // A later pair with the same key replaces an earlier one, and any key not sent reads back
        // as null below.
        HashMap<String, String> fields = new HashMap<String, String>();
        for (MsgSetDatastageSubscriptionPropertiesExtendable.Request.Properties currField : request.getProperties()) {
            String propertyKey = currField.getPropertyKey();
            String propertyValue = currField.getPropertyValue();
            fields.put(propertyKey, propertyValue);
        }

        String recordCountInFileNameStr = fields.get("FILENAME_RECORD_COUNT");
        // The value is trimmed before comparing, so " 1 " enables the flag; a missing key or any
        // other value, such as "true", leaves it false.
        if (recordCountInFileNameStr != null && recordCountInFileNameStr.trim().equals("1")) {
            recordCountInFileName = true;
        }

        int connectionMethod;

        String connectionMethodString = fields.get("CONNECTION_METHOD");

        // Integer.parseInt throws NumberFormatException for null as well as for text. So a missing
        // or non-numeric method falls back to the stored row's method, or to the default row built
        // with the argument 6 when none is stored.
        try {
            connectionMethod = Integer.parseInt(connectionMethodString);
        } catch (NumberFormatException e) {
            TsDsConnectionInfo result = MsgGetDatastageSubscriptionPropertiesExtendableHandler.getDatastageSubscriptionParameters(message.getRequest().getSrcsysId(), metadataModel);
            // If there is no row, we will create a default row in setDatastageSubscriptionParameters().
            if (result == null) {
                result = MsgGetDatastageSubscriptionPropertiesExtendableHandler.getDefaultDatastageSubscriptionParameters(message.getRequest().getSrcsysId(), metadataModel, 6);
            }
            connectionMethod = result.getConnectionMethod();
        }


        boolean autoStart = false;
        // Auto start needs both the flag "1" and a non-empty job path in the customer database
        // parameters; with no job path the flag is stored as false.
        if ("1".equals(fields.get("DIRECT_CONNECT_AUTO_START_DS_JOB"))) {
            if (MetadataManager.getMetadataManager().getCustomerDatabaseParams().getDsJobPath() != null
                    && MetadataManager.getMetadataManager().getCustomerDatabaseParams().getDsJobPath().length() > 0) {
                autoStart = true;
            }
        }

        String timeOut = fields.get("DIRECT_CONNECT_TIME_OUT");
        String connectionKey = fields.get("DIRECT_CONNECT_CONNECTION_KEY");
        String jobName = fields.get("DIRECT_CONNECT_JOB_NAME");
        String projectName = fields.get("DIRECT_CONNECT_PROJECT_NAME");

        // Only the value "2" selects Kerberos; a missing key or any other value keeps simple
        // authentication.
        TsDsConnectionInfo.WebHdfsAuthType authType = TsDsConnectionInfo.WebHdfsAuthType.AUTH_SIMPLE;

        String authTypeString = fields.get("WEB_HDFS_AUTH_TYPE");

        if ("2".equals(authTypeString)) {
            authType = TsDsConnectionInfo.WebHdfsAuthType.AUTH_KERBEROS;
        }

        // Read for every connection method, so it is null whenever the key is absent.
        String keytab = fields.get("WEB_HDFS_KEYTAB");

        // When the method is neither 4 nor 5, these stay empty strings rather than null, so the
        // insert path stores empty values instead of null columns.
        String url = "";
        String user = "";
        String pwd = "";

        // 4: Cloudant, 5: WebHDFS
        if (connectionMethod == 4) {
            url = fields.get("CLOUDANT_HOST");
            user = fields.get("CLOUDANT_USERNAME");
            pwd = fields.get("CLOUDANT_PASSWORD");
        } else if (connectionMethod == 5) {
            url = fields.get("WEB_HDFS_URL");
            user = fields.get("WEB_HDFS_USER");
            pwd = fields.get("WEB_HDFS_USER_PWD");
        }

        // THRESHOLD_ROWS, THRESHOLD_SECONDS, TRUNC_CLOB_CHARS and TRUNC_BLOB_BYTES must be present
        // and numeric, since Integer.parseInt throws NumberFormatException on null or text. A
        // missing timeout becomes 0, but a non-numeric one also throws.
        setDatastageSubscriptionParameters(
                subscriptionName,
                Integer.parseInt(fields.get("THRESHOLD_ROWS")),
                Integer.parseInt(fields.get("THRESHOLD_SECONDS")),
                Integer.parseInt(fields.get("TRUNC_CLOB_CHARS")),
                Integer.parseInt(fields.get("TRUNC_BLOB_BYTES")),
                recordCountInFileName,
                projectName,
                jobName,
                connectionMethod,
                autoStart,
                connectionKey,
                timeOut == null ? 0 : Integer.parseInt(timeOut),
                authType,
                url,
                user,
                pwd,
                keytab,
                metadataModel);
        // Reached only if the setter returns normally; an exception from it skips both the commit
        // and the reply.
        metadataModel.commit();

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);

    }

    /**
     * Inserts a row when the subscription has none, otherwise writes only fields that differ.
     */
    public static void setDatastageSubscriptionParameters(
            final String subscriptionName,
            final int threshRows,
            final int threshSeconds,
            final int truncClobChars,
            final int truncBlobBytes,
            final boolean recordCountInFileName,
            final String projectName,
            final String jobName,
            final int connectionMethod,
            final boolean autoStart,
            final String connectionKey,
            final int timeOut,
            final TsDsConnectionInfo.WebHdfsAuthType authType,
            final String url,
            final String user,
            final String pwd,
            final String keytab,
            MetadataModel metadataModel)
            throws AgentException {

        // Fails if the subscription does not exist
        TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

        // The row is keyed by the subscription name, stored as its source system id, so each
        // subscription has at most the one row found here.
        TsDsConnectionInfoModel connectInfoTbl = metadataModel.getTsDsConnectionInfoModel();
        TsDsConnectionInfo connectionInfo = connectInfoTbl.queryBySrcSysId(subscriptionName);
        // Insert path: each null string goes through its set...Null setter, while numeric, boolean
        // and auth values are stored as given.
        if (null == connectionInfo) {
            connectionInfo = new TsDsConnectionInfo();
            connectionInfo.setSrcsysid(subscriptionName);
            connectionInfo.setConnectionMethod(connectionMethod);
            if (null == projectName) {
                connectionInfo.setProjectNameNull();
            } else {
                connectionInfo.setProjectName(projectName);
            }
            if (null == jobName) {
                connectionInfo.setJobNameNull();
            } else {
                connectionInfo.setJobName(jobName);
            }
            connectionInfo.setThresholdRows(threshRows);
            connectionInfo.setThresholdSeconds(threshSeconds);
            connectionInfo.setTruncateClob(truncClobChars);
            connectionInfo.setTruncateBlob(truncBlobBytes);
            connectionInfo.setRecordCount(recordCountInFileName);
            connectionInfo.setAutoStart(autoStart);
            if (null == connectionKey) {
                connectionInfo.setConnectionKeyNull();
            } else {
                connectionInfo.setConnectionKey(connectionKey);
            }
            connectionInfo.setTimeOut(timeOut);
            connectionInfo.setWebHdfsAuthType(authType);
            if (null == url) {
                connectionInfo.setConnectionUrlNull();
            } else {
                connectionInfo.setConnectionUrl(url);
            }
            if (null == user) {
                connectionInfo.setConnectionUserNull();
            } else {
                connectionInfo.setConnectionUser(user);
            }
            if (null == pwd) {
                connectionInfo.setConnectionPwdNull();
            } else {
                connectionInfo.setConnectionPwd(pwd);
            }
            if (null == keytab) {
                connectionInfo.setConnectionKeytabNull();
            } else {
                connectionInfo.setConnectionKeytab(keytab);
            }

            connectInfoTbl.insert(connectionInfo);
        } else {
            // Found row, need to update.
            boolean needUpdate = false;
            // Update path: each field is compared and needUpdate is set on any change, so a
            // request matching the stored row causes no write.
            if (connectionInfo.getConnectionMethod() != connectionMethod) {
                connectionInfo.setConnectionMethod(connectionMethod);
                needUpdate = true;
            }
            // Objects.equals treats two nulls as equal and any null/non-null pair as a change.
            if (!Objects.equals(connectionInfo.getProjectName(), projectName)
                    || (connectionInfo.isProjectNameNull() == false
                    && connectionInfo.getProjectName().equals(projectName) == false)) {
                connectionInfo.setProjectName(projectName);
                needUpdate = true;
            }
            // Null-safe string comparison: a stored null against a new value counts as a change,
            // and so does a stored value that differs from the new one, including a new null. For
            // example, stored "J1" with new null sets the job name to null.
            if ((connectionInfo.getJobName() == null && jobName != null)
                    || (connectionInfo.getJobName() != null
                    && connectionInfo.getJobName().equals(jobName) == false)) {
                connectionInfo.setJobName(jobName);
                needUpdate = true;
            }
            // Numeric and boolean fields are also rewritten when the stored column is null, even
            // if the getter returns the same number, so a null column gets filled in.
            if (connectionInfo.isThresholdRowsNull() || connectionInfo.getThresholdRows() != threshRows) {
                connectionInfo.setThresholdRows(threshRows);
                needUpdate = true;
            }
            if (connectionInfo.isThresholdSecondsNull() || connectionInfo.getThresholdSeconds() != threshSeconds) {
                connectionInfo.setThresholdSeconds(threshSeconds);
                needUpdate = true;
            }
            if (connectionInfo.isTruncateClobNull() || connectionInfo.getTruncateClob() != truncClobChars) {
                connectionInfo.setTruncateClob(truncClobChars);
                needUpdate = true;
            }
            if (connectionInfo.isTruncateBlobNull() || connectionInfo.getTruncateBlob() != truncBlobBytes) {
                connectionInfo.setTruncateBlob(truncBlobBytes);
                needUpdate = true;
            }
            if (connectionInfo.isRecordCountNull() || connectionInfo.getRecordCount() != recordCountInFileName) {
                connectionInfo.setRecordCount(recordCountInFileName);
                needUpdate = true;
            }
            // Auto start and auth type have no null check and are compared directly against the
            // new values.
            if (connectionInfo.getAutoStart() != autoStart) {
                connectionInfo.setAutoStart(autoStart);
                needUpdate = true;
            }
            if ((connectionInfo.getConnectionKey() == null && connectionKey != null)
                    || (connectionInfo.getConnectionKey() != null
                    && connectionInfo.getConnectionKey().equals(connectionKey) == false)) {
                connectionInfo.setConnectionKey(connectionKey);
                needUpdate = true;
            }
            if (connectionInfo.isTimeOutNull() || connectionInfo.getTimeOut() != timeOut) {
                connectionInfo.setTimeOut(timeOut);
                needUpdate = true;
            }
            if (connectionInfo.getWebHdfsAuthType() != authType) {
                connectionInfo.setWebHdfsAuthType(authType);
                needUpdate = true;
            }
            if ((connectionInfo.getConnectionUrl() == null && url != null)
                    || (connectionInfo.getConnectionUrl() != null
                    && connectionInfo.getConnectionUrl().equals(url) == false)) {
                connectionInfo.setConnectionUrl(url);
                needUpdate = true;
            }
            if ((connectionInfo.getConnectionUser() == null && user != null)
                    || (connectionInfo.getConnectionUser() != null
                    && connectionInfo.getConnectionUser().equals(user) == false)) {
                connectionInfo.setConnectionUser(user);
                needUpdate = true;
            }
            if ((connectionInfo.getConnectionPwd() == null && pwd != null)
                    || (connectionInfo.getConnectionPwd() != null
                    && connectionInfo.getConnectionPwd().equals(pwd) == false)) {
                connectionInfo.setConnectionPwd(pwd);
                needUpdate = true;
            }
            if ((connectionInfo.getConnectionKeytab() == null && keytab != null)
                    ||
                    (connectionInfo.getConnectionKeytab() != null
                            && connectionInfo.getConnectionKeytab().equals(keytab) == false)) {
                connectionInfo.setConnectionKeytab(keytab);
                needUpdate = true;
            }
            // One update writes every changed field of the row together.
            if (needUpdate) {
                connectInfoTbl.update(connectionInfo);
            }
        }
    }

    /**
     * Builds a new message with status 1 and the localized error as its only status entry.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgSetDatastageSubscriptionPropertiesExtendable message = new MsgSetDatastageSubscriptionPropertiesExtendable();
        MsgSetDatastageSubscriptionPropertiesExtendable.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
