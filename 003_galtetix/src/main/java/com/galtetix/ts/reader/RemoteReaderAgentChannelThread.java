/*
 * Runs a thread that serves one conversation. It reads messages in a loop, initializes the
 * conversation from the first non-null message, and passes each message to a handler created on
 * first use. The loop ends once a real stop is requested on the thread's own stop state. That stop
 * comes either from stopConversationHandler relaying an end request's severity and reason, or from
 * a read or handling error, which is traced and recorded as an abort stop for a non-recoverable
 * error. The conversation is closed when the loop exits.
 */
package com.galtetix.ts.reader;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.ReaderMessageHandlerFactory;
import com.galtetix.ts.reader.messages.custom.MsgEndRemoteReader;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

public class RemoteReaderAgentChannelThread extends TsThread implements CommunicationStoppable {
    private CommsConversation           commsConversation;

    private StopRequestState            stoppingState;

    private ReaderMessageHandlerFactory messageHandler;

    public RemoteReaderAgentChannelThread(CommsConversation commsConversation) {
        super("Remote Reader Agent Channel");

        this.commsConversation = commsConversation;

        // Owned by this thread alone, and the loop checks it before each read.
        stoppingState = new StopRequestState(new PipelineStopRequestState());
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
                    // A null read is skipped and the loop polls again. Init runs only while the
                    // conversation reports itself as uninitialized.
                    if (null != message && !commsConversation.isInitialized())
                        commsConversation.init(message);

                    if (null != message) {
                        ReaderMessageHandlerFactory messageHandler = getMessageHandler();
                        messageHandler.handleMessage(message, commsConversation);
                    }
                } catch (CommsConversationException e) {
                    Trace.traceAlways(e);
                    // The error is not rethrown; the abort stop recorded here is what the loop's
                    // stop check reads.
                    stoppingState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                } catch (MessageHandlingException e) {
                    Trace.traceAlways(e);
                    stoppingState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                }
            }
        } finally {
            if (null != commsConversation) {
                commsConversation.close();
            }
        }
    }

    @Override
    public void stopConversationHandler(MsgEndRemoteReader.Request request) {
        StopRequestState requestState = request.getStoppingState();
        stoppingState.getPipelineStopRequestState().requestStop(requestState.getSeverity(), requestState.getReason());
    }
}
