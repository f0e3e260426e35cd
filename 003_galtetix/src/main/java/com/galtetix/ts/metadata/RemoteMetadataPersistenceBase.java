/*
 * Routes commit, rollback and close of a metadata session either to a remote engine over a comms
 * conversation or to a local MetadataPersistence, depending on the isRemoteReader flag read at
 * construction. In remote mode, open must run first to create the conversation from the agent
 * environment's host and port. In local mode, the protected metadataPersistence field starts null
 * and must be assigned before use. Each remote operation sends a custom request and reads its
 * response, turns a failed response into a RemoteMetadataPbException through
 * throwRemoteMetadataException, and wraps transport errors in the same exception type.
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

/**
 * Mechanism for communicating with a remote metadata server.
 */
public abstract class RemoteMetadataPersistenceBase
{
  /**
   * Local delegate used when not a remote reader; close in local mode sets it back to null.
   */
  protected MetadataPersistence metadataPersistence = null;
  /**
   * Captured once per instance. Commit, rollback and close branch on this copy, whereas open asks
   * TSUtils again.
   */
  protected boolean isRemoteReader = TSUtils.isRemoteReader();
  /**
   * Set only by open in remote mode, and set back to null by close.
   */
  protected CommsConversation commsConversation; 
  
  protected RemoteMetadataPersistenceBase()
  {
  }
  
  /**
   * Creates the conversation only when TSUtils reports a remote reader and otherwise does nothing.
   * The assert fires only when Java assertions are enabled.
   */
  public void open() throws CommsConversationException
  {
    assert remoteReaderIsInitialized() : "The  remote reader has not been initialized with engine information.";
    
    final AgentEnvironment agentEnvironment = AgentEnvironment.getEnvironment();
    final AgentContactInfo agentContactInfo = agentEnvironment.getAgentContactInfo();
    if (TSUtils.isRemoteReader())
    {
      TCPConnectInfo remoteConnectInfo = new TCPConnectInfo(agentContactInfo.getHost(), agentContactInfo.getPort());
      try
      {
        // The local end is this machine's host name with port 0, and the remote end is the agent
        // contact's host and port. getLocalHost can throw UnknownHostException, which is handled
        // below.
        TCPConnectInfo localConnectInfo = new TCPConnectInfo(InetAddress.getLocalHost().getHostName(), 0);
        ConversationInfo conversationInfo = new ConversationInfo("metadata_persistence", localConnectInfo, remoteConnectInfo);
        
        commsConversation = CommsConversationManager.getInstance().createMetadataModelConversation(conversationInfo);
      }
      catch (UnknownHostException e)
      {
        // Both catch branches rethrow as a CommsConversationException that names the agent host
        // and port, so open does not return normally after either failure.
        throwCommsConversionException(e, agentContactInfo);
      }
      catch (CommsConversationException e)
      {
        throwCommsConversionException(e, agentContactInfo);
      }
    }
  }
  
  private boolean remoteReaderIsInitialized()
  {
    return AgentEnvironment.getEnvironment().isInitialzed();
  }

  public void commit()
  {
    if (isRemoteReader)
    {
      try
      {
        MsgCommitMetadataModel.Request request = new MsgCommitMetadataModel.Request();
        
        // Each request is followed by exactly one response read on the same conversation, and the
        // cast expects that response to be the commit response.
        commsConversation.sendCustomRequest(request);
        
        MsgCommitMetadataModel.Response response = (MsgCommitMetadataModel.Response) commsConversation.readCustomResponse();
        
        if (!response.isSuccessful())
        {
          throwRemoteMetadataException(response);
        }
      }
      catch (CommsConversationException e)
      {
        // Transport failures become the unchecked RemoteMetadataPbException, so callers of commit,
        // rollback and close need not declare CommsConversationException.
        throw new RemoteMetadataPbException(e);
      }
    }
    else
    {
      metadataPersistence.commit();
    }
  }

  public void rollback()
  {
    if (isRemoteReader)
    {
      try
      {
        MsgRollbackMetadataModel.Request request = new MsgRollbackMetadataModel.Request();
        
        commsConversation.sendCustomRequest(request);
        
        MsgRollbackMetadataModel.Response response = (MsgRollbackMetadataModel.Response) commsConversation.readCustomResponse();
        
        if (!response.isSuccessful())
        {
          throwRemoteMetadataException(response);
        }
      }
      catch (CommsConversationException e)
      {
        throw new RemoteMetadataPbException(e);
      }
    }
    else
    {
      metadataPersistence.rollback();
    }
  }
  
  public void close()
  {
    if (isRemoteReader)
    {
      try
      {
        MsgCloseMetadataModel.Request request = new MsgCloseMetadataModel.Request();
        
        commsConversation.sendCustomRequest(request);
        
        MsgCloseMetadataModel.Response response = (MsgCloseMetadataModel.Response) commsConversation.readCustomResponse();
        
        // The conversation is closed and cleared before the response is checked, so it is gone
        // even when the remote close reports failure.
        commsConversation.close();
        commsConversation = null;
        
        if (!response.isSuccessful())
        {
          throwRemoteMetadataException(response);
        }
      }
      catch (CommsConversationException e)
      {
        throw new RemoteMetadataPbException(e);
      }
    }
    else
    {
      metadataPersistence.close();
      // After a local close the delegate is dropped, so it must be assigned again before any
      // further commit, rollback or close.
      metadataPersistence = null;
    }
  }

  /**
   * Always throws. The message uses RemoteReader_FailedCommunicateWithEngine with the product
   * name, host and port (the port converted to a string) and chains the cause's localizable
   * message.
   */
  protected void throwCommsConversionException(UnknownHostException e, AgentContactInfo engineContactInfo) throws CommsConversationException
  {
    throw new CommsConversationException(
      new LocalizableString(ResourceKey.RemoteReader_FailedCommunicateWithEngine,
                                  new Object[] {TransformationServerProduct.getProductName(), engineContactInfo.getHost(), String.valueOf(engineContactInfo.getPort())},
                                  TSUtils.getLocalizableExceptionMessage(e)),
      e);
  }
  
  /**
   * Same as the overload above, but the nested message comes from the CommsConversationException's
   * own localizable message.
   */
  protected void throwCommsConversionException(CommsConversationException e, AgentContactInfo engineContactInfo) throws CommsConversationException
  {
    throw new CommsConversationException(
      new LocalizableString(ResourceKey.RemoteReader_FailedCommunicateWithEngine,
                                  new Object[] {TransformationServerProduct.getProductName(), engineContactInfo.getHost(), String.valueOf(engineContactInfo.getPort())},
                                  e.getLocalizableMessage()),
      e);
  }
  
  /**
   * Always throws. Passing a successful response gives a NecessityException. Otherwise the carried
   * exception takes precedence over the error message, and a response carrying neither gives a
   * NecessityException whose text includes the response.
   */
  protected static void throwRemoteMetadataException(CustomMessage.BasicResponse response) throws RemoteMetadataPbException
  {
    if (response.isSuccessful())
    {
      throw new NecessityException("Throw exception only for failed requests when the response is not successful");
    }
    else
    {
      if (response.getException() != null)
      {
        throw new RemoteMetadataPbException(response.getException());
      }
      
      if (response.getErrorMessage() != null)
      {
        throw new RemoteMetadataPbException(response.getErrorMessage());
      }
      
      if (response.getErrorMessage() == null && response.getErrorMessage() == null)
      {
        throw new NecessityException("The the access to remote metadata reported that the request failed but did not provide a failure reason" + response);
      }
    }
  }

}
