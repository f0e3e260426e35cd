/*
 * Stands for a subscription by its name and reaches the running subscription through local comms
 * messages addressed to the subscription's name tag. load resolves a SubscriberProxy under the
 * metadata lock and keeps only its target name. stopReplication, getBookmark and isRunning each
 * open a temporary comms queue and close it in a finally block. stopReplication sends a stop
 * message without waiting for a reply, getBookmark sends a request and waits for a reply carrying
 * a bookmark, and isRunning only checks whether the name tag is registered.
 */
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
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds only the subscription name, so each operation looks up the running subscription again.
 */
public class SubscriberReference {
    final String subscriptionName;

    protected SubscriberReference(String subscriptionNameIn) {
        subscriptionName = subscriptionNameIn;
    }

    /**
     * Returns null when SubscriberProxy.load returns null.
     */
    public static SubscriberReference load(String subscriptionName, Publisher publisher, int commandType,
            long scheduledEndTime, JournalBookmark scheduledEndPosition,
            LinkedBlockingQueue<CommandStatus> replyQueue, MetadataModel metadataModel) throws CdcException {

        SubscriberReference reference = null;
        boolean metadataLockAcquiredHere = false;

        // Take the metadata structure lock
        if ((MetadataModel.getMetadataLockHolderModel() != metadataModel)
                || (MetadataModel.getMetadataLockHolderThread() != Thread.currentThread())) {
            // The lock is taken only when this thread is not already holding it for this model, so
            // a caller that holds the lock does not take it twice; the finally block releases it
            // only if it was taken here.
            metadataModel.acquireMetadataLock();
            metadataLockAcquiredHere = true;
        }
        try {
            SubscriberProxy proxy = SubscriberProxy.load(subscriptionName, publisher, commandType, scheduledEndTime,
                    scheduledEndPosition, replyQueue, metadataModel);
            // The reference keeps the proxy's target name rather than the name passed in.
            if (proxy != null)
                reference = new SubscriberReference(proxy.getTgtName());
        } finally {
            // Release the metadata structure lock
            if (metadataLockAcquiredHere)
                metadataModel.releaseMetadataLock();
        }
        return reference;
    }

    /**
     * Builds a stop message and sends it if the subscription's name tag is registered. Returns
     * true only when the send did not throw, without waiting for any reply.
     */
    public boolean stopReplication(int stopMode, long scheduledEndTime, JournalBookmark scheduledEndPosition,
            boolean specificSubscription) throws AgentException {

        boolean success = false;

        StopReplicationMessageBuilder stopReplicationMessage = new StopReplicationMessageBuilder(0);
        stopReplicationMessage.putStopMode(stopMode);
        // The specificSubscription flag is sent as 1 or 0.
        stopReplicationMessage.putStopSpecific(specificSubscription ? 1L : 0L);

        // With stop mode 5 and no end time, a bookmark is attached: the given position when it is
        // valid, otherwise the start bookmark read through the log configuration on a new customer
        // database connection, in which case the end time becomes the current time.
        if (stopMode == 5 && scheduledEndTime == 0) {
            MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
            if (scheduledEndPosition != null && scheduledEndPosition.isValid()) {
                bookmarkContainer.setAllTo(scheduledEndPosition);
            } else {
                MultiJournalBookmark scheduledEndBookmark;
                try {
                    LogConfig logConfig = LogConfigFactory
                            .getLogConfig(MetadataManager.getMetadataManager()
                                    .getCustomerDatabaseParams(), subscriptionName, true);
                    Connection conn = TsEnvironment.getEnvironment()
                            .openCustomerDatabaseConnection(
                                    MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
                                    "StopSubscription");

                    try {
                        // Auto-commit is turned off before the bookmark is read, and the
                        // connection is closed in the finally block whether or not the read
                        // succeeds.
                        conn.setAutoCommit(false);
                        scheduledEndBookmark = logConfig.getStartBookMark(conn, false, true);
                    } finally {
                        DbUtils.closeConnection(conn);
                    }
                    bookmarkContainer.setAll(scheduledEndBookmark);
                    scheduledEndTime = Clock.currentTimeMillis();
                } catch (CdcException e) {
                    // Both checked failures are wrapped in AgentException, the only checked
                    // exception this method declares.
                    throw new AgentException(e);
                } catch (SQLException e) {
                    throw new AgentException(e);
                }
            }
            // The buffer is sized to the container's byte size before the container writes itself
            // into it.
            ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(bookmarkContainer.getByteSize());
            bookmarkContainer.writeObject(buffer);
            stopReplicationMessage.putStopBookmark(buffer.array());
        }
        // The end time is sent in every stop mode, including a current time set above.
        stopReplicationMessage.putStopTime(scheduledEndTime);
        Trace.traceAlways("Subscription " + subscriptionName + " is asked to stop. Stop mode: " + stopMode
                + ".  Scheduled end time: " + scheduledEndTime + ". Scheduled end position: " + scheduledEndPosition);

        // The temporary queue tag is used as the sender address and is closed in the finally
        // block.
        Integer agentAppQTag = Comms.open(false, null);
        Message msg;
        try {
            // A null tag means the subscription has no registered queue, and false is returned
            // without sending.
            Integer sourceAppQTag = Comms.getNameTag(subscriptionName + "C");
            if (sourceAppQTag != null) {
                msg = new Message(new Integer(0), agentAppQTag, sourceAppQTag, stopReplicationMessage.getBody(), true);
                try {
                    // A failed send is traced and leaves success false.
                    Comms.sendLocal(msg, -1);
                    success = true;
                } catch (Exception e) {
                    Trace.traceAlways("Local comms send failed.", e);
                }
            }
        } finally {
            Comms.close(agentAppQTag);
        }
        return success;
    }

