/*
 * Runs a thread that reads requests from an agent executive's request stream in a loop and sends
 * each one to a handler. Message 5000 goes to a dedicated tools handler. Other ids go to the
 * generic handler, and most of them first take the metadata lock. A handler failure becomes a
 * localized error reply, or an executive shutdown when no reply type exists for that id. After
 * each message, and when the thread ends, every customer connection and the metadata model are
 * rolled back. The executive's CurrentMessageType, PreviousMessageType and ReaderAlive fields are
 * kept up to date as it runs.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.ClientDisconnectedException;
import com.galtetix.ts.jdbcagent.message.MalformedRequestAgentException;
import com.galtetix.ts.jdbcagent.messagehandler.AgentMessageHandler;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgTsjavaToolsHandler;
import com.galtetix.ts.jdbcagent.messagehandler.generated.TsMessageHandlerFactory;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.net.SocketException;
import java.util.Collection;

public class MessageReader extends TsThread {
	private AgentExecutive m_Executive; // The Agent Executive this thread is
										// reading from.

	private boolean m_IsAliveFlag;

	MessageReader(AgentExecutive p_Executive) {
		super("Agent Reader");
		m_Executive = p_Executive;
		m_IsAliveFlag = true;
		// Copies the liveness flag into the executive so it can see that the reader is running.
		m_Executive.ReaderAlive = m_IsAliveFlag;
	}

	public boolean isThreadAlive() {
		return m_IsAliveFlag;
	}

	/**
	 * Rolls back every customer connection, then the metadata model. All rollbacks run in one try,
	 * so an AgentException from one connection skips the rest and is only traced.
	 */
	private void dbMdConnectionrollback() {
		try {
			Collection<CustomerDbConnectionLayer> dbConnections = m_Executive
					.getDbConnections().values();
			for (CustomerDbConnectionLayer conn : dbConnections) {
				conn.rollback();
			}

			if (m_Executive.getMetadataModel() != null) {
				m_Executive.getMetadataModel().rollback();
			}
		} catch (AgentException ae) {
			Trace.traceAlways(
					"Agent Reader Thread encountered an exception during rollback.",
					ae);
		}
	}

	@Override
	public void runThread() {
		try {
			int messageId = 0;

			DataInputStream inputStream = m_Executive.getRequestStream();

			// The flag is checked only between messages; a stopThread call takes effect once the
			// current request has been handled.
			while (m_IsAliveFlag) {
				EaMessageHeader requestMessageHeader = m_Executive
						.readMessageHeader();
				messageId = requestMessageHeader.getMessageId();
				// The executive sees the id of the message being worked on until it is reset to 0
				// after handling.
				m_Executive.CurrentMessageType = messageId;

				// agent shutdown request
				if (messageId == 1002) {
					m_Executive.shutdown();
				}

				// The flag is checked again after a possible shutdown, so the message is handled
				// only while the thread is still meant to run.
				if (m_IsAliveFlag) {
					try {
						boolean handled = false;

						// Java tools request
						if (messageId == 5000) {
							try {
								MsgTsjavaToolsHandler handler = new MsgTsjavaToolsHandler();
								MsgTsjavaTools message = new MsgTsjavaTools();
								message.setRequestMessageHeader(requestMessageHeader);
								message.readRequestBinary(inputStream, m_Executive.getVersionAndFeatures());

								handler.handleMessage(message, m_Executive);
								handled = true;
							} catch (MalformedRequestAgentException e) {
								// A malformed tools request becomes an AgentException that names
								// the message id and the product, so the catch below turns it into
								// an error reply.
								throw new AgentException(new LocalizableString(
										ResourceKey.MessageReader_MalformedRequest,
										new Object[] { String.valueOf(messageId),
												TransformationServerProduct
														.getProductName() }, e
												.getLocalizableMessage()), e);
							}
						} else {
							MetadataModel metadataModel = m_Executive
									.getMetadataModel();
							if (metadataModel != null) {
								// For the ids listed, the local metadataModel is set to null; no
								// lock is taken and the finally block below releases nothing.
								// Every other id waits in the loop, retrying with no pause, until
								// acquireMetadataLock returns true.
								switch (messageId) {
								case 1001:
								case 1003:
								case 1011:
								case 1020:
								case 1022:
								case 1023:
								case 1024:
								case 1026:
								case 1027:
								case 1039:
								case 1040:
								case 1041:
								case 1042:
								case 1043:
								case 1044:
								case 1045:
								case 1051:
								case 1052:
								case 1054:
								case 1055:
								case 1056:
								case 1057:
								case 1058:
								case 1059:
								case 2016:
								case 2017:
								case 2018:
								case 2026:
								case 2027:
								case 2029:
								case 2031:
								case 2032:
								case 2040:
								case 2042:
								case 2055:
									// do not need metadata lock
									metadataModel = null;
									break;
								default:
									while (!metadataModel.acquireMetadataLock())
										;
									break;
								}
							}

							try {
								// Returns false when no handler knows the id; that case is raised
								// as an AgentException below.
								handled = AgentMessageHandler.handleMessage(
										requestMessageHeader, inputStream,
										m_Executive);
							} finally {
								// Write operation metadata update left lock
								// acquired.
								// Release lock here.
								if (metadataModel != null
										&& MetadataModel
												.getMetadataLockHolderModel() == metadataModel
										&& MetadataModel
												.getMetadataLockHolderThread() == Thread
												.currentThread()) {
									metadataModel.rollback();
								}
							}
						}

						// This exception is thrown inside the try, so the AgentException catch
						// below turns it into an error reply to the client.
						if (handled == false) {
							throw new AgentException(
									ResourceKey.Agentmsgresources_do_message_error,
									new Object[] { String.valueOf(messageId) });
						}

					} catch (ClientDisconnectedException e) {
						EventLogger
								.logCombinedEvent(
										EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG,
										null, e.getLocalizableMessage(), e,
										null, this.getClass());
						// A disconnect is logged and rethrown instead of answered, so the outer
						// handler ends the thread.
						throw e;
					} catch (AgentException e) {
						EventLogger
								.logCombinedEvent(
										EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG,
										null, e.getLocalizableMessage(), e,
										null, this.getClass());
						// The message and any nested messages are localized with the executive's
						// bundle to build the reply text.
						String localizedError = TSUtils
								.getRecursiveLocalizedString(
										e.getLocalizableMessage(),
										m_Executive.getResourceBundle());
						EaMessage errorReply = createErrorReply(messageId,
								requestMessageHeader, localizedError);
						if (errorReply != null) {
							m_Executive.sendReply(errorReply);
						} else {
							m_Executive.shutdown();
						}
					} catch (RuntimeException e) {
						Trace.traceAlways(e);
						String msgName = "Message" + messageId;
						String message = e.getMessage();
						// A RuntimeException with no message is shown as the text "null", so the
						// support message always has its three arguments.
						if (message == null) {
							message = "null";
						}
						LocalizableString localizableMessage = new LocalizableString(
								ResourceKey.MessageReader_callTechSupport,
								new Object[] { msgName, message,
										TransformationServerProduct
												.getProductName() });
						EventLogger.logCombinedEvent(
								EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG,
								null, localizableMessage, e, null,
								this.getClass());
						String localizedError = localizableMessage
								.getLocalizedString(m_Executive
										.getResourceBundle());
						EaMessage errorReply = createErrorReply(messageId,
								requestMessageHeader, localizedError);
						if (errorReply != null) {
							m_Executive.sendReply(errorReply);
						} else {
							m_Executive.shutdown();
						}
					}

					/* Update Current and Previous message types */
					m_Executive.PreviousMessageType = m_Executive.CurrentMessageType;
					// Rolling back after every message means no uncommitted work carries over to
					// the next request.
					m_Executive.CurrentMessageType = 0;
					dbMdConnectionrollback();
				}
			}
		} catch (ClientDisconnectedException e) {
			Trace.traceAlways(
					"Client application has disconnected from message reader. Message Reader thread will now terminate.",
					e);
			// Every exit path, whether a disconnect, agent failure, socket, UTF, EOF or other IO
			// error, is traced the same way and rolls back open work.
			dbMdConnectionrollback();
		} catch (AgentException e) {
			Trace.traceAlways(
					"Client application has disconnected from message reader. Message Reader thread will now terminate.",
					e);
			dbMdConnectionrollback();
		} catch (SocketException e) {
			Trace.traceAlways(
					"Client application has disconnected from message reader. Message Reader thread will now terminate.",
					e);
			dbMdConnectionrollback();
		} catch (UTFDataFormatException e) {
			Trace.traceAlways(
					"Client application has disconnected from message reader. Message Reader thread will now terminate.",
					e);
			dbMdConnectionrollback();
		} catch (EOFException e) {
			Trace.traceAlways(
					"Client application has disconnected from message reader. Message Reader thread will now terminate.",
					e);
			dbMdConnectionrollback();
		} catch (IOException e) {
			Trace.traceAlways(
					"Client application has disconnected from message reader. Message Reader thread will now terminate.",
					e);
			dbMdConnectionrollback();
		} finally {
			// The flag is still set only when the loop ended through an exception, so the
			// executive is shut down here. After a stopThread call it is left alone.
			if (m_IsAliveFlag) {
				Trace.traceAlways("Perform Cleanup of Agent Reader Resources, Agent DB Connections");
				m_Executive.shutdown();
			}
		}
		Trace.traceAlways("Message Reader thread has been successfully stopped !!!");
	}

	// create an error reply for the given error message and request message id,
	// or null
	// if no error reply message is defined for the given request message id
	private EaMessage createErrorReply(int messageId,
			EaMessageHeader requestMessageHeader, String localizedError) {
		EaMessage reply = TsMessageHandlerFactory.createErrorReply(messageId,
				localizedError);
		if (reply == null) {
			return null;
		}
		// The reply carries the request's header, so the client can match it to its request.
		reply.setRequestMessageHeader(requestMessageHeader);
		return reply;
	}

	/**
	 * Also clears the executive's ReaderAlive copy, so both views of the flag stay equal.
	 */
	public void stopThread() {
		m_IsAliveFlag = false;
		m_Executive.ReaderAlive = m_IsAliveFlag;
	}
}
