/*
 * Starts a remote log reader pipeline for one subscription on request and lets other code hook
 * into two points of that start-up. Static listener lists, filled through
 * onAfterQueueBoundToReader and onAfterRemoteReaderPipelineStarted, are shared by all handlers.
 * The Handler builds a RemoteReaderController for the subscription name, creates and initializes
 * its pipeline, and takes the log reader's output queue. It then tells each queue-bound listener
 * about that queue, starts the subscription, tells each pipeline-started listener, and finally
 * replies with success. SQLException and CdcException during start-up become
 * MessageHandlingException, so no success reply is sent.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.source.RemoteReaderController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.RemoteReaderPipelineStartedListener;
import com.galtetix.ts.reader.RemoteReaderQueueBoundListener;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.dataobjects.OracleReaderSubscriptionStartUpInfo;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.queue.CdcQueue;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MsgStartOracleRemoteLogReader extends CustomMessage
{
	/**
	 * Static, so listeners registered once apply to every later start-up in this process; they are
	 * called in registration order.
	 */
	private static final List<RemoteReaderQueueBoundListener> onAfterQueueBoundListeners = new ArrayList<>();
	private static final List<RemoteReaderPipelineStartedListener> onAfterRemoteReaderPipelineStartedListeners = new ArrayList<>();
	
	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;
		private OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo;
		
		public OracleReaderSubscriptionStartUpInfo getOracleReaderSubscriptionStartUpInfo()
		{
			return oracleReaderSubscriptionStartUpInfo;
		}

		public void setOracleReaderSubscriptionStartUpInfo(OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo)
		{
			this.oracleReaderSubscriptionStartUpInfo = oracleReaderSubscriptionStartUpInfo;
		}

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}

	}

	public static class Response extends BasicResponse
	{
		private static final long serialVersionUID = 1L;
	}

	public static class Handler extends CustomMessageHandler
	{
		private Request request;
		private static final String LOG_ENTRY_QUEUE = "Log entry queue:";
		
		@Override
		public void handleRequest(RRSerializedObjectMessage message, Object requestObj, CommsConversation conversation, MetadataModel metadataModel) throws MessageHandlingException, CommsConversationException
		{
			this.request = (Request) requestObj;
			
			OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo = this.request.getOracleReaderSubscriptionStartUpInfo();
			
			// Start-up runs before the reply is built, so the success Response is sent only if
			// startLogReader returns normally.
			startLogReader(oracleReaderSubscriptionStartUpInfo);

			Response replyContent = new Response();

			replyContent.setSuccess(true);

			conversation.sendReply(message, replyContent);
		}

		private void startLogReader(OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo) throws MessageHandlingException
		{
			try
			{
				
				JournalBookmark journalBookmark = oracleReaderSubscriptionStartUpInfo.getJournalBookmark();
				
				MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
				
				bookmarkContainer.setJournalBookmark(0, journalBookmark);
				
				// The controller is keyed by the subscription name; the pipeline is created and
				// then initialized before its output queue is read.
				RemoteReaderController controller = new RemoteReaderController(oracleReaderSubscriptionStartUpInfo.getSubscriptionName());
				controller.createPipeline();
				controller.initializePipeline();

				// The queue comes from the log reader's output node; a null queue is rejected
				// below before any listener sees it.
				CdcQueue<LogEntry> logEntryQueue = controller.getLogReader().getOutputNode(null).getOutputQueue();
					
				if(null == logEntryQueue)
				{
					// Thrown before any listener is notified or the subscription is started.
					throw new NecessityException("Log reader component returned null output queue. There is nothing to bind as input queue to the data channel on the remote log reader");
				}
				
				if(onAfterQueueBoundListeners.size() > 0)
				{
					// Queue-bound listeners are called before startSubscription, so they receive
					// the queue before the subscription is started.
					for (RemoteReaderQueueBoundListener listener : onAfterQueueBoundListeners)
					{
						listener.readerBoundToQueue(oracleReaderSubscriptionStartUpInfo.getSubscriptionName(), logEntryQueue);
					}
				}
				
				// Pipeline-started listeners run only after this returns, and each receives the
				// controller itself.
				controller.startSubscription();
				if(onAfterRemoteReaderPipelineStartedListeners.size() > 0)
				{
					for (RemoteReaderPipelineStartedListener listener : onAfterRemoteReaderPipelineStartedListeners)
					{
						listener.remoteReaderSubscriptionPipelineStarted(oracleReaderSubscriptionStartUpInfo.getSubscriptionName(), controller);
					}
				}
			}
			catch (SQLException e)
			{
				// Wrapping lets database failures leave through the declared
				// MessageHandlingException; handleRequest then skips its success reply.
				throw new MessageHandlingException(e);
			}
			catch (CdcException e)
			{
				throw new MessageHandlingException(e);
			}
		}

		@Override
		public Serializable getErrorReplyMessage(LocalizableString error)
		{
			// Defers to CustomMessageHandler's error reply instead of building a Response as the
			// other handlers in this package do.
			return super.getErrorReplyMessage(error);
		}

		@Override
		public Serializable getErrorReplyMessage(Exception exception)
		{
			return super.getErrorReplyMessage(exception);
		}
	}
	
	
    /**
     * Registers a listener that is told the subscription name and the log reader's output queue
     * once the pipeline has been initialized.
     */
    public static void onAfterQueueBoundToReader(RemoteReaderQueueBoundListener listener)
    {
    	// The list keeps duplicates, so a listener registered twice is called twice per start-up.
    	onAfterQueueBoundListeners.add(listener);
    }
    
    /**
     * Registers a listener that receives the subscription name and controller after
     * startSubscription returns; duplicates are kept.
     */
    public static void onAfterRemoteReaderPipelineStarted(RemoteReaderPipelineStartedListener listener)
    {
    	onAfterRemoteReaderPipelineStartedListeners.add(listener);
    }
}
