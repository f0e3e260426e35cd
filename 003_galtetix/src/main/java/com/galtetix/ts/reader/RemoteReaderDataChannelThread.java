/*
 * Runs a thread that takes log entries from a reader queue and sends them over a comms
 * conversation to the engine. The constructor registers a listener that stores the queue once a
 * reader for this subscription is bound to one. runThread first waits for that binding. It then
 * loops: it initializes the conversation from the first message read, and on each pass it polls
 * one entry and sends it as an encoded RRSendLongEntryMessage. Stop requests go into the shared
 * stopping state. On exit the parent is asked to stop with the same severity and reason, and the
 * conversation is closed.
 */
package com.galtetix.ts.reader;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSendLongEntryMessage;
import com.galtetix.ts.reader.messages.ReaderMessageHandlerFactory;
import com.galtetix.ts.reader.messages.custom.MsgStartOracleRemoteLogReader;
import com.galtetix.ts.scrapers.StopFailedException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.nio.BufferOverflowException;

public class RemoteReaderDataChannelThread extends TsThread {

    private CommsConversation commsConversation;
    private final ChannelsController parent;

    /**
     * Holds the stop requests made by requestStop and by the error handlers below; the run loop
     * and stopDataChannel read it to decide when and how to finish.
     */
    private StopRequestState stoppingState = new StopRequestState(new PipelineStopRequestState());
    /**
     * Null until the bound listener sets it, and set back to null by stopDataChannel.
     */
    private CdcQueue<LogEntry> logEntryQueue;
    private ReaderMessageHandlerFactory messageHandler;

    private static final int LOG_ENTRY_BUFFER_SIZE_INCREMENT = 5500;
    /**
     * Current capacity of the reusable encode buffer; it only grows, in steps of the increment,
     * and is never shrunk between entries.
     */
    private int logEntryDataBufferSize = LOG_ENTRY_BUFFER_SIZE_INCREMENT;
    private ByteArrayDecoderBE logEntryDataBuffer = ByteArrayDecoderBE.allocateBE(logEntryDataBufferSize);

    public RemoteReaderDataChannelThread(CommsConversation commsConversation, ChannelsController parent) {
        super("Remote Reader Data Channel Thread - " + parent.getName());
        this.commsConversation = commsConversation;
        this.parent = parent;
        // The listener is called for every bound queue, so the subscription name is compared to
        // keep only the queue meant for this thread's parent.
        MsgStartOracleRemoteLogReader.onAfterQueueBoundToReader(new RemoteReaderQueueBoundListener() {
            @Override
            public void readerBoundToQueue(String subscription, CdcQueue<LogEntry> queue) {
                if (getSubscriptionName().equals(subscription)) {
                    logEntryQueue = queue;
                }
            }
        });
    }

    @Override
    public String getSubscriptionName() {
        return parent.getName();
    }

    private void waitForReaderQueueBinding() throws InterruptedException {
        // Polls every 100 ms and returns once a queue is bound or once a real stop is requested;
        // in the second case the queue may still be null.
        while (!stoppingState.isRealStopRequested() && logEntryQueue == null) {
            Thread.sleep(100);
        }
    }

