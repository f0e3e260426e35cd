/*
 * Routes one incoming request to its handler by the numeric message id in the header, covering the
 * replication-specific requests and passing every other id to the general handler factory. Each
 * known id builds a fresh handler and a fresh message object, attaches the header, decodes the
 * request body from the stream according to the agent's version and features, and hands the
 * message to the handler, which then does its own replying. The boolean tells the caller whether
 * the message was taken.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.generated.MsgGetDdlRulesets;
import com.galtetix.common.eamessage.generated.MsgGetDdlSchemas;
import com.galtetix.common.eamessage.generated.MsgGetDdlTables;
import com.galtetix.common.eamessage.generated.MsgGetLatencyAlertsV530;
import com.galtetix.common.eamessage.generated.MsgGetSystemIds;
import com.galtetix.common.eamessage.generated.MsgGetTargetInfoX;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablesX;
import com.galtetix.common.eamessage.generated.MsgGetTgtStatus;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.generated.TsMessageHandlerFactory;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Creates incoming message handlers for the Netezza DR agent
 */
public final class TsMessageHandlerFactoryForNetezzaDR {
	
	/**
	 * Creates and calls the appropriate message handler.
	 * 
	 * @param requestMessageHeader the request's message header
	 * @param is the request's data
	 * @return true if the message was handled, false otherwise
	 */
	public static boolean handleMessage(EaMessageHeader requestMessageHeader, DataInputStream is, AgentExecutive agentExecutive) throws IOException, AgentException {

		int messageId;
		
		messageId = requestMessageHeader.getMessageId();

		// A case for an id here shadows whatever the general factory does with that same id,
		// because the default branch is reached only for ids not listed.
		switch(messageId) {
			// Every case repeats the same four steps with its own handler and message types;
			// adding an id means adding a case of this shape with a matching pair.
			case 2060: {
				MsgGetDdlRulesetsHandler messageHandler = new MsgGetDdlRulesetsHandler();
				MsgGetDdlRulesets message = new MsgGetDdlRulesets();
				message.setRequestMessageHeader(requestMessageHeader);
				// The body must be decoded before handling, since the handler works only on the
				// filled message object; if decoding throws, the handler is never called.
				message.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
				messageHandler.handleMessage(message, agentExecutive);
				break;
			}

			case 2064: {
				MsgGetDdlSchemasHandler messageHandler = new MsgGetDdlSchemasHandler();
				MsgGetDdlSchemas message = new MsgGetDdlSchemas();
				message.setRequestMessageHeader(requestMessageHeader);
				message.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
				messageHandler.handleMessage(message, agentExecutive);
				break;
			}

			case 2065: {
				MsgGetDdlTablesHandler messageHandler = new MsgGetDdlTablesHandler();
				MsgGetDdlTables message = new MsgGetDdlTables();
				message.setRequestMessageHeader(requestMessageHeader);
				message.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
				messageHandler.handleMessage(message, agentExecutive);
				break;
			}

			case 3043: {
				MsgGetLatencyAlertsV530Handler messageHandler = new MsgGetLatencyAlertsV530Handler();
				MsgGetLatencyAlertsV530 message = new MsgGetLatencyAlertsV530();
				message.setRequestMessageHeader(requestMessageHeader);
				message.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
				messageHandler.handleMessage(message, agentExecutive);
				break;
			}

			case 3001: {
				MsgGetSystemIdsHandler messageHandler = new MsgGetSystemIdsHandler();
				MsgGetSystemIds message = new MsgGetSystemIds();
				message.setRequestMessageHeader(requestMessageHeader);
				message.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
				messageHandler.handleMessage(message, agentExecutive);
				break;
			}

			
			case 2121: {
				MsgGetTargetInfoXHandler messageHandler = new MsgGetTargetInfoXHandler();
				MsgGetTargetInfoX message = new MsgGetTargetInfoX();
				message.setRequestMessageHeader(requestMessageHeader);
				message.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
				messageHandler.handleMessage(message, agentExecutive);
				break;
			}
			case 2119: {
				MsgGetTargetTablesXHandler messageHandler = new MsgGetTargetTablesXHandler();
				MsgGetTargetTablesX message = new MsgGetTargetTablesX();
				message.setRequestMessageHeader(requestMessageHeader);
				message.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
				messageHandler.handleMessage(message, agentExecutive);
				break;
			}
			// Target status requests go to MsgGetTgtStatusHandler, which replies with one entry
			// per peer node.
			case 2031: {
				MsgGetTgtStatusHandler messageHandler = new MsgGetTgtStatusHandler();
				MsgGetTgtStatus message = new MsgGetTgtStatus();
				message.setRequestMessageHeader(requestMessageHeader);
				message.readRequestBinary(is, agentExecutive.getVersionAndFeatures());
				messageHandler.handleMessage(message, agentExecutive);
				break;
			}

			default:
				// The general factory's result is returned unchanged, so for unlisted ids this
				// method's answer comes only from there.
				return TsMessageHandlerFactory.handleMessage(requestMessageHeader, is, agentExecutive);
		}
		
		// Reached only after a matched case ran its handler without throwing.
		return true;
	}
}
