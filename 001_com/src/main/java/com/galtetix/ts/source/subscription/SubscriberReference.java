package com.galtetix.ts.source.subscription;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.CommandStatus;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.GetBookmarkMessageBuilder;
import com.galtetix.ts.enginemsg.generated.GetBookmarkReplyMessageParser;
import com.galtetix.ts.enginemsg.generated.StopReplicationMessageBuilder;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This is an agent-side class which gives the agent a reference to a subscription within a CDC
 * publication (source) engine.
 */
public class SubscriberReference
{
    final String subscriptionName;

    protected SubscriberReference(String subscriptionNameIn)
    {
        subscriptionName = subscriptionNameIn;
    }

    public static SubscriberReference load(String subscriptionName, Publisher publisher, int commandType, long scheduledEndTime, JournalBookmark scheduledEndPosition, LinkedBlockingQueue<CommandStatus> replyQueue,
        MetadataModel metadataModel) throws CdcException
    {
        SubscriberReference reference = null;
        boolean metadataLockAcquiredHere = false;
        // The lock is taken only when this thread does not already hold it for this same model.
        // Taking it again here would re-lock a lock the caller already owns.
        if(MetadataModel.getMetadataLockHolderModel() != metadataModel || MetadataModel.getMetadataLockHolderThread() != Thread.currentThread()) {
            metadataModel.acquireMetadataLock();
            metadataLockAcquiredHere = true;
        }
        try {
            // Load the subscription, but don't attempt to acquire the metadata lock again.
            SubscriberProxy proxy = SubscriberProxy.load(subscriptionName, publisher, commandType, scheduledEndTime, scheduledEndPosition, replyQueue, metadataModel);
            if(proxy != null) {
                reference = new SubscriberReference(proxy.getTgtName());
            }
        } finally {
            // Release only a lock taken above, so a caller's own lock stays held after return.
            if(metadataLockAcquiredHere) {
                metadataModel.releaseMetadataLock();
            }
        }
        // Null when SubscriberProxy.load found no subscription.
        return reference;
    }

