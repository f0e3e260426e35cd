/*
 * Exercises the serialized-object messages between the engine and a remote reader without a
 * network. Loopback keeps the bytes a conversation writes and hands them back from read, so a
 * handler's reply can be parsed as the engine would parse it. Conversation keeps the reply object
 * instead, and Model and HandlerThread empty the database and stop hooks. One test shows that a
 * request or reply holding a URI is refused with NecessityException; the other shows that the
 * commit, rollback and close handlers reply successfully.
 */
package com.galtetix.ts.reader.messages.custom;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.CommunicationStoppable;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;
import com.galtetix.ts.reader.messages.SerializedObjectMessageHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MetadataModelReplyTest
{
  /** Keeps the reply instead of sending it. */
  private static final class Conversation extends CommsConversation
  {
    Serializable reply;

    Conversation()
    {
      // The cast selects the Integer constructor of CommsConversation for the null argument.
      super((Integer) null);
    }

    @Override
    public Message read()
    {
      // No incoming message is needed, since the handlers are called directly.
      return null;
    }

    @Override
    public void sendReply(RRSerializedObjectMessage message, Serializable content)
    {
      reply = content;
    }

    boolean repliedSuccess()
    {
      // Throws if no reply has been sent or the reply is not a CustomMessage.BasicResponse.
      return ((CustomMessage.BasicResponse) reply).isSuccessful();
    }
  }

  /** Reads back what it writes, as the engine reads the reply of the remote reader. */
  private static final class Loopback extends CommsConversation
  {
    byte[] written;

    Loopback()
    {
      super((Integer) null);
    }

    @Override
    public void write(byte[] message, boolean flush)
    {
      // Keeps only the last message; a later write replaces it.
      written = message;
    }

    @Override
    public Message read()
    {
      // Wraps the last written bytes as an incoming message, so readCustomResponse on this
      // conversation parses the reply just written.
      return new Message(null, null, null, written, false);
    }
  }

  /** A model whose commit, rollback and close succeed without a database. */
  private static final class Model extends MetadataModel
  {
    Model()
    {
      // The Connection cast selects the constructor; commit, rollback and close are overridden to
      // do nothing.
      super((Connection) null);
    }

    @Override
    public void commit()
    {
    }

    @Override
    public void rollback()
    {
    }

    @Override
    public void close()
    {
    }
  }

  /** The close handler stops the conversation handler of the thread that runs it. */
  private static final class HandlerThread extends Thread implements CommunicationStoppable
  {
    HandlerThread(Runnable task)
    {
      super(task);
    }

    /**
     * Does nothing, so the thread that runs the close handler simply finishes.
     */
    @Override
    public void stopConversationHandler(MsgEndRemoteReader.Request request)
    {
    }
  }

  /**
   * Java-serializes the request and puts the bytes into a new message, as a sender on the other
   * side would.
   */
  private static RRSerializedObjectMessage readerMessage(Serializable request) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(bytes);
    oos.writeObject(request);
    oos.flush();
    RRSerializedObjectMessage message = new RRSerializedObjectMessage();
    message.getRequest().setSerializedObject(bytes.toByteArray());
    return message;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Test
  void aRequestOrReplyHoldingAClassNoMessageCarriesIsRefused() throws Exception
  {
    // the request goes to the reader's handler and its reply back to the engine
    Loopback conversation = new Loopback();
    MsgSetReaderTsProperties.Request properties = new MsgSetReaderTsProperties.Request();
    // An empty raw list is a value the message may carry, so this round trip must succeed.
    properties.setTsPropertyValues(new ArrayList());
    // The handler writes its reply through the Loopback, and readCustomResponse then reads it
    // back.
    new SerializedObjectMessageHandler().handle(readerMessage(properties), conversation, null);
    assertTrue(((CustomMessage.BasicResponse) conversation.readCustomResponse()).isSuccessful());

    // a property list or an error argument that holds a URI is refused
    properties.setTsPropertyValues((List) Arrays.asList(URI.create("file:/tsproperties")));
    // Serializing the list that holds a URI succeeds; the refusal comes when the handler
    // deserializes it.
    RRSerializedObjectMessage refused = readerMessage(properties);
    assertThrows(NecessityException.class, () -> new SerializedObjectMessageHandler().handle(refused, conversation, null));
    MsgSetReaderTsProperties.Response error = new MsgSetReaderTsProperties.Response();
    // The URI is an argument of the localizable error message, so it sits inside the serialized
    // reply.
    error.setErrorMessage(new LocalizableString(ResourceKey.DMMDAccessLayer_dbms_connection_null, new Object[] { URI.create("file:/reader") }));
    conversation.sendReply(new RRSerializedObjectMessage(), error);
    // The reply was written through the Loopback, so reading it back must refuse the URI as the
    // handler did.
    assertThrows(NecessityException.class, conversation::readCustomResponse);
  }

  @Test
  void successfulCommitRollbackAndCloseAreRepliedAsSuccessful() throws Exception
  {
    Conversation commit = new Conversation();
    // Each handler gets a fresh Model whose commit or rollback does nothing, and its reply is kept
    // by the Conversation.
    new MsgCommitMetadataModel.Handler().handleRequest(null, new MsgCommitMetadataModel.Request(), commit, new Model());
    assertTrue(commit.repliedSuccess());

    Conversation rollback = new Conversation();
    new MsgRollbackMetadataModel.Handler().handleRequest(null, new MsgRollbackMetadataModel.Request(), rollback, new Model());
    assertTrue(rollback.repliedSuccess());

    Conversation close = new Conversation();
    // The close handler runs on a HandlerThread, whose stopConversationHandler is the stop hook
    // that the close handler calls on the thread running it.
    Thread thread = new HandlerThread(() -> {
      try
      {
        new MsgCloseMetadataModel.Handler().handleRequest(null, new MsgCloseMetadataModel.Request(), close, new Model());
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e);
      }
    });
    thread.start();
    // join waits for the handler, so the reply is set before it is checked. An exception in the
    // thread would leave the reply null and fail the check.
    thread.join();
    assertTrue(close.repliedSuccess());
  }
}
