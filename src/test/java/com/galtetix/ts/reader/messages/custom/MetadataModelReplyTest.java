/*
 * Checks that the commit, rollback and close handlers of the metadata model answer a successful
 * request with a successful BasicResponse. A stub conversation keeps the reply rather than sending
 * it. A stub model succeeds without a database. Close runs on a thread that implements
 * CommunicationStoppable, as its handler requires.
 */
package com.galtetix.ts.reader.messages.custom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.CommunicationStoppable;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;

import java.io.Serializable;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

class MetadataModelReplyTest
{
  /** Keeps the reply instead of sending it. */
  private static final class Conversation extends CommsConversation
  {
    Serializable reply;

    Conversation()
    {
      // The cast picks the constructor overload taking an Integer.
      super((Integer) null);
    }

    @Override
    public Message read()
    {
      return null;
    }

    @Override
    public void sendReply(RRSerializedObjectMessage message, Serializable content)
    {
      reply = content;
    }

    /**
     * If no reply was sent, reply is null and isSuccessful throws NullPointerException; a reply of
     * another type throws ClassCastException.
     */
    boolean repliedSuccess()
    {
      return ((CustomMessage.BasicResponse) reply).isSuccessful();
    }
  }

  /** A model whose commit, rollback and close succeed without a database. */
  private static final class Model extends MetadataModel
  {
    Model()
    {
      // The cast picks the constructor overload taking a Connection. The overrides below never
      // touch this null connection.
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
     * Does nothing, so the close handler can ask for its conversation handler to be stopped
     * without ending anything.
     */
    @Override
    public void stopConversationHandler(MsgEndRemoteReader.Request request)
    {
    }
  }

  @Test
  void successfulCommitRollbackAndCloseAreRepliedAsSuccessful() throws Exception
  {
    Conversation commit = new Conversation();
    new MsgCommitMetadataModel.Handler().handleRequest(null, new MsgCommitMetadataModel.Request(), commit, new Model());
    assertTrue(commit.repliedSuccess());

    Conversation rollback = new Conversation();
    new MsgRollbackMetadataModel.Handler().handleRequest(null, new MsgRollbackMetadataModel.Request(), rollback, new Model());
    assertTrue(rollback.repliedSuccess());

    Conversation close = new Conversation();
    // An exception thrown on this thread does not reach the test. It shows up only as a missing
    // reply, and then repliedSuccess fails.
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
    // join waits until the handler has finished, so the reply it stored is visible when it is
    // checked below.
    thread.join();
    assertTrue(close.repliedSuccess());
  }
}
