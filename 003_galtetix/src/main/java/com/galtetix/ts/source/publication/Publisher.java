package com.galtetix.ts.source.publication;

import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.CommandStatus;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.AgentMessageHandler;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.source.subscription.SubscriberReference;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.io.DataInputStream;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class represents the publisher.<br>
 * It can be accessed from all threads concurrently.<br>
 */
public class Publisher
{
    // The values for the PUBLICATION_* TASK commands
    public final static int REFRESH_ALL = -1; // Refresh of all subscribed tables
    public final static int REFRESH_FLAG = -2; // Refresh of all marked tables (aka incremental refresh, aka delta refresh)
    public final static int DESCRIBE = -3;
    public final static int CONTINUOUS = -4; // Continuous replication of modified data
    public final static int PERIODIC = -5; // Periodic replication of modified data
    /**
     * The *_SYNCH values pair with the ones above for callers that pass a reply queue and wait for
     * each subscription's CommandStatus.
     */
    public final static int REFRESH_ALL_COMPLETE_SYNCH = -10; // Refresh of all subscribed tables
    public final static int REFRESH_FLAG_COMPLETE_SYNCH = -11; // Refresh of all marked tables (aka incremental refresh, aka delta refresh)
    public final static int DESCRIBE_COMPLETE_SYNCH = -12;
    public final static int CONTINUOUS_SYNCH = -13; // Continuous replication of modified data
    public final static int PERIODIC_COMPLETE_SYNCH = -14; // Periodic replication of modified data
    /**
     * Loads the subscriber without starting replication. Lookups use it to get a reference to a
     * subscription that is not running.
     */
    public final static int DO_NOT_START = -15; // subscriber is only loaded not started
    public final static int PERIODIC_START_SYNCH = -16; // Periodic replication of modified data only startup complete not end of iteraion
    public final static int MBCS_AUTOMAPPING_UPGRADE_DESCRIBE = -17; // Perform a describe to refresh mappings stored with previous releases.
    public final static int MBCS_AUTOMAPPING_UPGRADE_DESCRIBE_COMPLETE_SYNCH = -18;
    public final static int DESCRIBE_IDENTITY_MAPPING = -19; // Perform a describe and use a 1-1 mapping if no mapping determination rule available.
    public final static int DESCRIBE_IDENTITY_MAPPING_SYNCH = -20; // Perform a describe with synchronization and use a 1-1 mapping if no mapping determination rule available.

    private final ReplicationExecutive m_MyOwner;

    /**
     * Keyed by subscription name. HashMap is not thread-safe, so every access synchronizes on the
     * map itself. Only subscribers started through startSubscriberProxy are stored here.
     */
    private final Map<String, SubscriberReference> m_LoadedSubscribers;

    public Publisher(ReplicationExecutive p_MyOwner)
    {
        m_MyOwner = p_MyOwner;
        m_LoadedSubscribers = new HashMap<String, SubscriberReference>();
    }

    /**
     * Returns a snapshot. Subscribers added or unloaded while a caller walks it are not reflected,
     * and unloading during the walk cannot disturb the iteration.
     */
    private Enumeration<SubscriberReference> getActiveSubscriberIFs()
    {
        Enumeration<SubscriberReference> enumeration;
        synchronized (m_LoadedSubscribers)
        {
            // Make a copy of m_LoadedSubcribers to avoid a concurrent modification exception when removing a subscriber.
            ArrayList<SubscriberReference> copyOfsubscribers = new ArrayList<SubscriberReference>(m_LoadedSubscribers.values());
            enumeration = Collections.enumeration(copyOfsubscribers);
        }
        return enumeration;
    }

