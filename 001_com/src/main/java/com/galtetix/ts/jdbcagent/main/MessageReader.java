/*
 * Runs the agent's request loop on its own thread: it reads each request header from the
 * executive, sends the request to a handler, turns handler failures into error replies, and rolls
 * back all database and metadata work after every message. Message 5000 is read and handled
 * directly; most other messages first take the shared metadata lock, which a final rollback
 * releases if the handler left it held, while a fixed list of ids skips the lock. The loop runs
 * until stopThread clears the alive flag or a read or agent failure escapes, after which open work
 * is rolled back and, unless the thread was stopped, the executive is shut down.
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

public class MessageReader extends TsThread
{
    private AgentExecutive m_Executive;

    /**
     * Loop condition for runThread; it starts true and only stopThread clears it, and every change
     * is copied into the executive's ReaderAlive field.
     */
    private boolean m_IsAliveFlag;

    /**
     * Constructor for MessageReader object.
     * 
     * @param p_Executive the agent executive.
     */
    MessageReader(AgentExecutive p_Executive)
    {
        super("Agent Reader");
        m_Executive = p_Executive;
        m_IsAliveFlag = true;
        // Publishes the initial alive state so the executive sees the reader as running before the
        // thread starts.
        m_Executive.ReaderAlive = m_IsAliveFlag;
    }

    public boolean isThreadAlive()
    {
        return m_IsAliveFlag;
    }

    /**
     * Rolls back every customer database connection and then the metadata model; a metadata
     * rollback also frees the metadata lock if this thread holds it.
     */
    private void dbMdConnectionrollback()
    {
        // The loop sits inside one try, so the first AgentException ends the sequence: later
        // connections and the metadata model are not rolled back in that call, and the error is
        // only traced.
        try
        {
            Collection<CustomerDbConnectionLayer> dbConnections = m_Executive.getDbConnections().values();
            for (CustomerDbConnectionLayer conn : dbConnections)
            {
                conn.rollback();
            }
            if (m_Executive.getMetadataModel() != null)
            {
                m_Executive.getMetadataModel().rollback();
            }
        }
        catch (AgentException ae)
        {
            Trace.traceAlways("Agent Reader Thread encountered an exception during rollback.", ae);
        }
    }

    /**
     * @see com.galtetix.ts.util.TsThread#runThread()
     */
    public void runThread()
    {
        // Declared outside the try so the inner catch blocks can still name the failing message in
        // the error reply.
        int messageId = 0;
        try
        {
            boolean handled = false;
            // The same stream is used for every message; handlers read the message body from it
            // after readMessageHeader has taken the header.
            DataInputStream inputStream = m_Executive.getRequestStream();
            while (m_IsAliveFlag)
            {
                EaMessageHeader requestMessageHeader = m_Executive.readMessageHeader();
                messageId = requestMessageHeader.getMessageId();

                // Marks the message in progress; it is reset to 0 once handling ends normally.
                m_Executive.CurrentMessageType = messageId;
				// Shutdown request is handled here, before any metadata lock is taken.
				if (messageId == 1002)
					m_Executive.shutdown();

                // The flag is read again after the header, so if stopThread has cleared it by now,
                // the message is not handled and the loop ends.
                if (m_IsAliveFlag)
                {
                    try
                    {
                        handled = false;

                        //check to see if message is JAVATools. If yes read message completely.
                        if (messageId == 5000) {
                     
                            // This branch reads the body itself, using the negotiated version and
                            // features, and never takes the metadata lock.
                            try
                            {
                                MsgTsjavaToolsHandler handler = new MsgTsjavaToolsHandler();
                                MsgTsjavaTools message = new MsgTsjavaTools();
                                message.setRequestMessageHeader(requestMessageHeader);
                                message.readRequestBinary(inputStream, m_Executive.getVersionAndFeatures());			

                                handler.handleMessage(message, m_Executive);
                                handled = true;
                            }
                            catch (MalformedRequestAgentException e)
                            {
                                // Wrapping the parse failure as an AgentException lets the catch
                                // below answer with an error reply, so the thread keeps running.
                                throw new AgentException(new LocalizableString(ResourceKey.MessageReader_MalformedRequest,
                                    new Object[] { String.valueOf(messageId), TransformationServerProduct.getProductName() }, e.getLocalizableMessage()), e);
                            }
                        }
                        else {

                            // if a request message will result on a metadata commit / rollback then acquire a lock on metadata.
                            // this will lock the metadata model object for other threads including reader thread.
                            // the messages listed below are handled without the metadata lock.
                            MetadataModel metadataModel = m_Executive.getMetadataModel();
                            if (metadataModel != null)
                            {
                                // Ids listed here set metadataModel to null, which means no lock
                                // is taken and the finally block below does nothing. Every other
                                // id waits for the lock.
                                switch (messageId)
                                {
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
                                    case 2033:
                                    case 2040:
                                    case 2042:
                                    case 2055:
                                        metadataModel = null;
                                        break;
                                    default :
                                        // Spins without pausing until acquireMetadataLock returns
                                        // true; the reader takes no other message while it waits.
                                        while (!metadataModel.acquireMetadataLock())
                                        {
                                            // acquire lock is loop till we get the lock.
                                        }
                                }
                            }

                            // we have just got the lock on metadata model or were running in a thread that already had the lock
                            try
                            {
                                handled = AgentMessageHandler.handleMessage(requestMessageHeader, inputStream, m_Executive);
                            }
                            finally
                            {
                                // release the metadata lock if this thread still holds it.
                                if (metadataModel != null && MetadataModel.getMetadataLockHolderModel() == metadataModel
                                    && MetadataModel.getMetadataLockHolderThread() == java.lang.Thread.currentThread())
                                {
                                    metadataModel.rollback();
                                }
                            }
                        }
                        // A false result means no handler claimed the id; the AgentException
                        // thrown here goes to the catch below and becomes an error reply.
                        if (!handled)
                        {
                            throw new AgentException(ResourceKey.Agentmsgresources_do_message_error, new Object[] { String.valueOf(messageId) });
                        }
                    }
                    catch (ClientDisconnectedException e)
                    {
                        // The client is gone, so no reply is sent.
                        EventLogger
                            .logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, e.getLocalizableMessage(), e, null, this.getClass());
                        // Rethrowing skips the per-message reset and rollback and leaves the loop;
                        // the outer catch does the rollback.
                        throw e;
                    }
                    catch (AgentException e)
                    {
                        EventLogger
                            .logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, e.getLocalizableMessage(), e, null, this.getClass());
                        // Localizes the nested message chain in the executive's locale, so the
                        // client gets one text in its own language.
                        String localizedError = TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage(), m_Executive.getLocale());
                        EaMessage errorReply = createErrorReply(messageId, requestMessageHeader, localizedError);
                        if (errorReply != null)
                        {
                            m_Executive.sendReply(errorReply);
                        }
                        else
                        {
                            // Some message types have no error reply; then the error cannot be
                            // reported and the executive is shut down instead.
                            m_Executive.shutdown();
                        }
                    }
                    catch (RuntimeException e)
                    {
                        Trace.traceAlways(e);
                        // For example, a failure in message 1050 is reported as "Message1050".
                        String msgName = "Message" + messageId;
                        String message = e.getMessage();
                        // A RuntimeException may have no message; the literal text "null" keeps
                        // the parameter slot filled in the localized string.
                        if (message == null)
                            message = "null";
                        LocalizableString localizableMessage = new LocalizableString(ResourceKey.MessageReader_callTechSupport, new Object[] {
                                msgName, message, TransformationServerProduct.getProductName() });
                        EventLogger.logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, localizableMessage, e, null, this.getClass());
                        String localizedError = localizableMessage.getLocalizedString(m_Executive.getLocale());
                        EaMessage errorReply = createErrorReply(messageId, requestMessageHeader, localizedError);
                        if (errorReply != null)
                        {
                            m_Executive.sendReply(errorReply);
                        }
                        else
                        {
                            m_Executive.shutdown();
                        }
                    }

                    // Only reached when the message ended normally or its error was answered, so
                    // PreviousMessageType always names the last message completed on this
                    // connection.
                    m_Executive.PreviousMessageType = m_Executive.CurrentMessageType;
                    m_Executive.CurrentMessageType = 0;
                    
                    // Rollback after this message processing is complete,
                    // freeing any lock the databases hold for this thread.
                    dbMdConnectionrollback();
                }
            }
        }
        catch (ClientDisconnectedException e)
        {
            // Each outer catch, after the exception is traced, rolls back any work left open. A
            // failure while reading a header also lands here and ends the thread.
            Trace.traceAlways("Client application has disconnected from message reader. Message Reader thread will now terminate.", e);
            dbMdConnectionrollback();
        }
        catch (AgentException e)
        {
            Trace.traceAlways("Client application has disconnected from message reader. Message Reader thread will now terminate.", e);
            dbMdConnectionrollback();
        }
        catch (SocketException e)
        {
            Trace.traceAlways("Client application has disconnected from message reader. Message Reader thread will now terminate.", e);
            dbMdConnectionrollback();
        }
        catch (UTFDataFormatException e)
        {
            Trace.traceAlways("Client application has disconnected from message reader. Message Reader thread will now terminate.", e);
            dbMdConnectionrollback();
        }
        catch (EOFException e)
        {
            Trace.traceAlways("Client application has disconnected from message reader. Message Reader thread will now terminate.", e);
            dbMdConnectionrollback();
        }
        catch (IOException e)
        {
            Trace.traceAlways("Client application has disconnected from message reader. Message Reader thread will now terminate.", e);
            dbMdConnectionrollback();
        }
        finally
        {
            // If stopThread already cleared the flag, shutdown is not called from here; otherwise
            // a loop ended by an error still shuts down the executive.
            if (m_IsAliveFlag)
            {
                Trace.traceAlways("Perform Cleanup of Agent Reader Resources, Agent DB Connections");
                m_Executive.shutdown();
            }
        }
        Trace.traceAlways("Message Reader thread has been successfully stopped !!!");
    }

    /**
     * Creates the error reply for a request.
     * 
     * @param messageId
     * @param requestMessageHeader
     * @param localizedError
     * @return EaMessage, or null if the message type has no error reply
     */
    private EaMessage createErrorReply(int messageId, EaMessageHeader requestMessageHeader, String localizedError)
    {
        // The factory returns null for message types that have no error reply form.
        EaMessage reply = TsMessageHandlerFactory.createErrorReply(messageId, localizedError);
        if (reply == null)
            return reply;

        // Copies the request header onto the reply so it matches the request it answers.
        reply.setRequestMessageHeader(requestMessageHeader);
        return reply;
    }

    /**
     * The flag is only checked between steps of the loop, so this call does not interrupt a header
     * read or a handler that is already running.
     */
    public void stopThread()
    {
        m_IsAliveFlag = false;
        m_Executive.ReaderAlive = m_IsAliveFlag;
    }
}
