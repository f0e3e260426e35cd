/*
 * Serves the control conversation of one subscription, whose name is the parent controller's name.
 * The constructor registers a listener so that, when a pipeline for that subscription starts, its
 * RemoteReaderController is kept, and later stop requests stop that pipeline as well. The loop
 * reads, initializes and dispatches messages like the agent channel thread, yielding between
 * iterations. An error records an abort stop and stops both the pipeline and the parent's
 * channels. However the loop ends, the parent is asked to stop with the recorded severity and
 * reason, and the conversation is closed.
 */
package com.galtetix.ts.reader;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.source.RemoteReaderController;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.ReaderMessageHandlerFactory;
import com.galtetix.ts.reader.messages.custom.MsgEndRemoteReader;
import com.galtetix.ts.reader.messages.custom.MsgStartOracleRemoteLogReader;
import com.galtetix.ts.scrapers.StopFailedException;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

public class RemoteReaderControlChannelThread extends TsThread implements CommunicationStoppable {

    private CommsConversation                 commsConversation;

    /**
     * Parent controller; its name is the subscription name, and stop requests for the channels go
     * through it.
     */
    private ChannelsController                channelsController;

    private StopRequestState                  stoppingState;

    private ReaderMessageHandlerFactory       messageHandler;

    /**
     * Null until a pipeline for this subscription has been reported to the listener, so every use
     * checks for null first.
     */
    private RemoteReaderController            pipelineController;

    public RemoteReaderControlChannelThread(CommsConversation commsConversation, ChannelsController parent) {
        super("Remote Reader Control Channel Thread - " + parent.getName());
        this.commsConversation = commsConversation;
        this.channelsController = parent;
        this.stoppingState = new StopRequestState(new PipelineStopRequestState());

        MsgStartOracleRemoteLogReader.onAfterRemoteReaderPipelineStarted(new RemoteReaderPipelineStartedListener() {
            @Override
            public void remoteReaderSubscriptionPipelineStarted(String subscription, RemoteReaderController pipelineController) {
                // Only the listener call for this subscription's name is kept; reports for other
                // subscriptions are ignored.
                if (RemoteReaderControlChannelThread.this.getSubscriptionName().equals(subscription)) {
                    RemoteReaderControlChannelThread.this.pipelineController = pipelineController;
                }
            }
        });
    }

    /**
     * Delegates to the parent, so the subscription name is fixed by how the controller was named.
     */
    @Override
    public String getSubscriptionName() {
        return channelsController.getName();
    }

    private ReaderMessageHandlerFactory getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = ReaderMessageHandlerFactory.newHandler();
        }

        return messageHandler;
    }

    @Override
    public void runThread() {
        try {
            while (!stoppingState.isRealStopRequested()) {
                try {
                    Message message = commsConversation.read();
                    if (null != message && !commsConversation.isInitialized())
                        commsConversation.init(message);

                    if (null != message) {
                        ReaderMessageHandlerFactory messageHandler = getMessageHandler();
                        messageHandler.handleMessage(message, commsConversation);
                    }
                } catch (CommsConversationException e) {
                    Trace.traceAlways(e);
                    stoppingState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                    stopRemoteReaderComponentOnError();
                } catch (MessageHandlingException e) {
                    Trace.traceAlways(e);
                    stoppingState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                    stopRemoteReaderComponentOnError();
                }

                // Yield lets other threads run between reads.
                Thread.yield();
            }
        } finally {
            try {
                // When the parent is a RemoteReaderChannelsController, this calls back into
                // requestStop here and also stops the data thread, so both channels end together.
                channelsController.requestStop(stoppingState.getSeverity(), stoppingState.getReason());
            } catch (StopFailedException e) {
                // A StopFailedException is turned into an AssertionError, which is unchecked and
                // propagates out of runThread.
                throw new AssertionError(
                        "FixME: The new pipeline startStop intends to get rid of this exception. Handle properly when we get rid of it.");
            }
            if (null != commsConversation) {
                commsConversation.close();
            }
        }
    }

    /**
     * Uses the abort severity and reason just recorded. It stops the pipeline, if known, before
     * stopping the parent's channels.
     */
    private void stopRemoteReaderComponentOnError() {
        // When the conversation fails, stop the pipeline and the channels the same way
        // as for a normal stop conversation request.
        try {
            if (null != pipelineController) {
                pipelineController.stopSubscription(stoppingState.getSeverity(), stoppingState.getReason());
            }
            this.channelsController.requestStop(stoppingState.getSeverity(), stoppingState.getReason());
        } catch (StopFailedException e) {
            throw new AssertionError(
                    "Fixme: New Stopping modes intend to get rid of this exception. Handle consistently in the engine.");
        }
    }

    /**
     * Stops the pipeline, then marks this thread's state so the loop ends. The pipeline is skipped
     * if the callback has not yet set pipelineController.
     */
    public void requestStop(StopRequestSeverity stopRequestSeverity, StopRequestReason stopRequestReason) throws StopFailedException {
        if (null != pipelineController) {
            pipelineController.stopSubscription(stopRequestSeverity, stopRequestReason);
        }
        this.stoppingState.getPipelineStopRequestState().requestStop(stopRequestSeverity, stopRequestReason);
    }

    /**
     * Rejects the request with a NecessityException until the pipeline has been reported. After
     * that it passes the end request's severity and reason to the parent, which for a
     * RemoteReaderChannelsController reaches requestStop here and so also stops the pipeline. A
     * StopFailedException is rethrown as a MessageHandlingException.
     */
    @Override
    public void stopConversationHandler(MsgEndRemoteReader.Request request) throws MessageHandlingException {
        if (null == pipelineController) {
            throw new NecessityException("Start remote reader did not notify the control channel of the created pipeline.");
        }

        try {
            StopRequestState requestState = request.getStoppingState();
            this.channelsController.requestStop(requestState.getSeverity(), requestState.getReason());
        } catch (StopFailedException e) {
            throw new MessageHandlingException(e);
        }
    }
}