    // used to start the Subscriber
    private SubscriberReference startSubscriberProxy(String p_SubscriberName, int commandType, long scheduledEndTime, JournalBookmark scheduledEndPosition,
            LinkedBlockingQueue<CommandStatus> replyQueue, MetadataModel metadataModel) throws AgentException
    {
        SubscriberReference retVal = null;
        if (!m_MyOwner.isShutdownInProgress())
        { // Avoids a startReplication occuring while a shutdown is in progress. Does not prevent all possible race conditions, but at least the more likely ones.
            try
            {
                retVal = SubscriberReference.load(p_SubscriberName, this, commandType, scheduledEndTime, scheduledEndPosition, replyQueue, metadataModel);
            }
            catch (AgentException e)
            {
                throw e;
            }
            catch (CdcException e)
            {
                throw new AgentException(e);
            }
            // add it to the list
            if (retVal != null)
            {
                synchronized (m_LoadedSubscribers)
                {
                    m_LoadedSubscribers.put(p_SubscriberName, retVal);
                }
            }
        }
        return retVal;
    }

    // used to get a Subscriber
    private SubscriberReference getSubscriberProxyByName(String p_SubscriberName, MetadataModel metadataModel) throws AgentException
    {
        SubscriberReference retVal = null;
        synchronized (m_LoadedSubscribers)
        {
            retVal = m_LoadedSubscribers.get(p_SubscriberName);
        } // synchronized
          // subscriber not yet in List of loaded Subscribers --> load it
        if (retVal == null)
        {
            try
            {
                retVal = SubscriberReference.load(p_SubscriberName, this, DO_NOT_START, 0, null, null, metadataModel);
            }
            catch (AgentException e)
            {
                throw e;
            }
            catch (CdcException e)
            {
                throw new AgentException(e);
            }
        }
        return retVal;
    }

    // removes a Subscriber from the list of loaded Subscribers
    public void unloadSubscriber(String subscriptionName)
    {
        synchronized (m_LoadedSubscribers)
        {
            m_LoadedSubscribers.remove(subscriptionName);
        }
    }

    /**
     * Stops every loaded subscriber with the given shutdown type and reports progress to the
     * utility before each stop. Each stopped name is appended to the caller's
     * runningSubscriptions.
     */
    public void niceShutdown(AgentExecutive agentExecutive, MsgTsjavaTools request, int shutdownType, long scheduledEndTime, JournalBookmark scheduledEndPosition,
            Collection<String> runningSubscriptions) throws AgentException
    {
        Enumeration<SubscriberReference> enumeration = getActiveSubscriberIFs();
        while (enumeration.hasMoreElements())
        {
            SubscriberReference subscriberProxy = enumeration.nextElement();
            String subscriptionName = subscriberProxy.getTgtName();
            agentExecutive.reportStatus(request, new LocalizableString(ResourceKey.Publisher_StoppingSubscription, new Object[] { subscriptionName }));
            subscriberProxy.stopReplication(shutdownType, scheduledEndTime, scheduledEndPosition, false);
            runningSubscriptions.add(subscriptionName);
        }
    }

    /**
     * Stops every loaded subscriber with mode 6 and no scheduled end.
     */
    public void niceShutdown() throws AgentException
    {
        Enumeration<SubscriberReference> enumeration = getActiveSubscriberIFs();
        while (enumeration.hasMoreElements())
        {
            SubscriberReference subscriberProxy = enumeration.nextElement();
            subscriberProxy.stopReplication(6, 0, null, false);
        }
    }

    public void endReplication(String subscriberName, byte endReplicationMode, int scheduledEndValueType, String scheduledEndValue, MetadataModel metadataModel)
            throws AgentException
    {
        SubscriberReference aProxy = getSubscriberProxyByName(subscriberName, metadataModel);
        if (aProxy == null)
        {
            throw new SubscriptionNotFoundException(subscriberName);
        }
        // Only stop modes 3 through 8 are accepted; any other byte is rejected before anything is
        // stopped.
        if (endReplicationMode != 4 && endReplicationMode != 3
                && endReplicationMode != 5 && endReplicationMode != 6
                && endReplicationMode != 7 && endReplicationMode != 8)
        {
            throw new AgentException(new LocalizableString(ResourceKey.Publisher_invalidStopMode, new Object[] { Byte.toString(endReplicationMode) }));
        }
        // Both values are always computed. At most one is set, depending on scheduledEndValueType.
        long scheduledEndTime = getScheduledEndTime(scheduledEndValueType, scheduledEndValue);
        JournalBookmark scheduledEndPosition = getScheduledEndPosition(scheduledEndValueType, scheduledEndValue);
        aProxy.stopReplication(endReplicationMode, scheduledEndTime, scheduledEndPosition, true);
    }