    /**
     * Returns true if the stop message was successfully sent, false otherwise.
     * 
     * @param stopMode the stop mode
     * @param scheduledEndTime the scheduled end time, or 0 if the subscription is stopping immediately
     * @param scheduledEndPosition the scheduled end position, or null if the subscription is stopping immediately
     * @param specificSubscription if true, this is from an explicit stop request for just this subscription, if false the stop request may have come from the 
     *    stop all subscriptions in the relation case
     * @return true if the request was successfully added to a queue
     * @throws AgentException
     */
    public boolean stopReplication(int stopMode, long scheduledEndTime, JournalBookmark scheduledEndPosition, boolean specificSubscription) throws AgentException
    {
        boolean success = false;
        // Send a comms message with the stop mode in
        StopReplicationMessageBuilder stopReplicationMessage = new StopReplicationMessageBuilder(0);
        stopReplicationMessage.putStopMode(stopMode);
        stopReplicationMessage.putStopSpecific(specificSubscription ? 1 : 0);
        // Only stop mode 5 with no scheduled end time gets a stop bookmark. Other modes send just
        // the mode, the specific flag and the time.
        if(stopMode == 5 && scheduledEndTime == 0)
        {
            // Create the end position
            MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
            // With no usable end position, the current end of the log is used instead.
            if(scheduledEndPosition == null || !scheduledEndPosition.isValid())
            {
                // Fetch the latest positions in the log
                try
                {
                    LogConfig logConfig = LogConfigFactory.getLogConfig(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), this.subscriptionName, true);
                    Connection conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "StopSubscription");
                    MultiJournalBookmark scheduledEndBookmark = null;
                    try
                    {
                        conn.setAutoCommit(false);
                        scheduledEndBookmark = logConfig.getStartBookMark(conn,new LatestBookmarkContextFactory().createScheduledEndContext());
                    }
                    finally
                    {
                        // Closed even when fetching the bookmark throws, so the connection is not
                        // leaked.
                        DbUtils.closeConnection(conn);
                    }
                    bookmarkContainer.setAll(scheduledEndBookmark);
                    // The end time becomes "now" only in this branch. A caller-supplied position
                    // keeps the time at 0, and that 0 is what gets sent.
                    scheduledEndTime = Clock.currentTimeMillis();
                }
                catch(CdcException e)
                {
                    throw new AgentException(e);
                }
                catch(SQLException e)
                {
                    throw new AgentException(e);
                }
            }
            else
            {
                bookmarkContainer.setAllTo(scheduledEndPosition);
            }
            // The buffer is sized exactly to the container's byte size before it is serialized
            // into it.
            ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(bookmarkContainer.getByteSize());
            bookmarkContainer.writeObject(buffer);
            stopReplicationMessage.putStopBookmark(buffer.array());
        }
        stopReplicationMessage.putStopTime(scheduledEndTime);
        // The traced position is the caller's value, so it shows null even when the latest log
        // position was fetched above.
        Trace.traceAlways("Subscription " + this.subscriptionName + " is asked to stop. Stop mode: " + stopMode + ".  Scheduled end time: " + scheduledEndTime + ". Scheduled end position: " + scheduledEndPosition);
        // Open a local comms Q name for this session
        Integer agentAppQTag = Comms.open(false, null);
        // The temporary queue is closed on every path, including send failure.
        try
        {
            // Find the control channel of the puppet
            Integer sourceAppQTag = Comms.getNameTag(subscriptionName + "C");
            if(sourceAppQTag != null)
            {
                Message msg = new Message(0, agentAppQTag, sourceAppQTag, stopReplicationMessage.getBody(), Boolean.TRUE);
                try
                {
                    Comms.sendLocal(msg, -1);
                    // True means the message was handed to local comms, not that replication has
                    // stopped.
                    success = true;
                }
                catch(Exception e)
                {
                    Trace.traceAlways("Local comms send failed.", e);
                }
            }
        }
        finally
        {
            Comms.close(agentAppQTag);
        }
        return success;
    }

    public String getTgtName()
    {
        return subscriptionName;
    }

    /**
     * Returns null when the subscription is not running, when the send or read fails, when no
     * reply arrives within 120000 ms (2 * 60 * 1000), or when the reply has no bookmark or an
     * empty one.
     */
    public JournalBookmark getBookmark(int journalId)
    {
        JournalBookmark bookmark = null;
        GetBookmarkMessageBuilder getBookmarkMessage = new GetBookmarkMessageBuilder(0);
        getBookmarkMessage.putJournalNo(journalId);
        // Open a local comms Q name for this session
        Integer agentAppQTag = Comms.open(false, null);
        try
        {
            // Find the control channel of the puppet
            Integer sourceAppQTag = Comms.getNameTag(subscriptionName + "C");
            if(sourceAppQTag == null)
            {
                if(Trace.isOn())
                {
                    Trace.trace(subscriptionName + " is not running."); 
                }
                return bookmark;
            }
            int tranNo = 0;
            Message msg = new Message(tranNo, agentAppQTag, sourceAppQTag, getBookmarkMessage.getBody(), Boolean.TRUE);
            try
            {
                Comms.sendLocal(msg, -1);
            }
            catch(Exception e)
            {
                Trace.traceAlways("Local comms send failed.", e);
                return null;
            }
            Message reply = null;
            try
            {
                // Blocks this thread for up to two minutes.
                reply = Comms.readControl(agentAppQTag, 2 * 60 * 1000);
            }
            catch(Exception e)
            {
                Trace.traceAlways("Comms read failed.", e);
                return null;
            }
            if(reply == null)
            {
                if(Trace.isOn())
                {
                    Trace.trace(subscriptionName + " control channel thread did not respond within two minutes.");
                }
                return bookmark;
            }
            byte[] bytes = reply.body;
            ReplicationSession.traceReceivedMessage(bytes, null);
            // The cast expects the reply to be a bookmark reply. Any other message type makes it
            // throw ClassCastException.
            GetBookmarkReplyMessageParser getBookmarkReplyMessage = (GetBookmarkReplyMessageParser)EngineMessageUtils.preparse(bytes, 0, bytes.length);
            if(getBookmarkReplyMessage.isBookmarkAvailable())
            {
                byte[] bookmarkBytes = getBookmarkReplyMessage.getBookmark();
                if(bookmarkBytes != null && bookmarkBytes.length > 0)
                {
                    bookmark = JournalBookmark.parseBookmark(bookmarkBytes);
                }
            }
        }
        catch(CdcBookmarkFormatException e)
        {
            // A malformed bookmark is rethrown unchecked with its English message. Callers
            // therefore see it as a runtime failure rather than a null result.
            throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
        }
        finally
        {
            Comms.close(agentAppQTag);
        }
        return bookmark;
    }

    /**
     * Running only means the control channel name is registered at the moment of the lookup. It
     * can change right after this returns.
     */
    public boolean isRunning()
    {
        // Open a local comms Q name for this session
        Integer agentAppQTag = Comms.open(false, null);
        try
        {
            // Find the control channel of the puppet
            Integer sourceAppQTag = Comms.getNameTag(subscriptionName + "C");
            if(sourceAppQTag != null)
            {
                return true;
            }
        }
        finally
        {
            Comms.close(agentAppQTag);
        }
        return false;
    }
}
