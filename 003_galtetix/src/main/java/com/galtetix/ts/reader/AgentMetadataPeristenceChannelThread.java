/*
 * Runs a thread that reads messages from one conversation and passes each one to a message handler
 * until a real stop is requested. The handler and its MetadataModel are created together on first
 * use. The first non-null message initializes the conversation before that message is handled.
 * Communication and handling failures are traced and recorded as a non-recoverable abort stop in
 * the thread's stop state. A remote end-reader request adds its own severity and reason to that
 * same stop state, and the conversation is closed however the loop ends.
 */
package com.galtetix.ts.reader;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.metadata.model.MetadataModel;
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

public class AgentMetadataPeristenceChannelThread extends TsThread implements CommunicationStoppable{
	
	private CommsConversation commsConversation;
	private StopRequestState stoppingState;
	private ReaderMessageHandlerFactory messageHandler;
	private MetadataModel metadataModel;
	
	public AgentMetadataPeristenceChannelThread(CommsConversation commsConversation){
		
		super("Agent Metadata Peristence Channel");
		this.commsConversation = commsConversation;
		stoppingState = new StopRequestState(new PipelineStopRequestState());
		
	}
		
	/**
	 * The handler and its model are built once and kept, so every message this thread handles
	 * shares one MetadataModel.
	 */
	private ReaderMessageHandlerFactory getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = ReaderMessageHandlerFactory.newHandler();
			metadataModel = new MetadataModel();
			messageHandler.setMetadataModel(metadataModel);
		}
		return messageHandler;
	}
	

	@Override
	public void runThread() {
		try {
			
			// Only the stop state ends the loop; an empty read or a caught failure leads to
			// another read.
			while (!stoppingState.isRealStopRequested()) {
				
				
				
				try {
					Message message = commsConversation.read();
					
					if (null != message) {
						// Initialization uses the first message that arrives, so the handler never
						// sees a message on a conversation that has not yet been initialized.
						if (!commsConversation.isInitialized()) {
							commsConversation.init(message);
						}
					}
					if (null != message) {
						getMessageHandler().handleMessage(message, commsConversation);
					}
					
				} catch (CommsConversationException e) {
					Trace.traceAlways(e);
					// The failure is not rethrown here; the loop keeps going until the stop state
					// reports a real stop.
					stoppingState.getPipelineStopRequestState()
							.requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				} catch (MessageHandlingException e) {
					Trace.traceAlways(e);
					stoppingState.getPipelineStopRequestState()
							.requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				}
			}
			
		} finally {
			// Closing in finally also covers unchecked exceptions that escape the loop.
			if (null != commsConversation) {
				commsConversation.close();
			}
			
		}
		
	}

	@Override
	public void stopConversationHandler(MsgEndRemoteReader.Request request) {
		// The severity and reason come from the stop state carried by the request and are copied
		// into this thread's pipeline stop state.
		StopRequestState requestState = request.getStoppingState();
		stoppingState.getPipelineStopRequestState().requestStop(requestState.getSeverity(),
					requestState.getReason());
		
	}
	
	
}
