/*
 * Gives metadata commit, rollback and close one entry point, which either sends them as custom
 * request messages over a comms conversation to the agent or hands them to a local
 * MetadataPersistence. The constructor reads TSUtils.isRemoteReader() once and keeps the answer,
 * and that choice picks the path for every later call. In remote mode open() must run first to
 * create the conversation that commit, rollback and close use, and close() ends it. A remote reply
 * that is not successful becomes an exception through throwRemoteMetadataException, and
 * conversation failures become RemoteMetadataPbException.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.MetadataPersistence;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.conversation.CommsConversationManager;
import com.galtetix.ts.reader.dataobjects.ConversationInfo;
import com.galtetix.ts.reader.messages.AgentEnvironment;
import com.galtetix.ts.reader.messages.custom.CustomMessage;
import com.galtetix.ts.reader.messages.custom.MsgCloseMetadataModel;
import com.galtetix.ts.reader.messages.custom.MsgCommitMetadataModel;
import com.galtetix.ts.reader.messages.custom.MsgRollbackMetadataModel;
import com.galtetix.ts.reader.messages.dataobjects.AgentContactInfo;
import com.galtetix.ts.util.TSUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class RemoteMetadataPersistenceBase {

  /**
   * Local delegate that this class never assigns, so it must be set before commit, rollback or
   * close run in local mode; close() clears it to null.
   */
  protected MetadataPersistence metadataPersistence = null;
  /**
   * Created by open() in remote mode and cleared by close(), so it is null before open() and after
   * close().
   */
  protected CommsConversation commsConversation;
  protected boolean isRemoteReader;

  protected RemoteMetadataPersistenceBase() {
    super();
    this.isRemoteReader = TSUtils.isRemoteReader();
  }

  public void open() throws CommsConversationException {
    // Checked only when Java assertions are enabled.
    assert (remoteReaderIsInitialized()) : "The  remote reader has not been initialized with engine information.";
    AgentEnvironment agentEnvironment = AgentEnvironment.getEnvironment();
    AgentContactInfo agentContactInfo = agentEnvironment.getAgentContactInfo();
    // This asks for the remote-reader mode again instead of using the field cached by the
    // constructor; in local mode open() creates nothing.
    if (TSUtils.isRemoteReader()) {
      TCPConnectInfo remoteConnectInfo = new TCPConnectInfo(agentContactInfo.getHost(), agentContactInfo.getPort());
      try {
        // The local end uses this host's name with port 0, and the conversation named
        // metadata_persistence points at the agent host and port read above.
        TCPConnectInfo localConnectInfo = new TCPConnectInfo(InetAddress.getLocalHost().getHostName(), 0);
        ConversationInfo conversationInfo = new ConversationInfo("metadata_persistence", localConnectInfo,
          remoteConnectInfo);
        commsConversation = CommsConversationManager.getInstance().createMetadataModelConversation(conversationInfo);
      }
      catch (UnknownHostException e) {
        // Both failure kinds are rethrown as a CommsConversationException whose message names the
        // product, agent host and port, with the original exception kept as the cause.
        throwCommsConversionException(e, agentContactInfo);
      }
      catch (CommsConversationException e) {
        throwCommsConversionException(e, agentContactInfo);
      }
    }
  }

  private boolean remoteReaderIsInitialized() {
    return AgentEnvironment.getEnvironment().isInitialzed();
  }

  public void commit() {
    if (isRemoteReader) {
      try {
        MsgCommitMetadataModel.Request request = new MsgCommitMetadataModel.Request();
        commsConversation.sendCustomRequest(request);
        // The reply is cast to the matching response type, so any other reply type fails with a
        // ClassCastException before success is checked.
        MsgCommitMetadataModel.Response response = (MsgCommitMetadataModel.Response) commsConversation
          .readCustomResponse();
        if (!response.isSuccessful()) {
          throwRemoteMetadataException(response);
        }
      }
      catch (CommsConversationException e) {
        throw new RemoteMetadataPbException(e);
      }
    }
    else {
      // Local mode passes the call straight to the delegate, with no message exchange.
      metadataPersistence.commit();
    }
  }

  public void rollback() {
    if (isRemoteReader) {
      try {
        MsgRollbackMetadataModel.Request request = new MsgRollbackMetadataModel.Request();
        commsConversation.sendCustomRequest(request);
        MsgRollbackMetadataModel.Response response = (MsgRollbackMetadataModel.Response) commsConversation
          .readCustomResponse();
        if (!response.isSuccessful()) {
          throwRemoteMetadataException(response);
        }
      }
      catch (CommsConversationException e) {
        throw new RemoteMetadataPbException(e);
      }
    }
    else {
      metadataPersistence.rollback();
    }
  }

  public void close() {
    if (isRemoteReader) {
      try {
        MsgCloseMetadataModel.Request request = new MsgCloseMetadataModel.Request();
        commsConversation.sendCustomRequest(request);
        MsgCloseMetadataModel.Response response = (MsgCloseMetadataModel.Response) commsConversation
          .readCustomResponse();
        // The conversation is closed and dropped before the response is checked, so it is released
        // even when the remote close reports failure.
        commsConversation.close();
        commsConversation = null;
        if (!response.isSuccessful()) {
          throwRemoteMetadataException(response);
        }
      }
      catch (CommsConversationException e) {
        throw new RemoteMetadataPbException(e);
      }
    }
    else {
      metadataPersistence.close();
      metadataPersistence = null;
    }
  }

  protected void throwCommsConversionException(UnknownHostException e, AgentContactInfo engineContactInfo) throws CommsConversationException {
    throw new CommsConversationException(new LocalizableString(ResourceKey.RemoteReader_FailedCommunicateWithEngine, new Object[]{TransformationServerProduct.getProductName(),
            engineContactInfo.getHost(), String.valueOf(engineContactInfo.getPort())},
            TSUtils.getLocalizableExceptionMessage(e)), e);
  }

  protected void throwCommsConversionException(CommsConversationException e, AgentContactInfo engineContactInfo) throws CommsConversationException {
    throw new CommsConversationException(new LocalizableString(ResourceKey.RemoteReader_FailedCommunicateWithEngine, new Object[]{TransformationServerProduct.getProductName(),
            engineContactInfo.getHost(), String.valueOf(engineContactInfo.getPort())}, e.getLocalizableMessage()), e);
  }

  protected static void throwRemoteMetadataException(CustomMessage.BasicResponse response)
          throws RemoteMetadataPbException {
    // Must only be called with a failed response, and a successful one is treated as a programming
    // error.
    if (response.isSuccessful()) {
      throw new NecessityException("Throw exception only for failed requests when the response is not successful");
    }
    // A remote exception takes precedence over an error message when the response carries both.
    if (response.getException() != null) {
      throw new RemoteMetadataPbException(response.getException());
    }
    if (response.getErrorMessage() != null) {
      throw new RemoteMetadataPbException(response.getErrorMessage());
    }
    // should not occur
    if (response.getErrorMessage() == null && response.getException() == null) {
      // Reached only when the failed response carries neither an exception nor an error message.
      throw new NecessityException(
              "The the access to remote metadata reported that the request failed but did not provide a failure reason" +
                      response);
    }
  }
}
