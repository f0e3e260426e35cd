/*
 * Receives log entries from a remote reader over the data conversation and puts them on the
 * pipeline node's output queue. startup takes the data conversation from the channels controller
 * and sends an empty opening request on it. execute then reads messages until a real stop is
 * requested or a stop log entry arrives. Messages whose header id marks a log entry are decoded
 * and queued, and all others go to a message handler created on first use. Communication or
 * decoding failures request an abort stop, and the conversation is closed however the loop ends.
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

public class ReaderDataChannelJob extends AbstractPipelineJob {

    private CommsConversation commsConversation;
    private ReaderChannelsController readerChannelsController;
    private RemoteReader remoteReader;
    
    private CdcQueue<LogEntry> logEntryOutputQueue;
    private ReaderMessageHandlerFactory messageHandler;

    public ReaderDataChannelJob(RemoteReader remoteReader, ReaderChannelsController readerChannelsController) {
        super("Reader Data Channel - " + readerChannelsController.getName());
        this.readerChannelsController = readerChannelsController;
        this.remoteReader = remoteReader;
    }

    @Override
    public void execute() {
    	
    	logEntryOutputQueue = getPipelineNode().getOutputQueue();
    	boolean isStoplogEntryReceived = false;
		try {
			while (!getStopRequestState().isRealStopRequested() && !isStoplogEntryReceived) {
				// Runs on every pass, even when read returns no message, giving the queue a chance
				// to flush while the channel is idle.
				logEntryOutputQueue.considerFlushing();
				Message message = commsConversation.read();
				// A null read means no message was ready; the thread yields and the loop checks
				// the stop state again.
				if (null == message) {
					Thread.yield();
				} else {
					byte[] bytes = message.body;
					ByteArrayInputStream is = new ByteArrayInputStream(bytes);
					DataInputStream dis = new DataInputStream(is);
					CommsMessageHeader requestMessageHeader = new CommsMessageHeader();
					try {
						// The body starts with two big-endian ints, message id then length, as
						// DataInputStream reads them; the rest of the stream is left for the
						// message-specific reader.
						requestMessageHeader.setMessageId(dis.readInt());
						requestMessageHeader.setMessageLength(dis.readInt());

						switch (requestMessageHeader.getMessageId()) {
						// log entry sent by the remote reader
						case 3:
							RRSendLongEntryMessage logEntryMessage = new RRSendLongEntryMessage();
							logEntryMessage.setRequestMessageHeader(requestMessageHeader);
							logEntryMessage.readRequestBinary(dis);
							byte[] logEntryBytes = logEntryMessage.getRequest().getLogEntry();
							ByteArrayDecoderBE arrayDecoderBE = ByteArrayDecoderBE.wrapBE(logEntryBytes);
							LogEntry logEntry = new LogEntry();
							logEntry.readObject(arrayDecoderBE);
							// The entry is queued before its operation is checked, so a stop entry
							// is itself passed downstream; after it the writing array is flushed
							// and the loop exits.
							logEntryOutputQueue.putEntry(logEntry);
							isStoplogEntryReceived = logEntry.getOperation() == 'S';
							if (isStoplogEntryReceived) {
								logEntryOutputQueue.flushWritingArray(true);
								if (Trace.isOn()) {
									Trace.trace("Stop entry received. Stopping the data channel in remote reader configuration: " + logEntry + "");
								}
							}
							// Progress entries, with either upper or lower case P, force the
							// writing array to be flushed at once.
							if (logEntry.getOperation() == 'P' || logEntry.getOperation() == 'p') {
								if (Trace.isOn()) {
									Trace.trace("Progress message: " + logEntry + " Flushing the output queue");
								}
								logEntryOutputQueue.flushWritingArray(true);
							}
							break;
						default:
							// The whole message, including the header bytes already read here, is
							// handed over together with the conversation.
							getMessageHandler().handleMessage(message, commsConversation);
							break;
						}
					} catch (IOException e) {
						// Wrapping the read failure lets the catch below treat a short or
						// malformed body, such as an EOFException from DataInputStream, like any
						// other message-handling failure and abort the pipeline.
						throw new MessageHandlingException(e);
					}
				}
			}
		} catch (CommsConversationException e) {
			Trace.traceAlways(e);
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		} catch (MessageHandlingException e) {
			Trace.traceAlways(e);
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		} finally {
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
    	if (null != commsConversation) {
    		commsConversation.close();
    	}
	}
	
    @Override
    public PipelineNode<Object, LogEntry> getPipelineNode() {
        return readerChannelsController.getNode();
    }
   
    @Override
    public void startup() {
        try {
        	commsConversation = readerChannelsController.getDataConversation();
        	Necessity.necessity(commsConversation != null);
        	// Sends an empty request on the data conversation without reading a response.
        	remoteReader.initializeDataChannel(commsConversation);
        } catch (CdcException cdce) {
        	Trace.traceAlways(cdce);
        	getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);	
        }
    }
    
    

}