    /**
     * Creates the handler on first use and reuses it afterwards.
     */
    private ReaderMessageHandlerFactory getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = ReaderMessageHandlerFactory.newHandler();
        }
        return messageHandler;
    }

    @Override
    public void runThread() {
        try {
            waitForReaderQueueBinding();

            LogEntry nextEntry = null;
            while (!stoppingState.isRealStopRequested()) {
                try {
                    Message message = null;
                    // Reads until a non-null message arrives and uses it to set the conversation's
                    // link and queue tags; a null read just repeats the loop.
                    while (!commsConversation.isInitialized()) {
                        message = commsConversation.read();
                        if (null != message && !commsConversation.isInitialized()) {
                            commsConversation.init(message);
                        }
                    }
                    // message is reset to null on every pass and only assigned inside the
                    // initialization loop, so only a message read while initializing reaches the
                    // handler.
                    if (null != message) {
                        getMessageHandler().handleMessage(message, commsConversation);
                    }
                    // Takes at most one entry per pass, so the stop state is checked again between
                    // entries.
                    nextEntry = logEntryQueue.pollEntry();
                    if (nextEntry != null) {
                        sendLogEntryToEngine(nextEntry);
                    }
                } catch (CommsConversationException e) {
                    Trace.traceAlways(e);
                    stoppingState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                } catch (MessageHandlingException e) {
                    Trace.traceAlways(e);
                    stoppingState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                }
                // Yields between passes to let other threads run.
                Thread.yield();
            }
            stopDataChannel();
        } catch (InterruptedException e) {
            Trace.traceAlways(e);
            stoppingState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        } catch (CdcException e) {
            Trace.traceAlways(e);
            stoppingState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        } finally {
            // Runs on every exit path, so the parent learns the final severity and reason and the
            // conversation's local queue is closed.
            if (null != commsConversation) {
                try {
                    parent.requestStop(stoppingState.getSeverity(), stoppingState.getReason());
                    commsConversation.close();
                } catch (StopFailedException e) {
                    throw new AssertionError(
                        "FixME: The new pipeline startStop intends to get rid of this exception. "
                            + "Handle properly when we get rid of it.");
                }
            }
        }
    }

    /**
     * On a normal stop the entries still queued are drained and sent first; immediate and abort
     * stops send nothing more. The queue reference is dropped in every case.
     */
    private void stopDataChannel() throws CommsConversationException, CdcException {
        if (stoppingState.isNormalStopRequested()) {
            sendQueuedDataToEngine();
        } else if (stoppingState.isImmediateOrAbortStopRequested()) {
            ;
        }
        logEntryQueue = null;
    }

    private void sendQueuedDataToEngine() throws CommsConversationException, CdcException {
        LogEntry nextEntry = null;
        while ((nextEntry = logEntryQueue.pollEntry()) != null) {
            sendLogEntryToEngine(nextEntry);
        }
    }

    private void sendLogEntryToEngine(LogEntry nextEntry) throws CommsConversationException {
        // Insert entries are traced unconditionally; other operations are not traced here.
        if (nextEntry.getOperation() == 'I') {
            Trace.traceAlways("Sending INSERT Log entry by remote reader " + nextEntry + " to output queue");
        }
        boolean done = false;
        // Retries encoding into a larger buffer until the entry fits. Example: an entry needing
        // 12000 bytes fails at 5500 and at 11000, then succeeds at 16500, which stays the size for
        // later entries.
        while (!done) {
            try {
                // write the object to the buffer
                logEntryDataBuffer.rewind();
                // Rewinding first lets every entry overwrite the same buffer from its start.
                nextEntry.writeObject(logEntryDataBuffer);
                done = true;
            } catch (BufferOverflowException boe) {
                // grow the buffer and repeat
                logEntryDataBufferSize += LOG_ENTRY_BUFFER_SIZE_INCREMENT;
                logEntryDataBuffer = ByteArrayDecoderBE.allocateBE(logEntryDataBufferSize);
            } catch (ArrayIndexOutOfBoundsException e) {
                // grow the buffer and repeat
                logEntryDataBufferSize += LOG_ENTRY_BUFFER_SIZE_INCREMENT;
                logEntryDataBuffer = ByteArrayDecoderBE.allocateBE(logEntryDataBufferSize);
            }
        }
        // The buffer's backing array becomes the log entry bytes of the request.
        byte bytes[] = logEntryDataBuffer.array();

        RRSendLongEntryMessage logEntryMessage = new RRSendLongEntryMessage();
        RRSendLongEntryMessage.Request logEntryMessageRequest = logEntryMessage.getRequest();
        logEntryMessageRequest.setLogEntry(bytes);

        // A send failure surfaces as CommsConversationException, which runThread turns into an
        // abort stop.
        commsConversation.sendRequest(logEntryMessage, true);
    }

    /**
     * Only records the request; the run loop sees it at its next check, and the severity and
     * reason are passed on to the parent when the thread exits.
     */
    public void requestStop(StopRequestSeverity stopRequestSeverity, StopRequestReason stopRequestReason) {
        stoppingState.getPipelineStopRequestState().requestStop(stopRequestSeverity, stopRequestReason);
    }

}