    public String getTgtName() {
        return subscriptionName;
    }

    /**
     * Returns null when the subscription is not running, the send or read fails, no reply arrives
     * in time, or the reply has no bookmark. A malformed bookmark is rethrown as a
     * RuntimeException with the English message.
     */
    public JournalBookmark getBookmark(int journalId) {
        JournalBookmark bookmark = null;
        GetBookmarkMessageBuilder getBookmarkMessage = new GetBookmarkMessageBuilder(0);
        getBookmarkMessage.putJournalNo(journalId);

        Integer agentAppQTag = Comms.open(false, null);
        Message msg;
        try {
            Integer subscriptionAppQTag = Comms.getNameTag(subscriptionName + "C");
            if (subscriptionAppQTag == null) {
                if (Trace.isOn())
                    Trace.trace(subscriptionName + " is not running.");
                return bookmark;
            } else {
                msg = new Message(new Integer(0), agentAppQTag, subscriptionAppQTag, getBookmarkMessage.getBody(),
                        true);
                try {
                    Comms.sendLocal(msg, -1);
                } catch (Exception e) {
                    Trace.traceAlways("Local comms send failed.", e);
                    return null;
                }
            }

            Message reply;
            try {
                reply = Comms.readControl(agentAppQTag, 1000 * 60 * 2);
                // Give replies 2 minutes.
                // But don't just block forever because if the control
                // channel thread dies, which it does if you run out of
                // memory and throw an Error rather than a (trappable)
                // Exception, then it'll just sit there blocked and no
                // process that's trying to stop the subscription will
                // ever stop.
            } catch (Exception e) {
                Trace.traceAlways("Comms read failed.", e);
                return null;
            }
            if (reply == null) {
                if (Trace.isOn())
                    Trace.trace(subscriptionName + " control channel thread did not respond within two minutes.");
                return bookmark;
            }
            byte[] bytes = reply.body;
            ReplicationSession.traceReceivedMessage(bytes, null);
            // The parsed reply is cast to GetBookmarkReplyMessageParser, so the reply must be a
            // get-bookmark reply.
            GetBookmarkReplyMessageParser getBookmarkReplyMessage = (GetBookmarkReplyMessageParser) EngineMessageUtils.preparse(bytes, 0, bytes.length);
            if (getBookmarkReplyMessage.isBookmarkAvailable()) {
                byte[] bookmarkBytes = getBookmarkReplyMessage.getBookmark();
                // An available flag with a null or empty payload still yields null.
                if (bookmarkBytes != null && bookmarkBytes.length > 0) {
                    bookmark = JournalBookmark.parseBookmark(bookmarkBytes);
                }
            }
        } catch (CdcBookmarkFormatException be) {
            throw new RuntimeException(
                    be.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), be);
        } finally {
            Comms.close(agentAppQTag);
        }
        return bookmark;
    }

    /**
     * True only when the subscription's name tag is registered; the temporary queue is closed
     * either way.
     */
    public boolean isRunning() {
        Integer agentAppQTag = Comms.open(false, null);
        try {
            Integer sourceAppQTag = Comms.getNameTag(subscriptionName + "C");
            return  sourceAppQTag != null;
        } finally {
            Comms.close(agentAppQTag);
        }
    }

}
