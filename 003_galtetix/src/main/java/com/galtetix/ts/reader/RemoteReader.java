/*
 * Drives one remote Oracle log reader through custom request and response messages. A lazily
 * opened agent conversation, connected to the host and port in the reader's configuration, carries
 * the one-time engine setup in initializeEngine. That setup pushes the property values, the local
 * engine's host and port, and the customer database parameters, then signals the end of setup,
 * waiting for each response before sending the next request. The other public methods work on a
 * conversation the caller supplies. Every request that reads a response turns an unsuccessful
 * reply into an exception through throwRemoteReaderException.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.i18n.CdcRemoteReaderException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.conversation.CommsConversationManager;
import com.galtetix.ts.reader.dataobjects.ConversationInfo;
import com.galtetix.ts.reader.dataobjects.OracleReaderSubscriptionStartUpInfo;
import com.galtetix.ts.reader.messages.custom.CustomMessage;
import com.galtetix.ts.reader.messages.custom.MsgEndRemoteReader;
import com.galtetix.ts.reader.messages.custom.MsgPropertyChangedNotification;
import com.galtetix.ts.reader.messages.custom.MsgRemoteReaderFinishInitialization;
import com.galtetix.ts.reader.messages.custom.MsgSetCustomerDatabaseParams;
import com.galtetix.ts.reader.messages.custom.MsgSetEngineContactInfo;
import com.galtetix.ts.reader.messages.custom.MsgSetReaderTsProperties;
import com.galtetix.ts.reader.messages.custom.MsgStartOracleRemoteLogReader;
import com.galtetix.ts.reader.messages.custom.MsgVoidMessage;
import com.galtetix.ts.reader.messages.dataobjects.AgentContactInfo;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class RemoteReader {

    static final String READER_APPLICATION_NAME = "RemoteReader";

    private boolean isInitialized;

    /**
     * Supplies the host, port and name used to open the agent conversation and to word connection
     * errors. It must be set before initializeEngine runs.
     */
    private OracleReaderConfigInfo readerConfigInfo;

    /**
     * Cached agent conversation. It is replaced with a new one whenever it is null or closed, and
     * initializeEngine closes it at the end of every attempt.
     */
    private CommsConversation agentConversation;

    /**
     * Per-instance lock that guards only the creation of agentConversation.
     */
    private Object LOCK = new Object();

    /**
     * Protected, so apart from subclasses only code in this package, such as ReaderEnvironment,
     * creates readers and then attaches their configuration with setReaderConfigInfo.
     */
    protected RemoteReader() {
    }

    public OracleReaderConfigInfo getReaderConfigInfo() {
        return readerConfigInfo;
    }

    public void setReaderConfigInfo(OracleReaderConfigInfo readerConfigInfo) {
        this.readerConfigInfo = readerConfigInfo;
    }

    /**
     * The setup succeeds at most once. Any failing step throws before isInitialized is set, and
     * because the conversation is closed in the finally block, the next call opens a new
     * conversation and repeats every step.
     */
    public void initializeEngine() throws CommsConversationException, CdcRemoteReaderException, EnvironmentUserException {
        if (isInitialized) {
            return;
        }

        CommsConversation commsConversation = null;
        try {
            commsConversation = getAgentConversation();

            sendTsProperties(commsConversation);
            sendEngineContactInfo(commsConversation);
            sendCustomerDatabaseParams(commsConversation);
            sendRemoteReaderFinishInitialization(commsConversation);

            isInitialized = true;
        } finally {
            // Whether the steps passed or threw, the conversation is ended with a normal stop
            // whose reason is COMPLETE, and then closed.
            PipelineStopRequestState pipelineRequestState = new PipelineStopRequestState();
            StopRequestState stopRequestState = new StopRequestState(pipelineRequestState);
            pipelineRequestState.requestNormalStop(StopRequestReason.COMPLETE);
            closeCommsConversation(commsConversation, stopRequestState);
        }
    }

    /**
     * Sends the subscription start-up info over the caller's conversation and blocks on the next
     * custom response, which is cast to the start response type. An unsuccessful reply becomes an
     * exception.
     */
    public void initializeReader(CommsConversation commsConversation, OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo) throws CommsConversationException, CdcRemoteReaderException {
        MsgStartOracleRemoteLogReader.Request startRemoteReader = new MsgStartOracleRemoteLogReader.Request();
        startRemoteReader.setOracleReaderSubscriptionStartUpInfo(oracleReaderSubscriptionStartUpInfo);
        commsConversation.sendCustomRequest(startRemoteReader);

        MsgStartOracleRemoteLogReader.Response response = (MsgStartOracleRemoteLogReader.Response) commsConversation.readCustomResponse();

        if (!response.isSuccessful()) {
            throwRemoteReaderException(response);
        }
    }

    /**
     * Sends the caller's stop state in an end request and returns without reading any response.
     */
    public void endReader(CommsConversation commsConversation, StopRequestState stoppingState) throws CommsConversationException, CdcRemoteReaderException {
        MsgEndRemoteReader.Request endRemoteReader = new MsgEndRemoteReader.Request();
        endRemoteReader.setStoppingState(stoppingState);
        commsConversation.sendCustomRequest(endRemoteReader);
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    // Sends an empty message over the given conversation to set up the data channel
    // with the remote reader server.
    public void initializeDataChannel(CommsConversation commsConversation) throws CommsConversationException {
        MsgVoidMessage.Request message = new MsgVoidMessage.Request();
        commsConversation.sendCustomRequest(message, true);
    }

    /**
     * Only the property name, subscription, table and the string form of newValue are sent, so
     * newValue must not be null. The remote reply is then checked like the setup messages.
     */
    public void propertyChanged(CommsConversation commsConversation, TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws CommsConversationException, CdcRemoteReaderException {
        MsgPropertyChangedNotification.Request propertyChangedNotification = new MsgPropertyChangedNotification.Request();

        TsPropertyKey propertyKey = new TsPropertyKey(propertyDef.getName(), subscription, table);
        TsPropertyValue propertyValue = new TsPropertyValue(propertyKey, newValue.toString());
        propertyChangedNotification.setPropertyValue(propertyValue);
        commsConversation.sendCustomRequest(propertyChangedNotification);

        MsgPropertyChangedNotification.Response response = (MsgPropertyChangedNotification.Response) commsConversation.readCustomResponse();
        if (!response.isSuccessful()) {
            throwRemoteReaderException(response);
        }
    }

    /**
     * Last setup step, sent only after the three parameter messages have been acknowledged.
     */
    private void sendRemoteReaderFinishInitialization(CommsConversation commsConversation) throws CommsConversationException, CdcRemoteReaderException {
        MsgRemoteReaderFinishInitialization.Request request = new MsgRemoteReaderFinishInitialization.Request();
        commsConversation.sendCustomRequest(request);

        MsgRemoteReaderFinishInitialization.Response response = (MsgRemoteReaderFinishInitialization.Response) commsConversation.readCustomResponse();
        if (!response.isSuccessful()) {
            throwRemoteReaderException(response);
        }
    }

    private void sendCustomerDatabaseParams(CommsConversation commsConversation) throws CommsConversationException, CdcRemoteReaderException {
        MsgSetCustomerDatabaseParams.Request request = new MsgSetCustomerDatabaseParams.Request();

        // The parameters are read from the metadata manager at the moment of the call.
        request.setCustomerDatabaseParams(MetadataManager.getMetadataManager().getCustomerDatabaseParams());

        commsConversation.sendCustomRequest(request);

        MsgSetCustomerDatabaseParams.Response response = (MsgSetCustomerDatabaseParams.Response) commsConversation.readCustomResponse();
        if (!response.isSuccessful()) {
            throwRemoteReaderException(response);
        }
    }

    private void sendEngineContactInfo(CommsConversation commsConversation) throws CommsConversationException, CdcRemoteReaderException, EnvironmentUserException {

        try {
            MsgSetEngineContactInfo.Request request = new MsgSetEngineContactInfo.Request();
            AgentContactInfo contactInfo = new AgentContactInfo();
            // The remote reader is told this machine's host name and the engine port from the
            // properties as the engine's contact point.
            contactInfo.setHost(InetAddress.getLocalHost().getHostName());
            contactInfo.setPort(TsProperties.getEnginePort());
            request.setEngineContactInfo(contactInfo);
            commsConversation.sendCustomRequest(request);
            MsgSetEngineContactInfo.Response resposne = (MsgSetEngineContactInfo.Response) commsConversation.readCustomResponse();
            if (!resposne.isSuccessful()) {
                throwRemoteReaderException(resposne);
            }
        } catch (UnknownHostException e) {
            throw new EnvironmentUserException(e);
        }
    }

    private void sendTsProperties(CommsConversation commsConversation) throws CommsConversationException, CdcRemoteReaderException {
        MsgSetReaderTsProperties.Request request = new MsgSetReaderTsProperties.Request();

        // Sends the values returned by TsProperties.getAllValues in a single request.
        request.setTsPropertyValues(TsProperties.getAllValues());

        commsConversation.sendCustomRequest(request);

        MsgSetReaderTsProperties.Response response = (MsgSetReaderTsProperties.Response) commsConversation.readCustomResponse();

        if (!response.isSuccessful())
            throwRemoteReaderException(response);
    }

    /**
     * Must only be called with a failed response; otherwise it throws a NecessityException. A
     * remote exception takes precedence over an error message, so a response that carries both is
     * rethrown from its exception.
     */
    private void throwRemoteReaderException(CustomMessage.BasicResponse response) throws CdcRemoteReaderException {
        if (response.isSuccessful()) {
            throw new NecessityException("Throw exception only for failed requests when the response is not successful");
        }

        if (response.getException() != null) {
            throw new CdcRemoteReaderException(response.getException());
        }
        if (response.getErrorMessage() != null) {
            throw new CdcRemoteReaderException(response.getErrorMessage());
        }
        // Reached only when the response has neither an exception nor an error message, so the
        // failure is reported as an internal NecessityException.
        if (response.getErrorMessage() == null && response.getErrorMessage() == null) {
            throw new NecessityException("The remote log reader reported that the request failed but did not provide a failure reason");
        }
    }

    /**
     * Double-checked creation. The unlocked test skips the lock when a live conversation exists,
     * and the repeated test under LOCK stops two threads from opening two conversations.
     */
    private CommsConversation getAgentConversation() throws CommsConversationException {
        if (null == agentConversation || agentConversation.isClosed()) {
            synchronized (LOCK) {
                if (null == agentConversation || agentConversation.isClosed()) {
                    TCPConnectInfo remoteConnectInfo = new TCPConnectInfo(readerConfigInfo.getHost(), Integer.parseInt(readerConfigInfo.getPort()));

                    try {
                        // The local endpoint is this machine's host name with port 0, and
                        // resolving that name can throw UnknownHostException.
                        TCPConnectInfo localConnectinfo = new TCPConnectInfo(InetAddress.getLocalHost().getHostName(), 0);

                        agentConversation = CommsConversationManager.getInstance().createAgentConversation(
                                new ConversationInfo("agent",
                                        localConnectinfo,
                                        remoteConnectInfo));
                    } catch (UnknownHostException e) {
                        // Both overloads always throw, wrapping the cause in a localized message
                        // that names the reader, its host and port, and the product. So
                        // agentConversation is never returned after a failure here.
                        throwCommsConversionException(e);
                    } catch (CommsConversationException e) {
                        throwCommsConversionException(e);
                    }
                }
            }
        }
        return agentConversation;
    }

    /**
     * A null conversation, left behind when opening it failed, is ignored. Send and close errors
     * are traced and swallowed so that, when called from a finally block, they never replace the
     * exception thrown by a setup step.
     */
    private void closeCommsConversation(CommsConversation commsConversation, StopRequestState stopRequestState) {
        if (null == commsConversation) {
            return;
        }

        try {
            MsgEndRemoteReader.Request shutDownRequest = new MsgEndRemoteReader.Request();
            shutDownRequest.setStoppingState(stopRequestState);
            commsConversation.sendCustomRequest(shutDownRequest, true);
            commsConversation.close();
        } catch (CommsConversationException e) {
            // Ignore, not much we can do here.
            Trace.traceAlways(e);
        }
    }

    /**
     * The message detail comes from the localized text of the host-resolution error.
     */
    private void throwCommsConversionException(UnknownHostException e) throws CommsConversationException {
        throw new CommsConversationException(new LocalizableString(ResourceKey.RemoteReader_FailedCommunicate,new String[]{readerConfigInfo.getName(), readerConfigInfo.getHost(), readerConfigInfo.getPort(), TransformationServerProduct.getProductName()},TSUtils.getLocalizableExceptionMessage(e)),e);
    }

    /**
     * The message detail reuses the localizable message of the underlying conversation error,
     * which stays attached as the cause.
     */
    private void throwCommsConversionException(CommsConversationException e) throws CommsConversationException {
        throw new CommsConversationException(new LocalizableString(ResourceKey.RemoteReader_FailedCommunicate,new String[]{readerConfigInfo.getName(), readerConfigInfo.getHost(), readerConfigInfo.getPort(), TransformationServerProduct.getProductName()},e.getLocalizableMessage()),e);
    }
}
