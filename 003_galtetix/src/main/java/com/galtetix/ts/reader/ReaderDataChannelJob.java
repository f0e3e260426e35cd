/*
 * Pipeline job that receives log entries from the remote reader over the data conversation and
 * puts them on the output queue of the shared node. startup gets the data conversation and
 * initializes the data channel. execute then polls the conversation and reads a message id and
 * length from each body. It decodes id 3 as a log-entry message and passes every other id, with
 * the whole message, to a message handler created on first use. The loop ends on a real stop
 * request or a stop entry. A communication or handling failure is traced, recorded as a
 * non-recoverable abort stop, and also ends the job, and the conversation is closed on every exit.
 */
package com.galtetix.ts.reader;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSendLongEntryMessage;
import com.galtetix.ts.reader.messages.ReaderMessageHandlerFactory;
import com.galtetix.ts.reader.messages.dataobjects.CommsMessageHeader;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class reads the log entries received from oracle redo log reader configured on the source remote agent.
 * 
 */
public class ReaderDataChannelJob extends AbstractPipelineJob {

	private CommsConversation commsConversation;
	private ReaderChannelsController readerChannelsController;
	private RemoteReader remoteReader;
	private CdcQueue<LogEntry> logEntryOutputQueue;
	private ReaderMessageHandlerFactory messageHandler;
	
	/**
	 * Construct a ReaderDataChannelJob.
	 *
	 */
	public ReaderDataChannelJob(RemoteReader remoteReader, ReaderChannelsController readerChannelsController) {
		super("Reader Data Channel - " + readerChannelsController.getName());
		this.readerChannelsController = readerChannelsController;
		this.remoteReader = remoteReader;
	}
	
	/**
	 * Execute in separate Thread, then return no value
	 */
	@Override
	public void execute() {
		// The queue is taken from the controller's node when execute starts, so the node must be
		// set on the controller before then.
		logEntryOutputQueue = this.getPipelineNode().getOutputQueue();
		boolean isStoplogEntryReceived = false;

		try {
			while (!getStopRequestState().isRealStopRequested() && !isStoplogEntryReceived) {

				// Runs on every pass, including passes where no message arrives, so the queue can
				// flush on its own schedule.
				logEntryOutputQueue.considerFlushing();

				Message message = commsConversation.read();

				if (null == message) {
					// Nothing was read: the thread yields and polls again, with no sleep between
					// reads.
					Thread.yield();
				} else {

					byte[] bytes= message.body;
					ByteArrayInputStream is=new ByteArrayInputStream(bytes);
					DataInputStream dis=new DataInputStream(is);
					CommsMessageHeader requestMessageHeader = new CommsMessageHeader();

					try {
						// DataInputStream reads big-endian 4-byte ints, so the header takes the
						// first 8 bytes. For id 3, readRequestBinary continues from byte 8.
						requestMessageHeader.setMessageId(dis.readInt());
						requestMessageHeader.setMessageLength(dis.readInt());

						switch (requestMessageHeader.getMessageId()) {
							case 3:
								RRSendLongEntryMessage logEntryMessage = new RRSendLongEntryMessage();
								logEntryMessage.setRequestMessageHeader(requestMessageHeader);
								logEntryMessage.readRequestBinary(dis);
							
								byte[] logEntryBytes = logEntryMessage.getRequest().getLogEntry();
								// The entry bytes inside the message are decoded big-endian into a
								// new LogEntry.
								ByteArrayDecoderBE arrayDecoderBE = ByteArrayDecoderBE.wrapBE(logEntryBytes);
	
								LogEntry logEntry = new LogEntry();
								logEntry.readObject(arrayDecoderBE);
		
								// The entry is queued before its operation is checked, so a stop
								// entry also reaches the consumer.
								logEntryOutputQueue.putEntry(logEntry);
	
								// Operation 'S' ends the loop after this pass. The forced flush
								// pushes the stop entry out before the conversation closes.
								isStoplogEntryReceived = logEntry.getOperation() == 'S';
								if (isStoplogEntryReceived) {
									logEntryOutputQueue.flushWritingArray(true);
	
									if (Trace.isOn()) {
										Trace.trace("Stop entry received. Stopping the data channel in remote reader configuration: " + logEntry + "");
									}
	
								}
								// Progress entries flush the output queue so the consumer can see the reader's progress.
								if (logEntry.getOperation() == 'P'
										|| logEntry.getOperation() == 'p') {
	
									if (Trace.isOn()) {
										Trace.trace("Progress message: " + logEntry + " Flushing the output queue");
									}
	
									logEntryOutputQueue.flushWritingArray(true);
	
								}
								break;
							default:
								// The full message, including the 8 header bytes already read,
								// goes to the handler.
								getMessageHandler().handleMessage(message, commsConversation);
								break;
						}
						
					} catch (IOException e) {
						// A short or malformed body fails inside the stream read and becomes a
						// MessageHandlingException. The outer catch then aborts the job.
						throw new MessageHandlingException(e);
					}
	
				}
			}

		} catch (CommsConversationException e) {
			Trace.traceAlways(e);
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			return;

		} catch (MessageHandlingException e) {
			Trace.traceAlways(e);
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			return;
		} finally {
			// Runs after the returns in both catch blocks as well as on normal exit.
			closeConversation();
		}

	}
	
	private ReaderMessageHandlerFactory getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = ReaderMessageHandlerFactory.newHandler();
		}
		return messageHandler;
	}
	
	private void closeConversation() {

		if (null != this.commsConversation) {
			// The field is not cleared, so a second call closes the same conversation again.
			this.commsConversation.close();
		}

	}

	@Override
	public PipelineNode<Object, LogEntry> getPipelineNode() {
		return readerChannelsController.getNode();
	}
	
	@Override
	public void startup() {
		try {
			// An already open data conversation is reused; a new one is created only when none
			// exists or the cached one is closed.
			this.commsConversation = readerChannelsController.getDataConversation();

			Necessity.sourceNecessity(commsConversation != null);
			remoteReader.initializeDataChannel(commsConversation);
		} catch (CdcException cdce) {
			Trace.traceAlways(cdce);
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		}
	}
	
}