    /**
     * Stops every loaded subscriber with mode 8 and no scheduled end.
     */
    public void shutdownExecutive() throws AgentException
    {
        Enumeration<SubscriberReference> e = getActiveSubscriberIFs();
        SubscriberReference aProxy = null;
        while (e.hasMoreElements())
        {
            aProxy = e.nextElement();
            if (null != aProxy)
            {
                aProxy.stopReplication(8, 0, null, false);
            }
        }
    }

    /**
     * A subscription that is starting, active or ending is rejected with a busy error. During a
     * shutdown this returns without starting anything and without an error. No reply queue is
     * passed, so nothing waits for a status.
     */
    public void startTask(String subscriptionName, int commandType, int scheduledEndValueType, String scheduledEndValue, MetadataModel metadataModel)
            throws AgentException
    {
        // don't run a subscription that is still running from a previous run.
        PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
        Status subStatus = collection.getPubStatus(subscriptionName);
        if (subStatus != null)
        {
            ReplicationState state = subStatus.getState();
            if (state == ReplicationState.STATE_STARTING || state == ReplicationState.STATE_ACTIVE || state == ReplicationState.STATE_ENDING)
            {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_subscription_is_busy, new String[] { subscriptionName }));
            }
        }
        ReplicationExecutive replicationExecutive = ReplicationExecutive.getInstance();
        if (!replicationExecutive.isShutdownInProgress())
        { // Avoids a startReplication occuring while a shutdown is in progress. Does not prevent all possible race conditions, but at least the more likely ones.
            long scheduledEndTime = getScheduledEndTime(scheduledEndValueType, scheduledEndValue);
            JournalBookmark scheduledEndPosition = getScheduledEndPosition(scheduledEndValueType, scheduledEndValue);
            SubscriberReference aProxy;
            aProxy = startSubscriberProxy(subscriptionName, commandType, scheduledEndTime, scheduledEndPosition, null, metadataModel);
            if (aProxy == null)
            {
                throw new SubscriptionNotFoundException(subscriptionName);
            }
        }
    }

    /**
     * Get the long value for the scheduledEndValue parameter.
     * @param scheduledEndValueType
     * @param scheduledEndValue
     * @return the long value for the scheduledEndParameter
     * @throws AgentException
     */
    private long getScheduledEndTime(int scheduledEndValueType, String scheduledEndValue) throws AgentException
    {
        long scheduledEndTime = 0;
        if (scheduledEndValueType == 2 || scheduledEndValueType == 3)
        {
            if (scheduledEndValue != null && scheduledEndValue.length() > 0 && !scheduledEndValue.equals("0"))
            {
                // A new SimpleDateFormat is built on every call because instances are not
                // thread-safe and this class is used from many threads. Parsing is lenient by
                // default, so out-of-range fields roll over instead of failing.
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                if (scheduledEndValueType == 3)
                {
                    dateFormat.setTimeZone(TzRegionRegistry.getUtcTimezone().getTimezone());
                }
                try
                {
                    Date date = dateFormat.parse(scheduledEndValue);
                    scheduledEndTime = date.getTime();
                }
                catch (ParseException e)
                {
                    throw new AgentException(new LocalizableString(ResourceKey.Publisher_invalidScheduledEndTime, scheduledEndValue), e);
                }
            }
        }
        return scheduledEndTime;
    }

    /**
     * Get a JournalBookmark object representing the scheduledEndValue parameter if required.
     * @param scheduledEndValueType
     * @param scheduledEndValue
     * @return JournalBookmark object representing the scheduledEndValue parameter
     * @throws AgentException
     */
    private JournalBookmark getScheduledEndPosition(int scheduledEndValueType, String scheduledEndValue) throws AgentException
    {
        JournalBookmark scheduledEndPosition;
        if (scheduledEndValueType == 1)
        {
            if (scheduledEndValue != null && scheduledEndValue.length() > 0)
            {
                try
                {
                    scheduledEndPosition = BookmarkHandlerProvider.getHandler().parseScheduledEndBookmark(scheduledEndValue);
                }
                catch (CdcBookmarkFormatException e)
                {
                    throw new AgentException(e);
                }
            }
            else
            {
                scheduledEndPosition = null;
            }
        }
        else
        {
            scheduledEndPosition = null;
        }
        return scheduledEndPosition;
    }

    /**
     * Waits for exactly one CommandStatus per subscription name. Statuses are taken in the order
     * they arrive, not matched to names. take() blocks with no time limit. Every status is read
     * before any failure is reported, and each error is chained onto the previous message.
     */
    private void handleMirrorOrDescribeSynch(LinkedBlockingQueue<CommandStatus> replyQueue, String[] subscriptions) throws AgentException
    {
        boolean allSubscriptionsSuccessfull = true;
        CommandStatus[] commandStatuses = new CommandStatus[subscriptions.length];
        LocalizableString localizableString = null;

        for (int i = 0; i < subscriptions.length; i++)
        {
            try
            {
                commandStatuses[i] = replyQueue.take(); // Wait for command status object to be on the queue.
            }
            catch (InterruptedException e)
            {
                commandStatuses[i] = null;
                i++;
                allSubscriptionsSuccessfull = false;
                localizableString = new LocalizableString(ResourceKey.Agentmsgresources_subscription_unexpectedly_stopped, null, localizableString);
            }
            if (false == commandStatuses[i].success)
            {
                localizableString = new LocalizableString(ResourceKey.Agentmsgresources_replication_error, new String[] { commandStatuses[i].name }, localizableString);
                allSubscriptionsSuccessfull = false;
            }
        }
        if (!allSubscriptionsSuccessfull)
        {
            throw new AgentException(localizableString);
        }
    }

    /**
     * Every name is checked for a busy state before any subscription is started, so one busy
     * subscription starts none of them. Each busy one is event-logged, but the thrown message
     * names only the last busy one found.
     */
    private SubscriberReference[] startTaskSynch(String[] subscriptions, int commandType, long scheduledEndTime, JournalBookmark scheduledEndPosition,
            LinkedBlockingQueue<CommandStatus> replyQueue, MetadataModel metadataModel) throws AgentException
    {
        // don't run a subscription that is still running from a previous run.
        PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
        boolean aSubscriptionIsBusy = false; // Will be set to true if at least one subscription is busy.
        LocalizableString localizableString = null;

        for (int i = 0; i < subscriptions.length; i++)
        {
            String subscriptionName = subscriptions[i];
            Status subStatus = collection.getPubStatus(subscriptionName);
            if (subStatus != null)
            {
                ReplicationState state = subStatus.getState();
                if (state == ReplicationState.STATE_STARTING || state == ReplicationState.STATE_ACTIVE || state == ReplicationState.STATE_ENDING)
                {
                    // Find message to be written to event log and to message sent to agent.
                    EventLogger.logSourceEvent(EventType.W_CANNOT_START, new Object[] { TransformationServerProduct.getProductName() }, null, subscriptionName,
                            this.getClass());
                    aSubscriptionIsBusy = true;
                    localizableString = new LocalizableString(ResourceKey.Agentmsgresources_subscription_is_busy, new String[] { subscriptionName });
                }
            }
        }

        if (aSubscriptionIsBusy)
        {
            throw new AgentException(localizableString);
        }

        SubscriberReference[] aProxy;
        aProxy = new SubscriberReference[subscriptions.length];
        ReplicationExecutive replicationExecutive = ReplicationExecutive.getInstance();
        if (!replicationExecutive.isShutdownInProgress())
        { // Avoids a startReplication occurring while a shutdown is in progress. Does not prevent all possible race conditions, but at least the more likely ones.
            // If a later name is not found, the subscriptions started earlier in this loop stay
            // started when the exception is thrown.
            for (int i = 0; i < subscriptions.length; i++)
            {
                aProxy[i] = startSubscriberProxy(subscriptions[i], commandType, scheduledEndTime, scheduledEndPosition, replyQueue, metadataModel);
                if (aProxy[i] == null)
                {
                    throw new SubscriptionNotFoundException(subscriptions[i]);
                }
            }
            return aProxy;
        }
        // Null means a shutdown was in progress and nothing was started. Callers then skip waiting
        // on the reply queue, which would otherwise never receive a status.
        return null;
    }

    public void describeTargetSynch(String[] subscriptions, MetadataModel metadataModel) throws AgentException
    {
        LinkedBlockingQueue<CommandStatus> replyQueue = new LinkedBlockingQueue<CommandStatus>();
        SubscriberReference[] aProxy;

        // Need to acquire metadata lock before Describe target is performed.
        metadataModel.acquireMetadataLock();
        try
        {
            aProxy = startTaskSynch(subscriptions, DESCRIBE_COMPLETE_SYNCH, 0, null, replyQueue, metadataModel);
        }
        finally
        {
            metadataModel.releaseMetadataLock();
        }
        if (aProxy != null)
        {
            handleMirrorOrDescribeSynch(replyQueue, subscriptions);
        }
    }

    public void describeAndMapTargetSynch(String[] subscriptions, MetadataModel metadataModel) throws AgentException
    {
        LinkedBlockingQueue<CommandStatus> replyQueue = new LinkedBlockingQueue<CommandStatus>();
        SubscriberReference[] aProxy;

        // Need to acquire metadata lock before Describe target is performed.
        metadataModel.acquireMetadataLock();
        try
        {
            aProxy = startTaskSynch(subscriptions, DESCRIBE_IDENTITY_MAPPING_SYNCH, 0, null, replyQueue, metadataModel);
        }
        finally
        {
            metadataModel.releaseMetadataLock();
        }
        if (aProxy != null)
        {
            handleMirrorOrDescribeSynch(replyQueue, subscriptions);
        }
    }

    public void describeMbcsAutomappingUpgradeTargetSynch(String[] subscriptions, MetadataModel metadataModel) throws AgentException
    {
        LinkedBlockingQueue<CommandStatus> replyQueue = new LinkedBlockingQueue<CommandStatus>();
        SubscriberReference[] aProxy;

        // Need to acquire metadata lock before Describe target is performed.
        metadataModel.acquireMetadataLock();
        try
        {
            aProxy = startTaskSynch(subscriptions, MBCS_AUTOMAPPING_UPGRADE_DESCRIBE_COMPLETE_SYNCH, 0, null, replyQueue, metadataModel);
        }
        finally
        {
            metadataModel.releaseMetadataLock();
        }
        if (aProxy != null)
        {
            handleMirrorOrDescribeSynch(replyQueue, subscriptions);
        }
    }

    public void startReplicationSynch(String[] subscriptions, byte type, byte status, long scheduledEndTime, JournalBookmark scheduledEndPosition,
            boolean waitForScheduledEnd, AgentExecutive agentExecutive) throws AgentException
    {
        int commandType = 0;
        switch (type)
        {
            case 1 : // refresh
            {
                // status 1 selects a refresh of all subscribed tables; any other value selects a
                // refresh of marked tables only.
                if (status == 1)
                {
                    commandType = REFRESH_ALL_COMPLETE_SYNCH;
                }
                else
                {
                    commandType = REFRESH_FLAG_COMPLETE_SYNCH;
                }
                break;
            }
            case 2 : // continuous
            {
                commandType = CONTINUOUS_SYNCH;
                break;
            }
            case 3 : // periodic
            {
                if (waitForScheduledEnd)
                {
                    commandType = PERIODIC_COMPLETE_SYNCH;
                }
                else
                {
                    commandType = PERIODIC_START_SYNCH;
                }
                break;
            }
            // An unrecognised type leaves commandType at 0, which matches none of the command
            // constants.
            default :
            {
                break;
            }
        }
        // One queue is shared, but each subscription is started and awaited before the next one.
        // The queue therefore only carries statuses for the current subscription. A failure
        // throws, and the remaining subscriptions are never started.
        LinkedBlockingQueue<CommandStatus> replyQueue = new LinkedBlockingQueue<CommandStatus>();
        for (int i = 0; i < subscriptions.length; i++)
        {
            String[] subs = { subscriptions[i] };
            SubscriberReference[] aProxy = startTaskSynch(subs, commandType, scheduledEndTime, scheduledEndPosition, replyQueue, agentExecutive.getMetadataModel());
            if (aProxy != null)
            {
                if (1 == type)
                {
                    handleRefreshSynch(replyQueue, aProxy, agentExecutive);
                }
                else
                { // continuous or periodic
                    handleMirrorOrDescribeSynch(replyQueue, subs);
                }
            }
        } // for
    }

    /**
     * Remote command from local broker. The continuous mirror method is called to perform the continuous mirror required to switch the direction of replication.
     * @param subscriptionName Name of the subscription the continuous replication is to be started for.
     * @param metadataModel The metadata model required to get the subscription object for the subscription.
     * @throws AgentException
     */
    public void continuousMirrorASubSynch(String subscriptionName, MetadataModel metadataModel) throws AgentException
    {
        int commandType = 0;
        commandType = CONTINUOUS_SYNCH;
        LinkedBlockingQueue<CommandStatus> replyQueue = new LinkedBlockingQueue<CommandStatus>();
        String[] subs = { subscriptionName };
        //We have to place the lock around this try because it is not acquired within startTaskSynch().
        SubscriberReference[] aProxy = null;
        // Retries with no pause until the lock is obtained.
        while (!metadataModel.acquireMetadataLock())
        { // Not going to get here unless the lock cannot be acquired initially.
        }

        try
        {
            aProxy = startTaskSynch(subs, commandType, 0, null, replyQueue, metadataModel);
        }
        finally
        {
            metadataModel.rollback(); // We don't actually change anything but a be a tidy kiwi...
        }
        if (aProxy != null)
        {
            handleMirrorOrDescribeSynch(replyQueue, subs);
        }
    }

    private void handleRefreshSynch(LinkedBlockingQueue<CommandStatus> replyQueue, SubscriberReference[] aProxy, AgentExecutive agentExecutive)
            throws AgentException
    {
        final int READ_FROM_UTILITY_TIME_OUT_IN_MS = 2000;
        final int READ_FROM_PROXY_TIMEOUT_IN_MS = 8000;
        boolean allSusbcriptionsSuccessfull = true;
        boolean stopRefresh = false;

        // Statuses received from the proxies; failing subscriptions are only
        // reported after all statuses have been read.
        CommandStatus[] commandStatuses = new CommandStatus[aProxy.length];
        LocalizableString localizableString = null;

        try
        {
            // Makes the utility read below return or fail after about 2 seconds instead of
            // blocking. If the timeout cannot be set, the statuses are still read, but every proxy
            // is stopped afterwards.
            agentExecutive.getSocket().setSoTimeout(READ_FROM_UTILITY_TIME_OUT_IN_MS);
        }
        catch (SocketException e)
        {
            stopRefresh = true;
        }

        // i advances only when a status is received, so a proxy poll that times out retries the
        // same slot after one utility message has been serviced.
        for (int i = 0; i < aProxy.length; )
        {
            try
            {
                commandStatuses[i] = replyQueue.poll(READ_FROM_PROXY_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e1)
            {
                commandStatuses[i] = null;
                i++;
                allSusbcriptionsSuccessfull = false;
                localizableString = new LocalizableString(ResourceKey.Agentmsgresources_subscription_unexpectedly_stopped, null, localizableString);
            }
            // A null here means no proxy reported within the poll time. The loop then reads and
            // dispatches one request from the utility connection so the utility is not left
            // waiting during a long refresh.
            if (null == commandStatuses[i])
            { // Timeout reading from proxy, check Utility status
                try
                {
                    // The socket timeout set above bounds this read. Any Throwable, including that
                    // read timeout, an unhandled message or a closed connection, ends the loop and
                    // stops every proxy below.
                    EaMessageHeader header = agentExecutive.readMessageHeader();
                    DataInputStream requestStream = agentExecutive.getRequestStream();
                    boolean handled = AgentMessageHandler.handleMessage(header, requestStream, agentExecutive);
                    if (!handled)
                    {
                        throw new NecessityException();
                    }
                }
                catch (Throwable e)
                {
                    i = aProxy.length;
                    stopRefresh = true;
                }
            }
            else
            {
                if (false == commandStatuses[i].success)
                {
                    localizableString = new LocalizableString(ResourceKey.Agentmsgresources_replication_error, new String[] { commandStatuses[i].name }, localizableString);
                    allSusbcriptionsSuccessfull = false;
                }
                i++;
            }
        }
        // Runs only when the utility connection could not be serviced. Statuses already collected
        // still decide the exception below.
        if (stopRefresh)
        {
            for (int i = 0; i < aProxy.length; i++)
            {
                aProxy[i].stopReplication(8, 0, null, true);
            }
        }
        if (!allSusbcriptionsSuccessfull)
        {
            throw new AgentException(localizableString);
        }
    }

    public void endReplicationSynch(String[] subscriberNames, byte status, long scheduledEndTime, JournalBookmark scheduledEndPosition, boolean waitForScheduledEnd,
            MetadataModel metadataModel) throws AgentException
    {
        // All names are resolved before any is stopped, so one unknown name leaves every
        // subscription running.
        SubscriberReference[] aProxy = new SubscriberReference[subscriberNames.length];
        for (int i = 0; i < subscriberNames.length; i++)
        {
            aProxy[i] = getSubscriberProxyByName(subscriberNames[i], metadataModel);
            if (aProxy[i] == null)
            {
                throw new SubscriptionNotFoundException(subscriberNames[i]);
            }
        }
        for (int i = 0; i < aProxy.length; i++)
        {
            aProxy[i].stopReplication(status, scheduledEndTime, scheduledEndPosition, true);
        }
        // Waits unless status is 5 and the caller did not ask to wait for the scheduled end. The
        // polling has no upper bound.
        if (status != 5 || waitForScheduledEnd)
        { // Wait for the subscriptions to end.
            boolean subscriptionsRunning = true;
            while (subscriptionsRunning)
            {
                subscriptionsRunning = false;
                for (int i = 0; i < aProxy.length; i++)
                {
                    if (aProxy[i].isRunning())
                    {
                        subscriptionsRunning = true;
                        break;
                    }
                }
                if (subscriptionsRunning)
                {
                    try
                    {
                        Thread.sleep(1000L); // wait for a second before checking the subscriptions status
                    }
                    catch (InterruptedException e)
                    {
                        Trace.traceAlways(e);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no subscriber reference can be obtained.
     */
    public JournalBookmark getBookmark(int journalId, String subscriberName, MetadataModel metadataModel) throws AgentException
    {
        JournalBookmark bookmark = null;

        SubscriberReference aProxy = getSubscriberProxyByName(subscriberName, metadataModel);
        if (aProxy == null)
        {
            return null;
        }

        bookmark = aProxy.getBookmark(journalId);

        return bookmark;
    }

    /**
     * An unknown subscriber counts as not running.
     */
    public boolean isRunning(String subscriberName, MetadataModel metadataModel) throws AgentException
    {
        boolean isRunning;
        SubscriberReference subscriberReference = getSubscriberProxyByName(subscriberName, metadataModel);
        if (subscriberReference != null)
        {
            isRunning = subscriberReference.isRunning();
        }
        else
        {
            isRunning = false;
        }
        return isRunning;
    }
}
